/*
 * Robolectric tests of the dashboard that follows a new user's launch. Each dash call clears
 * preferences, runs the entry screen until the settings are stored and the next activity is
 * queued, then writes the given preference pairs before opening the dashboard, so each case sets
 * what the dashboard reads when it is created. Small helpers read the latest dialog, its texts and
 * the last started intent. The cases cover the update and server pop-up dialogs, new-badges and
 * menus driven by flag strings, menu navigation with a shared interstitial, rating through the
 * menu and on back, support contact, the ad menu entry and the app message screen.
 */
package com.mitador.malayalamtheri;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import app.sticker.InterstitialAdHelper;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The store page for this app's own package, which the update and rating buttons are expected
     * to open.
     */
    String store = "market://details?id=" + app.getPackageName();

    @Before
    public void reset() {
        // The helper's ad state is static, so it is cleared before each test.
        InterstitialAdHelper.interstitial = null;
        InterstitialAdHelper.pendingAd = null;
        InterstitialAdHelper.adDone = InterstitialAdHelper.adReady = false;
    }

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE: the same storage file that the other tests read.
        return app.getSharedPreferences("wastickerappsanim_storage", 0);
    }

    // A new user's launch; the pairs are seeded once the server's settings are stored.
    DashboardActivity dash(Object... kv) {
        Screens.server();
        // Clearing makes every dash a new user and drops pairs written by an earlier dash in the
        // same test.
        prefs().edit().clear().commit();
        Screens.open(EntryActivity.class, new Intent(app, EntryActivity.class));
        assertTrue(Screens.until(() -> prefs().contains("settings_string") && next()));
        // Taken before seeding, so the dashboard opens from the entry screen's own intent.
        Intent next = Screens.started();
        SharedPreferences.Editor e = prefs().edit();
        // Arguments alternate key and value, and must come in pairs: Integer values are stored as
        // ints and any other value is cast to String, so dash("int_ad_opens", 6) stores the int 6.
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Integer) e.putInt((String) kv[i], (Integer) kv[i + 1]);
            else e.putString((String) kv[i], (String) kv[i + 1]);
        }
        e.commit();
        return Screens.open(DashboardActivity.class, next);
    }

    boolean next() {
        // peek leaves the intent queued.
        return shadowOf(app).peekNextStartedActivity() != null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog d) {
        return Screens.texts(d.getWindow().getDecorView());
    }

    static List<String> texts(Activity a) {
        return Screens.texts(a.getWindow().getDecorView());
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String uri() {
        // Asserts that the last started intent is a VIEW and returns its data URI.
        Intent i = Screens.started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    static String cls() {
        // The short name, such as ".ImagesActivity".
        return Screens.started().getComponent().getShortClassName();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    @Test
    public void updateDialog() {
        // Both the update and a pop-up are seeded; the update dialog is the one showing last.
        dash("available_version_code", 4, "pop_messages", "{'title':'Pop','message':'m','action_label':'x'}");
        Dialog d = dialog();
        assertEquals(asList("Update available", "A new version is available.", "Cancel", "Update"), texts(d));
        // Update opens the store page but leaves the dialog up; Cancel closes it.
        click(d, R.id.pos_button);
        assertEquals(store, uri());
        assertTrue(d.isShowing());
        click(d, R.id.neg_button);
        assertFalse(d.isShowing());
        // With update type 1 there is no Cancel button, and back does not dismiss the dialog.
        dash("available_version_code", 4, "available_update_type", 1);
        d = dialog();
        assertEquals(asList("Update available", "A new version is available.", "Update"), texts(d));
        d.onBackPressed();
        assertTrue(d.isShowing());
    }

    @Test
    public void serverPopup() {
        dash("pop_messages", "{'title':'Hello','message':'News today','action_label':'Got it'}");
        Dialog d = dialog();
        assertEquals(asList("Hello", "News today", "Got it"), texts(d));
        click(d, R.id.pos_button);
        assertFalse(d.isShowing());
        // With no pop-up seeded, the assertion passes only if no dialog is showing.
        dash();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void badgesAndMenus() {
        DashboardActivity a = dash();
        // One letter per badge in flags() order: "FTFTFFF" means only the stickers and images
        // badges show.
        assertEquals("FTFTFFF", flags(a));
        assertTrue(shown(a, R.id.menu_audio) && shown(a, R.id.menu_requests) && shown(a, R.id.menu_support));
        assertTrue(texts(a).containsAll(asList("Mitador", "2.0")));
        // With these strings "FFTFTTT" shows the static, ad, support and review badges, and the
        // audio, requests and support menus are hidden.
        a = dash("menuflag_settings_string", "ADS|STS|SUP|RW", "settings_string", "WS|SCH_STKR|SCH_AD");
        assertEquals("FFTFTTT", flags(a));
        assertFalse(shown(a, R.id.menu_audio) || shown(a, R.id.menu_requests) || shown(a, R.id.menu_support));
    }

    static String flags(Activity a) {
        String s = "";
        // Badge ids are read in a fixed order, one letter each.
        for (int id : new int[]{R.id.new_flag_audio, R.id.new_flag_stickers, R.id.new_flag_stickers_static,
                R.id.new_flag_images, R.id.new_flag_ad, R.id.new_flag_support, R.id.new_flag_review})
            s += a.findViewById(id).getVisibility() == View.VISIBLE ? "T" : "F";
        return s;
    }

    @Test
    public void navigation() {
        DashboardActivity a = dash();
        List<Activity> shown = new ArrayList<>();
        // An interstitial that records every activity it is shown over, so the test can count the
        // shows.
        InterstitialAdHelper.interstitial = new InterstitialAd() {
            @Override public void show(Activity activity) { shown.add(activity); }
            @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) {}
        };
        click(a, R.id.menu_stickers);
        // The first stickers click shows the ad over the dashboard and starts the list with type
        // "A".
        assertEquals(asList(a), shown);
        assertEquals("A", Screens.started().getStringExtra("type"));
        click(a, R.id.menu_stickers_static);
        Intent i = Screens.started();
        assertEquals(".StickersListActivity", i.getComponent().getShortClassName());
        assertEquals("S", i.getStringExtra("type"));
        click(a, R.id.menu_images);
        assertEquals(".ImagesActivity", cls());
        click(a, R.id.menu_audio);
        assertEquals(".AudioActivity", cls());
        assertEquals(1, shown.size()); // the one interstitial, shown once
        List<String> turns = new ArrayList<>();
        // The helper logs one message per click; the last four name the slot used for each click.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAdHelper")) turns.add(item.msg);
        assertEquals(asList("adm_in_stickers", "adm_in_stickers", "adm_in_images", "adm_in_audio"), turns.subList(turns.size() - 4, turns.size()));
    }

    @Test
    public void rating() {
        DashboardActivity a = dash("int_ad_opens", 6);
        click(a, R.id.menu_review);
        Dialog d = dialog();
        assertEquals(asList("Rate us", app.getString(R.string.raete_us_desc), "Cancel", "Rate now"), texts(d));
        click(d, R.id.pos_button);
        // Rate now closes the dialog, stores false in rate_app_state and opens the store page.
        assertFalse(d.isShowing() || prefs().getBoolean("rate_app_state", true));
        assertEquals(store, uri());
        click(a, R.id.menu_review);
        click(dialog(), R.id.neg_button);
        assertFalse(dialog().isShowing());
        // rate_app_state is already false, so back ends the activity at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // A new dash clears preferences, so the first back shows the rating block instead of
        // finishing, and a second back finishes.
        a = back();
        assertTrue(shown(a, R.id.rating_block) && !a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Later finishes without starting anything.
        click(a = back(), R.id.later_but);
        assertTrue(a.isFinishing() && !next());
        // Five stars open the store page and store false in rate_app_state.
        submit(5);
        assertEquals(store, uri());
        assertFalse(prefs().getBoolean("rate_app_state", true));
        submit(3);
        assertFalse(next());
        assertTrue(prefs().getBoolean("rate_app_state", true)); // three stars neither open the store nor end the prompt
    }

    DashboardActivity back() {
        DashboardActivity a = dash("int_ad_opens", 6);
        a.onBackPressed();
        return a;
    }

    void submit(int stars) {
        DashboardActivity a = back();
        a.ratingBar.setRating(stars);
        // Screens.started() is called before the submit, so the checks afterwards concern only
        // what the submit starts.
        Screens.started();
        click(a, R.id.submit_but);
        assertTrue(a.isFinishing());
    }

    @Test
    public void contact() {
        DashboardActivity a = dash();
        click(a, R.id.menu_support);
        Dialog d = dialog();
        // The support dialog's texts; Cancel only closes it.
        assertEquals(asList("Contact us", "Chat with our support team.", "Cancel", "Initiate CHAT"), texts(d));
        click(d, R.id.neg_button);
        assertFalse(d.isShowing());
        click(a, R.id.menu_support);
        click(d = dialog(), R.id.pos_button);
        // Initiate CHAT is waited on with until, and opens the support chat URL.
        assertTrue(Screens.until(this::next));
        assertEquals(app.getString(R.string.support_chat_url), uri());
        assertFalse(d.isShowing());
    }

    @Test
    public void adEntry() {
        DashboardActivity a = dash();
        // With the server's ads, the menu shows "More apps" and opens that package's store page.
        assertEquals("More apps", ((TextView) a.findViewById(R.id.menu_ad_title)).getText().toString());
        click(a, R.id.menu_ad);
        assertEquals("market://details?id=com.example.moreapps", uri());
        String url = "https://stickerlib.apphost.example/more";
        // Of the two dashboard_menu entries, the second one's ad_url is the one opened.
        click(dash("ads", "[{type:dashboard_menu,title:A,package:p,ad_url:x},{type:dashboard_menu,title:B,package:p,ad_url:'"
                + url + "'}]"), R.id.menu_ad);
        assertEquals(url, uri());
        // A list with only a banner entry hides the ad menu.
        assertFalse(shown(dash("ads", "[{type:banner,title:A,package:p,ad_url:''}]"), R.id.menu_ad));
    }

    @Test
    public void appMessage() {
        // Status "1" makes the dashboard finish itself and start the message screen.
        assertTrue(dash("app_message_status", "1", "app_message_title", "Notice", "app_message", "Read this",
                "app_message_package", "com.example.msg").isFinishing());
        MessageActivity m = Screens.open(MessageActivity.class, Screens.started());
        assertEquals(asList("Notice", "Read this", "Go", "Cancel"), texts(m));
        // Go opens the store page for app_message_package; Cancel stores status "0", starts the
        // dashboard and finishes.
        click(m, R.id.action_go);
        assertEquals("market://details?id=com.example.msg", uri());
        click(m, R.id.action_cancel);
        assertEquals("0", prefs().getString("app_message_status", null));
        assertEquals(".DashboardActivity", cls());
        assertTrue(m.isFinishing());
        // Status "2" shows the title and message without the Go and Cancel texts.
        dash("app_message_status", "2", "app_message_title", "T", "app_message", "M");
        assertEquals(asList("T", "M"), texts(Screens.open(MessageActivity.class, Screens.started())));
    }
}
