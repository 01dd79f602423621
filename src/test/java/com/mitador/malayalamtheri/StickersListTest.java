/*
 * Robolectric tests that drive StickersListActivity against the local StandInServer. Each test may
 * first seed the app's shared preferences, then opens the activity with a pack type and acts on
 * its views. After each action, done() waits until the activity has stopped loading or reached the
 * end of the list. Checks read the query of the newest /stickers-v02 request from
 * StandInServer.requests() and the row texts through Screens. setUp clears the static
 * InterstitialAdHelper.interstitial, so each test begins with no interstitial set.
 */
package com.mitador.malayalamtheri;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import app.sticker.InterstitialAdHelper;
import java.net.*;
import java.util.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StickersListTest {
  Context app = RuntimeEnvironment.getApplication();
  /**
   * Tests seed this store before open() and read flags such as ignore_added_packs back from it;
   * mode 0 is MODE_PRIVATE.
   */
  SharedPreferences p = app.getSharedPreferences("wastickerappsanim_storage", 0);
  StickersListActivity a;

  @Before
  public void setUp() {
    Screens.server();
    InterstitialAdHelper.interstitial = null;
  }

  void open(String type) {
    a = Screens.open(StickersListActivity.class, new Intent(app, StickersListActivity.class).putExtra("type", type));
    done();
  }

  void done() {
    // Asserts that Screens.until saw loading stop or the list end; every action helper ends here,
    // so the assertions after it see a settled list.
    assertTrue(Screens.until(() -> !a.isLoading || a.endReached));
  }

  void click(int id) {
    a.findViewById(id).performClick();
    done();
  }

  // The row at the position, once the page that scrolling to it asks for has come
  View row(int position) {
    Screens.row(a.stickerPackList, position);
    done();
    // Looked up a second time after done(), so the view returned is the one laid out after any
    // page the first lookup asked for.
    return Screens.row(a.stickerPackList, position);
  }

  <T extends View> T v(int row, int id) {
    return row(row).findViewById(id);
  }

  String last() {
    List<String> r = StandInServer.requests();
    // Scans backwards from the newest request; requests are recorded as host + path + "?" +
    // decoded query, so this finds the latest pack-list call. With none recorded, r.get(-1) throws
    // and the test fails.
    for (int i = r.size() - 1; ; i--) if (r.get(i).contains("/stickers-v02")) return r.get(i);
  }

  void has(String q) {
    // The failure message is the whole request, which shows the parameter that differed.
    assertTrue(last(), last().contains(q));
  }

  List<String> texts(int row) {
    return Screens.texts(row(row));
  }

  List<String> titles() {
    List<String> t = new ArrayList<>();
    for (int i = 0; i < Screens.rows(a.stickerPackList); i++) t.add(texts(i).get(0));
    return t;
  }

  String msg() {
    // Gives "" while the no-result layout is hidden, so assertEquals("", msg()) checks that no
    // message is shown.
    return a.noResultLayout.isShown() ? a.messageText.getText().toString() : "";
  }

  void pull() {
    assertTrue(Screens.pull(a.stickerPackList, a));
    done();
  }

  @Test
  public void listPagesAndFailure() throws Exception {
    open("A");
    // First page: offset 0, an empty search and, with fresh preferences, empty added and favourite
    // lists.
    assertTrue(last().endsWith("&lang=ml&offset=0&sh=&v=3&app=MT&sticker_pck_type=A&is_super_user=&sticker_load_type=&added_packs=&fav_packs="));
    // Reads the downloads of the third pack straight from the server through the https handler, so
    // row 2 is checked against live data rather than a fixed number.
    Object n = new JSONArray(new String(new URL("https://" + last()).openStream().readAllBytes())).getJSONObject(2).get("downloads");
    assertEquals("New", texts(0).get(4));
    assertEquals(List.of("Kidilan", "6 Stickers", "Downloads: " + n, "2025-12-02", "Premium"), texts(2).subList(0, 5));
    has("&offset=5&"); // row 2 shown: the end of the 5 packs is within five rows
    for (int id : new int[] {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_5}) {
      ImageView i = v(2, id);
      // Robolectric reports -1 for a drawable not made from a resource, so the icon holds a loaded
      // image.
      assertTrue(Screens.until(() -> i.getDrawable() != null && shadowOf(i.getDrawable()).getCreatedFromResId() == -1));
    }
    // Kidilan's row recycled for Thallu Mass (3 stickers): its last two icons are left blank
    View recycled = row(2);
    // Binds position 3 into the holder that already shows position 2, as recycling would.
    a.adapter.onBindViewHolder(a.stickerPackList.getChildViewHolder(recycled), 3);
    assertNull(((ImageView) recycled.findViewById(R.id.icon_4)).getDrawable());
    assertNull(((ImageView) recycled.findViewById(R.id.icon_5)).getDrawable());
    assertFalse(a.findViewById(R.id.menu_stickers_search).isShown());
    // Showing row 5 asks for offset 7: the page at offset 5 brought 2 more packs (5 + 2 = 7), and
    // the page for offset 7 leaves the list at 7 titles.
    assertEquals("Pwoli Scenes", texts(5).get(0));
    has("&offset=7&");
    assertEquals(7, titles().size());
    assertEquals("", msg());
    pull();
    // Pull-to-refresh starts over at offset 0, and the list holds only the first page of 5 again.
    has("&offset=0&");
    assertEquals(5, Screens.rows(a.stickerPackList));
    a.onRefresh();
    a.stickerPackList.scrollBy(0, 300); // scrolled while the list reloads: no stale row is bound
    a.onRefresh(); // again while the first page is on its way: only the last request's page lands
    done();
    // Within the 1000 bound the row count stays at 5, so the repeated refreshes did not append a
    // second page.
    assertFalse(Screens.until(() -> Screens.rows(a.stickerPackList) != 5, 1000));
    String port = System.getProperty("standin.port");
    System.setProperty("standin.port", "0"); // the request fails
    try {
      pull();
    } finally {
      System.setProperty("standin.port", port);
    }
    assertEquals("Something went wrong", msg());
    assertTrue(a.refreshIcon.isShown());
    // set() removes the key when given null and returns the old value as JSON; the finally puts
    // that value back.
    String adType = StandInServer.set("packs/0", "ad_type", null); // the first pack lacks a key
    try {
      pull();
      row(0); // laid out: no half-filled row is bound
    } finally {
      StandInServer.set("packs/0", "ad_type", adType);
    }
    // After the page with the missing key, the names, the ad types and the offset are all back to
    // 0.
    assertEquals(List.of(0, 0, 0), List.of(a.packNames.size(), a.adTypes.size(), a.offset));
    assertEquals("Something went wrong", msg());
    click(R.id.refresh_icon);
    assertEquals("Chirikkam 1", texts(0).get(0));
  }

  void search(String t) {
    a.searchBox.setText(t);
    // Fires the keyboard's search action, which sends the box text as sh.
    a.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    done();
  }

  @Test
  public void search() {
    p.edit().putString("settings_string", "WS|SCH_STKR").commit();
    open("A");
    assertTrue(a.findViewById(R.id.menu_stickers_search).isShown());
    click(R.id.menu_stickers_search);
    assertTrue(a.searchBar.isShown());
    search("chirikkam");
    has("&sh=chirikkam&");
    // The server keeps packs whose name contains sh, ignoring case: two of them here.
    assertEquals(List.of("Chirikkam 1", "Chirikkam 2"), titles());
    search("zzz");
    assertEquals("No search results for - zzz", msg());
    // The first back closes the bar and reloads unfiltered (sh empty); the second back finishes
    // the activity.
    click(R.id.back_icon);
    assertFalse(a.searchBar.isShown());
    has("&sh=&");
    assertEquals(5, Screens.rows(a.stickerPackList));
    click(R.id.back_icon);
    assertTrue(a.isFinishing());
  }

  @Test
  public void filtersAndMenus() {
    // Pack tags are "s" + id + "s"; the server drops a pack whose tag occurs in added_packs.
    String added = "[\"s0s\",\"s8s\",\"s9s\",\"s10s\",\"s11s\",\"s12s\",\"s13s\"]";
    p.edit().putString("added_sticker_packs", added).commit();
    open("S");
    click(R.id.checkbox_ignore_packs);
    assertTrue(p.getBoolean("ignore_added_packs", false));
    has("&added_packs=" + added + "&");
    // Every type S pack is in the added list, so the filtered page is empty.
    assertEquals("No Items Found", msg());
    click(R.id.menu_stickers_animated);
    has("&sticker_pck_type=A&");
    assertEquals("Chirikkam 1", texts(0).get(0));
    click(R.id.menu_stickers_normal);
    has("&sticker_pck_type=S&");
    click(R.id.checkbox_ignore_packs);
    assertFalse(p.getBoolean("ignore_added_packs", true));
    has("&added_packs=&");
    assertEquals("Chali Comedy", texts(0).get(0));
    click(R.id.checkbox_random_packs);
    assertTrue(p.getBoolean("show_random_result", false));
    // POPULAR makes the server sort by downloads, highest first, which the loop checks over the
    // first 5 rows.
    has("type=S&is_super_user=&sticker_load_type=POPULAR&");
    for (int i = 1; i < 5; i++) assertTrue(downloads(i - 1) >= downloads(i));
    click(R.id.menu_stickers_animated);
    has("type=A&is_super_user=&sticker_load_type=POPULAR&");
    click(R.id.menu_stickers_all);
    has("&sticker_pck_type=S&");
  }

  long downloads(int row) {
    // substring(11) strips "Downloads: ", which is 11 characters.
    return Long.parseLong(texts(row).get(2).substring(11));
  }

  void heart(int row, String toast, String tag, int icon) {
    // Clicks the row's heart and checks its toast, its tag ("FAV" or "") and the drawable resource
    // it now shows.
    ImageView h = v(row, R.id.fav_icon);
    h.performClick();
    assertEquals(toast, ShadowToast.getTextOfLatestToast());
    assertEquals(tag, h.getTag());
    assertEquals(icon, shadowOf(h.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void favourites() {
    open("A");
    heart(1, "Added to Favourites", "FAV", R.drawable.fav_active);
    click(R.id.menu_stickers_fav);
    has("&fav_packs=[\"s0s\",\"s2s\"]");
    assertEquals(List.of("Chirikkam 2"), titles());
    heart(0, "Removed from Favourites", "", R.drawable.fav_deactivate);
    click(R.id.menu_stickers_fav);
    has("&fav_packs=[\"s0s\"]");
    assertEquals("No item added as favourite.", msg());
  }

  @Test
  public void openPack() throws Exception {
    p.edit().putInt("en_int_pages", 1).putInt("int_ad_f", 2).commit();
    open("A");
    View row = v(2, R.id.wrapper);
    row.performClick();
    Intent i = Screens.started();
    JSONObject s = new JSONObject(i.getStringExtra("sticker_pack"));
    JSONArray im = s.getJSONArray("images");
    // Joins the activity name, the flag and the pack fields into one string, so a single assertion
    // compares them all.
    String x = i.getComponent().getShortClassName() + " " + i.getBooleanExtra("show_int_ad", false);
    for (String k : "identifier created pack_type ad_type".split(" ")) x += " " + i.getStringExtra(k);
    for (String k : "name id publisher downloads size".split(" ")) x += " " + s.get(k);
    assertEquals(".StickersDetailsActivity true kidilan 2025-12-02 A R Kidilan 3 Appu " + downloads(2) + " 300 KB 6 https://stickerlib.apphost.example/stickers/kidilan/6.webp",
        x + " " + im.length() + " " + im.getJSONObject(5).get("icon"));
    row.performClick(); // open 3: not a multiple of 2
    assertTrue(Screens.started().getBooleanExtra("show_int_ad", false));
    row.performClick(); // open 4: the interstitial path, no ad loaded
    assertFalse(Screens.started().hasExtra("show_int_ad"));
    assertEquals(4, p.getInt("int_ad_opens", 0));
  }

  // Ammachi (row 3): no other class changes it
  void sent(String q) {
    // Matches the recorded request exactly: host, path, then the decoded query with the given
    // parameter last.
    assertTrue(Screens.until(() -> StandInServer.requests().contains("stickerlib.apphost.example/manage-stickers-v2.php?key=YOUR_API_KEY&identifier=ammachi&" + q)));
  }

  @Test
  public void rowControls() {
    // One ad with freq 2 and an empty ad_url.
    p.edit().putString("ads", "[{\"freq\":2,\"img\":\"https://stickerlib.apphost.example/images/ads/1.png\",\"ad_url\":\"\",\"package\":\"com.example.moreapps\"}]").commit();
    open("S");
    v(3, R.id.deactive_status).performClick();
    sent("status=D");
    // Reloads so that row 3 is bound from the status the server now holds.
    pull();
    assertEquals("Activate", texts(3).get(4));
    v(3, R.id.active_status).performClick();
    sent("status=A");
    pull();
    assertEquals("Deactivate", texts(3).get(4));
    // The empty weight is sent as well, as "weight=" with no value.
    for (String w : new String[] {"7", ""}) {
      v(3, R.id.change_settings).performClick();
      Dialog d = ShadowDialog.getLatestDialog();
      ((EditText) d.findViewById(R.id.weight_txt)).setText(w);
      d.findViewById(R.id.pos_button).performClick();
      sent("weight=" + w);
    }
    String ads = "";
    // With freq 2, the ad layout shows on rows 2 and 4 of the first five.
    for (int i = 0; i < 5; i++) ads += v(i, R.id.ad_img_layout).isShown() ? "A" : "-";
    assertEquals("--A-A", ads);
    assertTrue(Screens.until(() -> ((ImageView) v(4, R.id.ad_img)).getDrawable() != null));
    v(4, R.id.ad_img_layout).performClick();
    // With no ad_url, the click opens the store page of the ad's package.
    assertEquals("market://details?id=com.example.moreapps", Screens.started().getDataString());
  }
}
