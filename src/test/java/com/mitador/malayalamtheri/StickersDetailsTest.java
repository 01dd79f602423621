/*
 * Tests the sticker pack detail screen: what it shows for a pack chosen in StickersListActivity,
 * how its add button follows pack size, WhatsApp install and whitelist state, and the premium
 * flag. The tests also cover what adding does: the ENABLE_STICKER_PACK intent, files written under
 * the app's files directory, StickerContentProvider rows and asset streams, ad counters and the
 * download-log request. WhatsApp's whitelist check is imitated by a nested ContentProvider
 * registered under each package's authority, which answers from the static set yes. reset() clears
 * that set, StickerPackStore.packs and the InterstitialAdHelper statics before each test. A pack
 * reaches the details screen as the intent the list starts, so helpers tap a row and open details
 * with that intent.
 */
package com.mitador.malayalamtheri;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Parcel;
import android.widget.*;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.*;
import java.util.stream.IntStream;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import app.sticker.*;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StickersDetailsTest {
    static final Set<String> yes = new HashSet<>();
    /**
     * CP is the base URI of the app's sticker provider; WL is appended to a WhatsApp package name
     * to form that package's whitelist authority.
     */
    static final String CP = "content://" + StickerContentProvider.AUTHORITY + "/", WL = ".provider.sticker_whitelist_check";

    /** WhatsApp's whitelist check: 1 for "<its authority>/<identifier>" in yes. */
    public static class WhatsApp extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"result"});
            // Answers 1 only when the "authority" parameter names this app's provider and
            // "<queried authority>/<identifier>" is in yes, e.g.
            // "com.whatsapp.provider.sticker_whitelist_check/thallumass".
            c.addRow(new Object[]{StickerContentProvider.AUTHORITY.equals(u.getQueryParameter("authority"))
                    && yes.contains(u.getAuthority() + "/" + u.getQueryParameter("identifier")) ? 1 : 0});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        Screens.server();
        StickerPackStore.packs.clear();
        InterstitialAdHelper.adReady = InterstitialAdHelper.adDone = false;
        InterstitialAdHelper.interstitial = null;
        InterstitialAdHelper.pendingAd = null;
        yes.clear();
    }

    static StickersListActivity list(String type) {
        return Screens.open(StickersListActivity.class, new Intent().putExtra("type", type));
    }

    static Intent tap(StickersListActivity list, int row) {
        // The list fills from the server, so the row is awaited before it is clicked.
        assertTrue(Screens.until(() -> Screens.row(list.stickerPackList, row) != null));
        Screens.row(list.stickerPackList, row).findViewById(R.id.wrapper).performClick();
        // Discards the list activity's for-result record and returns the intent from the
        // application's started queue.
        shadowOf(list).getNextStartedActivityForResult();
        return Screens.started();
    }

    static StickersDetailsActivity details(StickersListActivity list, int row) {
        return Screens.open(StickersDetailsActivity.class, tap(list, row));
    }

    static List<String> texts(Activity a) { return Screens.texts(a.getWindow().getDecorView()); }

    /** The add-pack intent started for result 200, checked. */
    static Intent added(Activity d, String id) {
        assertTrue(Screens.until(() -> shadowOf(d).peekNextStartedActivityForResult() != null));
        var r = shadowOf(d).getNextStartedActivityForResult();
        // Request code, action, pack id and authority are compared as one list, so a failure shows
        // all four at once.
        assertEquals(asList(200, "com.whatsapp.intent.action.ENABLE_STICKER_PACK", id, StickerContentProvider.AUTHORITY),
                asList(r.requestCode, r.intent.getAction(), r.intent.getStringExtra("sticker_pack_id"), r.intent.getStringExtra("sticker_pack_authority")));
        return r.intent;
    }

    /** Shows the stand-in server's 96 px image for the seed (pack identifier + number). */
    static boolean shows(Object v, String seed) {
        Drawable d = ((ImageView) v).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // Because & binds tighter than |, the expected colour is the low 24 bits of the seed's
        // hashCode made fully opaque; it is sampled at (5, 5) of a 96 px wide bitmap.
        return b != null && b.getWidth() == 96 && b.getPixel(5, 5) == (0xff000000 | seed.hashCode() & 0xffffff);
    }

    static int opens(Context c) { return new AppPreferences(c).getStkUseAdOpens(); }

    @Test
    public void detailsShowThePackAndItsStickers() {
        // Row 4 of list "A" is Adipoli with 4 stickers; the tray uses seed adipoli1 and grid cell
        // i uses adipoli(i+1).
        StickersDetailsActivity d = details(list("A"), 4);
        assertEquals(asList("Adipoli", "4 Stickers", "Add to Whatsapp"), texts(d));
        GridLayout grid = d.findViewById(R.id.icons_wrapper);
        assertEquals(4, grid.getChildCount());
        assertTrue(Screens.until(() -> shows(d.findViewById(R.id.tray_image), "adipoli1")
                && IntStream.range(0, 4).allMatch(i -> shows(grid.getChildAt(i), "adipoli" + (i + 1)))));
    }

    @Test
    public void detailsButtonsFollowSizeWhitelistAndPremium() {
        StickersListActivity a = list("A");
        StickersDetailsActivity d = details(list("S"), 2);
        // Two stickers fall below the minimum of three, so the notice replaces the add button's
        // text.
        assertEquals(asList("Scene Contra", "2 Stickers", "A pack needs at least 3 stickers"), texts(d));
        for (String p : new String[]{"com.whatsapp", "com.whatsapp.w4b"}) {
            shadowOf(d.getPackageManager()).addPackage(p);
            Robolectric.setupContentProvider(WhatsApp.class, p + WL);
        }
        // The consumer app has thallumass whitelisted and the business app has adipoli.
        yes.addAll(asList("com.whatsapp" + WL + "/thallumass", "com.whatsapp.w4b" + WL + "/adipoli"));
        // Thallumass is missing from the business app, so the button stays.
        assertTrue(details(a, 3).addButton.isShown());
        shadowOf(d.getPackageManager()).removePackage("com.whatsapp.w4b"); // the one app installed has the pack
        assertEquals("Added to Whatsapp", texts(details(a, 3)).get(2));
        shadowOf(d.getPackageManager()).addPackage("com.whatsapp.w4b");
        yes.add("com.whatsapp.w4b" + WL + "/thallumass");
        // Once both installed apps report the pack, the label reads "Added to Whatsapp".
        assertEquals(asList("Thallu Mass", "3 Stickers", "Added to Whatsapp"), texts(details(a, 3)));
        d = details(a, 2);
        // Row 2 of list "A" is premium: it gets its own label and the colorPremium background.
        assertEquals("Add to Whatsapp (Premium)", texts(d).get(2));
        assertEquals(d.getColor(R.color.colorPremium), ((ColorDrawable) d.addButton.getBackground()).getColor());
    }

    @Test
    public void addSendsThePackToWhatsappAndRecordsTheAdd() throws Exception {
        StickersDetailsActivity d = details(list("A"), 4);
        d.addButton.performClick();
        Intent add = added(d, "adipoli");
        assertEquals("Adipoli", add.getStringExtra("sticker_pack_name"));
        assertEquals(2, opens(d));
        File dir = new File(d.getFilesDir(), "adipoli");
        // The tray image is saved as a 96 px PNG under files/<identifier>.
        assertEquals(96, BitmapFactory.decodeFile(dir + "/adipoli-trayimage.png").getWidth());
        ContentResolver cr = d.getContentResolver();
        Cursor c = cr.query(Uri.parse(CP + "metadata"), null, null, null, null);
        // Only this pack was added after reset cleared the store, so metadata has one row:
        // identifier, name, publisher and tray file name.
        assertTrue(c.getCount() == 1 && c.moveToFirst());
        assertEquals(asList("adipoli", "Adipoli", "Theri Team", "adipoli-trayimage.png"), asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        // Stickers are listed as adipoli-<index>.webp in index order.
        c = cr.query(Uri.parse(CP + "stickers/adipoli"), null, null, null, null);
        assertEquals(4, c.getCount());
        while (c.moveToNext()) assertEquals("adipoli-" + c.getPosition() + ".webp", c.getString(0));
        // The pack passed through a Parcel goes on numbering its stickers after the four it has
        Parcel parcel = Parcel.obtain();
        StickerPackStore.packs.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        StickerPack copy = StickerPack.CREATOR.createFromParcel(parcel);
        copy.addSticker(Uri.fromFile(new File(dir, "adipoli-0.webp")), d);
        // The parcelled copy keeps keys 0 to 3, so the added sticker gets key 4.
        assertEquals("0 1 2 3 4", String.join(" ", copy.stickers.stream().map(x -> x.key).toList()));
        for (String f : new String[]{"adipoli-3.webp", "adipoli-trayimage.png"})
            assertEquals(new File(dir, f).length(), cr.openInputStream(Uri.parse(CP + "stickers_asset/adipoli/" + f)).readAllBytes().length);
        // Encoded slashes (%2F) decode into paths outside the pack folder; both forms must fail
        // with FileNotFoundException.
        for (String outside : new String[]{"../shared_prefs%2Fwastickerappsanim_storage.xml", "adipoli/..%2F..%2Fshared_prefs%2Fwastickerappsanim_storage.xml"}) {
            try {
                cr.openInputStream(Uri.parse(CP + "stickers_asset/" + outside)).close();
                fail(outside);
            } catch (FileNotFoundException expected) {
                // only the pack's own files are served
            }
        }
        String log = "stickerlib.apphost.example/download-log.php?key=YOUR_API_KEY&identifier=adipoli";
        long before = StandInServer.requests().stream().filter(log::equals).count();
        // A cancelled result is ignored even with add_successful set; only the OK result logs, so
        // the log count rises by exactly one.
        shadowOf(d).receiveResult(add, Activity.RESULT_CANCELED, new Intent().putExtra("add_successful", true));
        shadowOf(d).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("add_successful", true));
        assertTrue(Screens.until(() -> StandInServer.requests().stream().filter(log::equals).count() == before + 1));
        assertEquals("[\"s0s\",\"s5s\"]", new AppPreferences(d).prefs.getString("added_sticker_packs", ""));
    }

    @Test
    public void addGoesOnWithoutAdsAndPremiumAsksFirst() throws Exception {
        StickersListActivity a = list("A");
        StickersDetailsActivity d = details(a, 0);
        // With 9 seeded and no interstitial loaded, adding still starts the add intent and leaves
        // the counter at 10.
        new AppPreferences(d).prefs.edit().putInt("STK_int_USE_ad_opens", 9).commit();
        d.addButton.performClick();
        added(d, "chirikkam1");
        assertEquals(10, opens(d));
        assertEquals("Please wait", ((TextView) d.findViewById(R.id.loader_title)).getText().toString());
        StickersDetailsActivity p = details(a, 2);
        // Row 2 is premium, so the add first asks through a dialog.
        p.addButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(asList("Premium Sticker Pack", "Please watch an Advertisement to download Premium Stickers.", "Cancel", "Continue"),
                Screens.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.neg_button).performClick();
        // After Cancel, no add intent appears within 1.5 s and the dialog must be closed.
        assertFalse(Screens.until(() -> shadowOf(p).peekNextStartedActivityForResult() != null, 1500) || dialog.isShowing());
        p.addButton.performClick();
        // Continue leads to the add intent for kidilan, and the counter still reads 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_button).performClick();
        added(p, "kidilan");
        assertEquals(10, opens(p));
        Intent it = tap(a, 4);
        JSONObject pack = new JSONObject(it.getStringExtra("sticker_pack"));
        // The same pack sent without its "images" field makes the add fail: two more toasts
        // appear, the last being the common error.
        pack.remove("images");
        int toasts = ShadowToast.shownToastCount();
        d = Screens.open(StickersDetailsActivity.class, it.putExtra("sticker_pack", pack.toString()));
        d.addButton.performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(d.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
    }
}
