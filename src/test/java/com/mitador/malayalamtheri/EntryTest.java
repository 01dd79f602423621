/*
 * Robolectric tests of the launch screen and of FirebaseMService. A launch counts the app open,
 * subscribes a topic, fetches the server's settings into preferences, logs the launch and then
 * starts the dashboard and finishes. Notification extras choose where a launch goes, and a
 * play_store type opens a store page and exits. The service builds notifications from push
 * messages and stores new tokens. Requests and topics are checked from a count taken before the
 * action, so earlier entries don't count.
 */
package com.mitador.malayalamtheri;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.server();
    }

    /** The topics subscribed after the first n subscriptions. */
    static List<String> topicsAfter(int n) {
        // The subscribed topics after the first n, so a count taken before an action isolates the
        // topics it added.
        List<String> topics = FirebaseMessaging.getInstance().subscribedTopics();
        return topics.subList(n, topics.size());
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("wastickerappsanim_storage", Context.MODE_PRIVATE);
    }

    Intent entry(String... extras) {
        Intent i = new Intent(app, EntryActivity.class);
        // Extras come as key and value pairs.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    boolean sent(int from, String request) {
        // Requests before index from are skipped.
        return StandInServer.requests().stream().skip(from).anyMatch(request::equals);
    }

    @Test
    public void launchStoresSettingsThenOpensDashboard() {
        int from = StandInServer.requests().size(), topics = topicsAfter(0).size();
        EntryActivity a = Screens.open(EntryActivity.class, entry());
        assertEquals(2, prefs().getInt("app_open_count", 0));
        assertEquals(List.of("topic_notif"), topicsAfter(topics));
        // After 900 ms nothing has been started yet; the dashboard follows only once the settings
        // are stored.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(Screens.started());
        assertTrue(Screens.until(() -> prefs().contains("tabs_list") && a.isFinishing()));
        assertEquals(DashboardActivity.class.getName(), Screens.started().getComponent().getClassName());
        // The launch log carries an empty fcm value here.
        assertTrue(sent(from, "logs.apphost.example/log-stickers-v02.php?user_id=&version=3&app_key=YOUR_APP_KEY&app=MT&sys_upd=N&fcm="));
        SharedPreferences p = prefs();
        assertEquals(3, p.getInt("available_version_code", 0));
        assertEquals(1, p.getInt("show_ads", 0));
        assertTrue(p.getString("ads", "").contains("dashboard_menu"));
        assertTrue(p.getString("my_key", "").matches("u\\d+"));
        assertEquals("A new version is available.", p.getString("app_update_text", null));
        assertEquals("STA|IMG", p.getString("menuflag_settings_string", null));
        assertTrue(p.getString("tabs_list", "").contains("Comedy"));
        assertEquals(10, p.getInt("AD_int_ad_f", 0));
        assertEquals("WS|AD|ASK|CSUP|SCH_STKR|SCH_AD", p.getString("settings_string", null));
    }

    @Test
    public void wrongTypeInReplyShowsErrorAndKeepsEarlierKeys() {
        // setting gives a reply field a value of the wrong type and returns the old one, which is
        // restored in finally.
        String type = StandInServer.setting("update_type", "\"x\"");
        try {
            Screens.open(EntryActivity.class, entry());
            assertTrue(Screens.until(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            StandInServer.setting("update_type", type);
        }
        // Keys stored before the bad field stay, and those after it are never written.
        assertEquals(3, prefs().getInt("available_version_code", 0));
        assertFalse(prefs().contains("available_update_type") || prefs().contains("show_ads"));
    }

    @Test
    public void newsNotificationOpensDashboardWithNid() {
        EntryActivity a = Screens.open(EntryActivity.class, entry("notif_type", "news", "nid", "7"));
        Intent next = Screens.started();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("nid"));
        // The entry screen finishes, so back from the dashboard does not return to it.
        assertTrue(a.isFinishing()); // back from the dashboard leaves the app
    }

    @Test
    public void otherOrMissingTypeOpensDashboard() {
        // An unknown type and a missing type both lead to the dashboard.
        for (Intent i : new Intent[] {entry("notif_type", "promo", "nid", "7"), entry("nid", "7")}) {
            assertTrue(Screens.open(EntryActivity.class, i).isFinishing());
            assertEquals(DashboardActivity.class.getName(), Screens.started().getComponent().getClassName());
        }
    }

    @Test
    public void playStoreOpensStorePageThenExits() {
        ActivityController<EntryActivity> c = store();
        // Resuming opens the store URI, then asks to exit with status 0.
        assertEquals(0, exitStatus(c));
        assertEquals("market://details?id=com.example.app", Screens.started().getDataString());
        assertTrue(c.get().isFinishing());
        // With checks on, starting an intent that nothing resolves throws, so the store URI fails
        // and the web address, resolved here to a browser, is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(0, exitStatus(store()));
        assertEquals(web.getDataString(), Screens.started().getDataString());
    }

    ActivityController<EntryActivity> store() {
        // Created and started but not resumed, so exitStatus controls the resume.
        return Robolectric.buildActivity(EntryActivity.class, entry("notif_type", "play_store", "package", "com.example.app")).create().start();
    }

    /** Resumes the activity with System.exit stopped; the status it asked for, or -1. */
    static int exitStatus(ActivityController<?> c) {
        int[] status = {-1};
        // Every permission is allowed except exit, which records its status and throws so the test
        // process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        try {
            c.resume();
        } catch (SecurityException e) {
            // the exit, stopped
        } finally {
            // Removed in finally, so later tests run with no security manager.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    Notification push(String image, String nid) {
        // A new service instance receives a news message with data, title and body; the
        // notification posted with id 0 is read back.
        FirebaseMService s = Robolectric.buildService(FirebaseMService.class).create().get();
        s.onMessageReceived(new RemoteMessage(Map.of("notif_type", "news", "nid", nid, "package", "com.example.app", "image_url", image), "Hello", "New stickers"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Default", n.getChannelId());
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New stickers", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return n;
    }

    @Test
    public void pushMessagePostsNotificationThatOpensEntry() {
        Notification n = push("https://stickerlib.apphost.example/images/ads/1.png", "7");
        assertEquals(R.drawable.ic_stat_notif_icon, n.getSmallIcon().getResId());
        assertEquals("New stickers", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Auto-cancel is set, so opening the notification removes it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertNotNull(n.getLargeIcon());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(EntryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.app", open.getStringExtra("package"));
        Screens.open(EntryActivity.class, open);
        assertEquals("7", Screens.started().getStringExtra("nid"));
        // A second message before the first notification is opened: the new one opens its own item
        Intent second = shadowOf(push("https://stickerlib.apphost.example/images/ads/1.png", "8").contentIntent).getSavedIntent();
        assertEquals("8", second.getStringExtra("nid"));
    }

    @Test
    public void failingImageLeavesLargeIconOut() {
        // When the image cannot be fetched, the notification is still posted without a large icon.
        assertNull(push("https://stickerlib.apphost.example/images/none/1.png", "7").getLargeIcon());
    }

    @Test
    public void newTokenIsStoredAndSentOnNextLaunch() {
        int topics = topicsAfter(0).size();
        // The new token is stored and subscribes topic_news.
        Robolectric.buildService(FirebaseMService.class).create().get().onNewToken("entrytest-token");
        assertEquals("entrytest-token", prefs().getString("fcm_token", null));
        assertEquals(List.of("topic_news"), topicsAfter(topics));
        int from = StandInServer.requests().size();
        Screens.open(EntryActivity.class, entry());
        // The next launch's log request ends with the stored token.
        assertTrue(Screens.until(() -> StandInServer.requests().stream().skip(from)
                .anyMatch(r -> r.startsWith("logs.apphost.example/") && r.endsWith("&fcm=entrytest-token"))));
    }
}
