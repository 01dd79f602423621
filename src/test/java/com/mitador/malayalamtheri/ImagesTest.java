/*
 * Drives the image category screen (ImagesActivity) and the image list screen
 * (ImageDetailsActivity) under Robolectric against the StandInServer that setUp starts. The tests
 * check what rows show, which intents taps start and how the ad-open counters in the
 * "wastickerappsanim_storage" preferences move. Helpers open a screen and then poll the main
 * looper through Screens.until, because data and images load asynchronously. Rendered bitmaps are
 * compared with bytes fetched from the server's images path. Tests that tap and then read an
 * intent take each started intent off the shadow application's queue in the order it was started.
 */
package com.mitador.malayalamtheri;

import static com.mitador.malayalamtheri.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.sticker.InterstitialAdHelper;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    /**
     * The exact categories request, compared verbatim with the recorded server requests, so any
     * change in its parameters or their order breaks the membership and frequency checks.
     */
    static final String CATS = "stickerlib.apphost.example/chat-images-v2.php?key=YOUR_API_KEY&lang=ml&v=3&app=MT&support_gif=1";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
        // These static ad fields outlive a single test in the same JVM, so each test starts with
        // no interstitial loaded or pending.
        InterstitialAdHelper.adReady = InterstitialAdHelper.adDone = false;
        InterstitialAdHelper.interstitial = null;
        InterstitialAdHelper.pendingAd = null;
    }

    SharedPreferences prefs() {
        // The same preferences file the asserted counters and favourites live in; mode 0 is
        // MODE_PRIVATE.
        return app.getSharedPreferences("wastickerappsanim_storage", 0);
    }

    static byte[] served(String path) throws Exception {
        // Expected content is fetched straight from the server over https rather than from the
        // app, and try-with-resources closes the stream.
        try (InputStream in = new URL("https://stickerlib.apphost.example/images/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Decodes the expected image and then polls until the row's icon holds a BitmapDrawable whose
     * pixels equal it (sameAs), re-finding the row each turn; it is false if that never happens
     * within until's default wait.
     */
    static boolean shows(RecyclerView list, int row, String path) throws Exception {
        byte[] b = served(path);
        var want = BitmapFactory.decodeByteArray(b, 0, b.length);
        return until(() -> ((ImageView) in(list, row, R.id.icon)).getDrawable() instanceof BitmapDrawable d && want.sameAs(d.getBitmap()));
    }

    static View in(RecyclerView list, int row, int id) {
        // The row is scrolled into view first; if no holder is bound at that position, row returns
        // null and this call throws.
        return row(list, row).findViewById(id);
    }

    /**
     * The count travels as a string extra, e.g. "25", the same form the category tap sends.
     */
    ImageDetailsActivity details(String name, String id, String count, String type) {
        return open(ImageDetailsActivity.class, new Intent(app, ImageDetailsActivity.class)
                .putExtra("name", name).putExtra("identifier", id).putExtra("count", count).putExtra("type", type));
    }

    ImagesActivity categories(Intent i) {
        // A null intent means a fresh launch; waiting for the three served categories keeps later
        // row lookups from racing the load.
        ImagesActivity a = open(ImagesActivity.class, i != null ? i : new Intent(app, ImagesActivity.class));
        assertTrue(until(() -> rows(a.recyclerView) == 3));
        return a;
    }

    ImageDetailsActivity goodMorning() {
        return details("Good Morning", "goodmorning", "25", "jpg");
    }

    Intent next() {
        // Waits for the start instead of reading the queue at once, for taps whose activity launch
        // does not happen inside the click.
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null));
        return started();
    }

    @Test
    public void categoriesFromDashboardOpenTheirImageList() throws Exception {
        // The dashboard's images menu starts the category screen, and that very intent opens it,
        // so the screen runs as launched.
        open(DashboardActivity.class, new Intent(app, DashboardActivity.class)).findViewById(R.id.menu_images).performClick();
        var a = categories(started());
        // Each category row contributes its name and its count label in layout order: three rows
        // times two texts gives six.
        assertEquals(List.of("Good Morning", "Images: 25", "Trolls", "Images: 0", "Funny Gifs", "Images: 4"), texts(a.recyclerView));
        assertTrue(StandInServer.requests().contains(CATS));
        // The category thumbnail is image 1, while the image list itself starts from the highest
        // number.
        assertTrue(shows(a.recyclerView, 0, "goodmorning/1.jpg"));
        in(a.recyclerView, 0, R.id.wrapper).performClick();
        Intent i = started();
        assertEquals(ImageDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Good Morning goodmorning 25 jpg", String.join(" ", i.getStringExtra("name"), i.getStringExtra("identifier"), i.getStringExtra("count"), i.getStringExtra("type")));
        // The counter is absent (read as 0) before this flow and reads 2 after the dashboard,
        // category and image-list openings.
        assertEquals(2, prefs().getInt("IMG_int_ad_opens", 0));
    }

    @Test
    public void categoriesAdOpenRefreshAndFailure() {
        // With a frequency of 10 and 9 opens already counted, the next counted open reaches the
        // threshold while no interstitial exists.
        prefs().edit().putInt("show_ads", 1).putInt("int_img_f", 10).putInt("IMG_int_ad_opens", 9).commit();
        var a = categories(null);
        in(a.recyclerView, 2, R.id.wrapper).performClick();
        assertEquals("funnygifs", next().getStringExtra("identifier"));
        // The image list still starts and the counter reaches 10, so the flow goes on without an
        // ad.
        assertEquals(10, prefs().getInt("IMG_int_ad_opens", 0));
        // Counts the categories requests made so far, so the refresh must add exactly one more.
        int asked = Collections.frequency(StandInServer.requests(), CATS);
        assertTrue(pull(a.recyclerView, a));
        assertEquals(View.GONE, a.loaderView.getVisibility());
        assertEquals(asked + 1, Collections.frequency(StandInServer.requests(), CATS));
        assertEquals(6, texts(a.recyclerView).size());
        String count = StandInServer.set("categories/1", "count", null); // the second category lacks a key
        // The finally block restores the removed field even if an assertion fails, so the next
        // pull and later tests get whole data again.
        try {
            assertTrue(pull(a.recyclerView, a));
            assertEquals(List.of(), texts(a.recyclerView)); // laid out: no half-filled row is bound
        } finally {
            StandInServer.set("categories/1", "count", count);
        }
        // After the restore, a further pull binds all six texts again, showing the screen recovers
        // from the bad response.
        assertTrue(pull(a.recyclerView, a));
        assertEquals(6, texts(a.recyclerView).size());
        // Pointing the screen at a missing page: the loader shows at once and is hidden once the
        // failed request ends.
        a.apiUrls.chatImagesUrl = "https://stickerlib.apphost.example/missing.php?key=YOUR_API_KEY";
        a.onRefresh();
        assertEquals(View.VISIBLE, a.loaderView.getVisibility());
        assertTrue(until(() -> a.loaderView.getVisibility() == View.GONE));
    }

    @Test
    public void imageListPagesDownToTheFirstImage() throws Exception {
        var d = goodMorning();
        RecyclerView list = d.recyclerView;
        // The first page binds 11 rows, newest number first: index 0 is goodmorning---25.jpg.
        assertEquals(11, rows(list));
        assertEquals("goodmorning---25.jpg", d.imageNames.get(0));
        assertTrue(shows(list, 0, "goodmorning/25.jpg"));
        // Notes stay hidden for a jpg list; the gif list below shows them.
        assertEquals(View.GONE, d.notesWrapper.getVisibility());
        // Scrolling to the last bound row loads the next page: 11 + 11 = 22, then the third page
        // adds the last 3 to make 25, ending at image 1.
        row(list, 10);
        assertEquals(22, rows(list));
        row(list, 21);
        assertEquals(25, rows(list));
        assertEquals("goodmorning---1.jpg", d.imageNames.get(24));
        assertTrue(shows(list, 24, "goodmorning/1.jpg"));
    }

    @Test
    public void emptyAndGifImageLists() {
        // A count of "0" shows the no-result layout and leaves the adapter empty.
        var d = details("Trolls", "trolls", "0", "png");
        assertEquals(List.of("No Images Found"), texts(d.noResultLayout));
        assertEquals(0, rows(d.recyclerView));
        // Four gifs fit in one page, so the list is marked finished without any scroll.
        var g = details("Funny Gifs", "funnygifs", "4", "gif");
        assertEquals(View.VISIBLE, g.notesWrapper.getVisibility());
        assertEquals(4, rows(g.recyclerView));
        assertTrue(g.listFinished);
    }

    @Test
    public void imageFavouritesToggleAndList() {
        var d = goodMorning();
        View heart = in(d.recyclerView, 0, R.id.fav_icon);
        heart.performClick();
        // The "FAV" tag marks a favourited heart and an empty tag an unfavourited one.
        assertEquals("FAV", heart.getTag());
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
        in(d.recyclerView, 1, R.id.fav_icon).performClick();
        // Favourites are kept as a JSON array in the order they were added: 25, then 24.
        assertEquals("[\"goodmorning---25.jpg\",\"goodmorning---24.jpg\"]", prefs().getString("my_chat_images_fav1", ""));
        categories(null).findViewById(R.id.fav_icon).performClick();
        var f = open(ImageDetailsActivity.class, started());
        // The favourites list shows them in reverse order of adding, so 24 comes first.
        assertEquals(List.of("goodmorning---24.jpg", "goodmorning---25.jpg"), f.imageNames);
        assertEquals("FAV", in(f.recyclerView, 1, R.id.fav_icon).getTag());
        // Unfavouriting clears the tag but keeps the row until the toolbar heart is tapped; after
        // that tap one row remains.
        in(f.recyclerView, 0, R.id.fav_icon).performClick();
        assertEquals("", in(f.recyclerView, 0, R.id.fav_icon).getTag());
        assertEquals("Removed from Favourites", ShadowToast.getTextOfLatestToast());
        f.findViewById(R.id.fav_icon).performClick();
        assertEquals(1, rows(f.recyclerView));
        in(f.recyclerView, 0, R.id.fav_icon).performClick();
        // The toolbar heart on the first image list switches it to favourites, which are now
        // empty.
        d.findViewById(R.id.fav_icon).performClick();
        d.recyclerView.scrollBy(0, 300); // a scroll before the next layout meets the emptied list
        assertEquals(0, d.recyclerView.getChildCount());
        // Emptied favourites are stored as an empty JSON array rather than removed.
        assertEquals("[]", prefs().getString("my_chat_images_fav1", ""));
        assertEquals(List.of("No Images added as favourite."), texts(d.noResultLayout));
    }

    @Test
    public void tappedImageIsSharedThroughTheFileProvider() throws Exception {
        var d = goodMorning();
        for (int row = 0; row < 2; row++) {
            // Seeding 9 before the second tap makes that share the counted open that reaches 10,
            // with no interstitial loaded.
            if (row == 1) prefs().edit().putInt("IMG_int_USE_ad_opens", 9).commit();
            in(d.recyclerView, row, R.id.wrapper).performClick();
            Intent share = next();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getType().startsWith("image/"));
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared URI comes from the app's FileProvider authority, and its content must
            // match the served file byte for byte: row 0 gives 25.jpg and row 1 gives 24.jpg.
            assertEquals("com.mitador.malayalamtheri.provider", uri.getAuthority());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(served("goodmorning/" + (25 - row) + ".jpg"), in.readAllBytes());
            }
        }
        assertEquals(10, prefs().getInt("IMG_int_USE_ad_opens", 0));
        assertEquals("Please wait", ((TextView) d.findViewById(R.id.loader_title)).getText().toString());
    }
}
