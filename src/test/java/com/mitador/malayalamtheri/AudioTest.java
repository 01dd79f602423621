/*
 * Robolectric tests that drive the audio screens against StandInServer, which records each request
 * it receives. Before each test the interstitial helper's static state is cleared and AudioPlayer
 * gets a new MediaPlayer, so neither an ad nor a player carries over from an earlier test. The
 * helpers find the clip list on screen, read row titles and texts, count recorded requests and
 * register clips with ShadowMediaPlayer so that they can be prepared. The cases cover tabs and
 * paging, a failed and refreshed default tab, playing a tapped clip, favourites and search.
 */
package com.mitador.malayalamtheri;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.sticker.AudioPlayer;
import app.sticker.InterstitialAdHelper;
import app.sticker.StickerListFragment;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * H is the host prefix under which requests are recorded, with no scheme; Q is a clip-list
     * request up to its category, so Q + "c1&offset=5" is category c1 from its sixth clip on.
     */
    static final String H = "audioclips.apphost.example/", Q = H + "audio-clips-v2.php?key=YOUR_API_KEY&type=MT&lang=ml&cat=";
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        Screens.server();
        // The interstitial, pending ad and both flags are static, so they are reset to keep one
        // test's ad state out of the next.
        InterstitialAdHelper.interstitial = null;
        InterstitialAdHelper.pendingAd = null;
        InterstitialAdHelper.adDone = InterstitialAdHelper.adReady = false;
        // A new player, so state and data-source assertions see only this test's plays.
        AudioPlayer.player = new MediaPlayer();
    }

    SharedPreferences prefs() {
        // The preferences file that these tests read favourites and counters from.
        return app.getSharedPreferences("wastickerappsanim_storage", Context.MODE_PRIVATE);
    }

    // A new user: the launch stores the server's settings; the dashboard's audio menu.
    AudioActivity audio() {
        Screens.open(EntryActivity.class, new Intent(app, EntryActivity.class));
        // Waits until the entry screen has queued its next activity; peek leaves that intent in
        // place for Screens.started below.
        assertTrue(Screens.until(() -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null));
        // The dashboard opens from the entry screen's intent, and clicking its audio menu queues
        // the audio screen's intent.
        Screens.open(DashboardActivity.class, Screens.started()).findViewById(R.id.menu_audio).performClick();
        AudioActivity a = Screens.open(AudioActivity.class, Screens.started());
        // Ready once the first page has laid out the row "Ayyo".
        assertTrue(Screens.until(() -> row(a, "Ayyo") != null));
        return a;
    }

    // The clip list on screen: the ViewPager's current page, else the activity's own list.
    static RecyclerView list(Activity a) {
        View page = a.getWindow().getDecorView();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The child whose left edge equals current item times pager width is the page in view:
        // item 1 at width 480 picks the child at left 480. With no pager, or no match, the whole
        // window is searched.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) page = pager.getChildAt(i);
        }
        return page.findViewById(R.id.sticker_pack_list);
    }

    // The laid-out row of that list titled name, or null.
    static View row(Activity a, String name) {
        RecyclerView list = list(a);
        // Only laid-out children are searched, so a row scrolled out of view gives null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    // Every row's title, reading down the list.
    static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<>();
        // Rows are read by position through Screens, looking the list up again each time.
        for (int i = 0; i < Screens.rows(list(a)); i++) {
            titles.add(((TextView) Screens.row(list(a), i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static String texts(Activity a) {
        return Screens.texts(a.getWindow().getDecorView()).toString();
    }

    static int served(String request) {
        // Counts whole-string matches in a copy of the recorded requests.
        return Collections.frequency(new ArrayList<>(StandInServer.requests()), request);
    }

    // Scrolls the list on screen to its last row, as a user reads down it.
    static boolean scroll(Activity a) {
        // Returns whether the last row exists, so Screens.until can repeat it while further pages
        // arrive.
        return Screens.row(list(a), Screens.rows(list(a)) - 1) != null;
    }

    static void media(DataSource clip) {
        // MediaInfo takes a duration of 500 ms and a preparation delay of 0, so preparing
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    static ShadowMediaPlayer player() {
        return shadowOf(AudioPlayer.player);
    }

    @Test
    public void tabsListClipsAndNextPage() {
        AudioActivity a = audio();
        // The two tabs come from the stored tab list.
        assertEquals("[Comedy, Mass]", Screens.texts(a.tabLayout).toString());
        assertTrue(Screens.texts(row(a, "Ayyo")).toString().matches("\\[Ayyo, Downloads: \\d+, New]"));
        // "Entha Mone" shows only a title and a count, with no "New" text.
        assertEquals(2, Screens.texts(row(a, "Entha Mone")).size());
        assertNull(row(a, "Chiri"));
        assertTrue(Screens.until(() -> scroll(a) && row(a, "Kidu Dialogue") != null));
        // offset=5 shows that the next page was asked for after five clips of category c1 were
        // listed.
        assertTrue(served(Q + "c1&offset=5") > 0);
        // Switching to the second tab replaces the rows with that tab's clips.
        a.tabLayout.getTabAt(1).view.performClick();
        assertTrue(Screens.until(() -> row(a, "Bgm Punch") != null));
        assertNull(row(a, "Ayyo"));
    }

    @Test
    public void defaultTabFailureRefresh() {
        // Port 0 makes the first request fail; the old value is restored in finally, so later
        // tests still reach the server even when an assertion here fails.
        String port = System.getProperty("standin.port");
        System.setProperty("standin.port", "0"); // server unreachable
        AudioActivity a;
        try {
            a = Screens.open(AudioActivity.class, new Intent(app, AudioActivity.class));
            assertTrue(Screens.until(() -> texts(a).contains("Something went wrong")));
        } finally {
            System.setProperty("standin.port", port);
        }
        // After the failed load only the default "All" tab exists, with the refresh icon shown.
        assertEquals("[All]", Screens.texts(a.tabLayout).toString());
        assertTrue(a.findViewById(R.id.refresh_icon).isShown());
        a.findViewById(R.id.refresh_icon).performClick();
        assertTrue(Screens.until(() -> row(a, "Ayyo") != null));
        assertFalse(texts(a).contains("Something went wrong"));
        // The refresh reloads category ALL from offset 0.
        assertTrue(served(Q + "ALL&offset=0") > 0);
        StickerListFragment f = (StickerListFragment) a.getSupportFragmentManager().getFragments().get(0);
        f.onRefresh();
        f.recyclerView.scrollBy(0, 300); // scrolled while the list reloads: no stale row is bound
        f.onRefresh(); // again while the first page is on its way: only the last request's page lands
        assertTrue(Screens.until(() -> Screens.rows(list(a)) == 10)); // the first page pages on by itself
        // Ten distinct titles: overlapping refreshes left no duplicated rows.
        assertEquals(10, new HashSet<>(titles(a)).size());
        // set returns the field's previous value, which is put back in finally.
        String vid = StandInServer.set("clips/1", "vid", null); // the second clip lacks a key
        try {
            f.onRefresh();
            assertTrue(Screens.until(() -> texts(a).contains("Something went wrong"))); // laid out: no half-filled row is bound
            // The failed page leaves the names, the vids and the offset all at zero.
            assertEquals(List.of(0, 0, 0), List.of(f.names.size(), f.vids.size(), f.offset));
        } finally {
            StandInServer.set("clips/1", "vid", vid);
        }
        a.findViewById(R.id.refresh_icon).performClick();
        assertTrue(Screens.until(() -> row(a, "Entha Mone") != null));
    }

    @Test
    public void tapLogsAndPlaysClip() {
        AudioActivity a = audio();
        // url is where the clip is fetched from; log is the download-log request the tap should
        // add.
        String url = "https://" + H + "clips/c1/sherisheri.wav", log = H + "download-log.php?key=YOUR_API_KEY&identifier=sherisheri.wav&type=dpl";
        media(DataSource.toDataSource(url));
        prefs().edit().putInt("voice_timer", 1000).commit();
        // Counts earlier log requests, so the wait below needs a new one.
        int logged = served(log);
        row(a, "Sheri Sheri").performClick();
        View loader = a.findViewById(R.id.loader_sticker_download);
        // The download loader shows its preparing text right after the tap.
        assertEquals("[Preparing for Playing]", Screens.texts(loader).toString());
        assertEquals(2, prefs().getInt("AD_int_ad_opens", 0));
        // Half a second in, the player has its source but has not started; the wait below covers
        // the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(State.INITIALIZED, player().getState());
        assertTrue(Screens.until(() -> player().getState() == State.STARTED));
        assertEquals(DataSource.toDataSource(url), player().getDataSource());
        assertFalse(loader.isShown());
        assertTrue(Screens.until(() -> served(log) > logged));
        MediaPlayer first = AudioPlayer.player;
        row(a, "Sheri Sheri").performClick(); // played again: the first player is released
        assertEquals(State.END, shadowOf(first).getState());
    }

    @Test
    public void adTurnTapPlaysSavedFile() {
        AudioActivity a = audio();
        // With this counter value, the tap plays the clip from a file saved in the app's files
        // directory instead of from the web address.
        prefs().edit().putInt("AD_int_ad_opens", 9).commit();
        File saved = new File(app.getFilesDir(), "podapatti.wav");
        media(DataSource.toDataSource(app, Uri.fromFile(saved)));
        row(a, "Poda Patti").performClick();
        assertTrue(Screens.until(() -> player().getState() == State.STARTED));
        assertEquals(Uri.fromFile(saved), player().getSourceUri());
        // The saved file holds more than 44 bytes.
        assertTrue(saved.length() > 44);
    }

    @Test
    public void favouritesListAndPage() {
        AudioActivity a = audio();
        a.findViewById(R.id.fav_icon).performClick();
        VoiceFavActivity none = Screens.open(VoiceFavActivity.class, Screens.started());
        // With no favourites stored, the favourites screen shows its empty message.
        assertTrue(Screens.until(() -> texts(none).contains("No clips added as favourite.")));
        assertTrue(Screens.until(() -> scroll(a) && Screens.rows(list(a)) == 7));
        // Every row's heart is tapped, then the first row's once more; the stored favourites are
        // then compared as the exact JSON string.
        for (int i = 0; i < 7; i++) Screens.row(list(a), i).findViewById(R.id.fav_icon).performClick();
        Screens.row(list(a), 0).findViewById(R.id.fav_icon).performClick();
        assertEquals("[\"s0s\",\"s2s\",\"s3s\",\"s4s\",\"s5s\",\"s6s\",\"s7s\"]", prefs().getString("my_favs", ""));
        a.findViewById(R.id.fav_icon).performClick();
        VoiceFavActivity favs = Screens.open(VoiceFavActivity.class, Screens.started());
        // The favourites screen is opened afresh and waited on until six rows are laid out.
        assertTrue(Screens.until(() -> titles(favs).size() == 6));
        assertEquals(List.of("Entha Mone", "Sheri Sheri", "Poda Patti", "Kollam", "Chiri", "Kidu Dialogue"), titles(favs));
    }

    static Intent search(AudioActivity a, String term) {
        // Opens the search bar, types the term and fires the IME search action; the bar hides, and
        // whatever intent was started is returned, or null.
        a.findViewById(R.id.search_icon).performClick();
        assertTrue(a.searchBarLayout.isShown());
        a.searchBox.setText(term);
        a.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(a.searchBarLayout.isShown());
        return Screens.started();
    }

    @Test
    public void searchListsMatches() {
        AudioActivity a = audio();
        // A blank term starts nothing.
        assertNull(search(a, " "));
        VoiceFavActivity found = Screens.open(VoiceFavActivity.class, search(a, "mass"));
        assertTrue(Screens.until(() -> row(found, "Mass Entry") != null));
        assertEquals(List.of("Mass Entry"), titles(found));
        VoiceFavActivity none = Screens.open(VoiceFavActivity.class, search(a, "zzz"));
        assertTrue(Screens.until(() -> texts(none).contains("No search results for - zzz")));
        // With settings_string replaced by this value, the reopened audio screen hides its search
        // icon.
        prefs().edit().putString("settings_string", "WS|AD|SCH_STKR").commit();
        assertFalse(Screens.open(AudioActivity.class, a.getIntent()).findViewById(R.id.search_icon).isShown());
    }
}
