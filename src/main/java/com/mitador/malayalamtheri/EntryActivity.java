/*
 * Runs the launch screen. In onCreate it counts app opens while the rate state is on, subscribes
 * to a messaging topic, and sends one GET log request through Volley. The outcome of that request
 * is handled by SettingsResponseListener and ErrorToastListener. onResume initialises mobile ads
 * and routes by the launch intent's extras. With no extras it opens the dashboard after one
 * second. A play_store notification opens a store page and then ends the process. Any other
 * notification opens the dashboard.
 */
package com.mitador.malayalamtheri;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessaging;

import app.sticker.AdsInitListener;
import app.sticker.ApiUrls;
import app.sticker.AppPreferences;
import app.sticker.BaseActivity;
import app.sticker.EntryCompleteListener;
import app.sticker.EntryRequest;
import app.sticker.ErrorToastListener;
import app.sticker.SettingsResponseListener;

public class EntryActivity extends BaseActivity {
    public AppPreferences prefs;
    public ApiUrls apiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        prefs = new AppPreferences(this);
        apiHelper = new ApiUrls(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorAccent));
        }
        // The open count is only raised while the rate state is on. On first run the default of 1
        // gives a stored count of 2.
        if (prefs.prefs.getBoolean("rate_app_state", true)) {
            int openCount = prefs.prefs.getInt("app_open_count", 1) + 1;
            prefs.prefs.edit().putInt("app_open_count", openCount).apply();
        }

        // Completion of the topic subscription is delivered on the main thread to
        // EntryCompleteListener.
        FirebaseMessaging.getInstance().subscribeToTopic("topic_notif").addOnCompleteListener(TaskExecutors.MAIN_THREAD, new EntryCompleteListener(this));

        // sys_upd is S when update_system_info is set and N otherwise.
        String updSettings = "N";
        if (prefs.prefs.getBoolean("update_system_info", false)) {
            updSettings = "S";
        }

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // The query string is built by plain appending, giving
        // logUrl?user_id=<my_key>&version=3&app_key=<key>&app=<type>&sys_upd=N&fcm=<token>. The
        // stored values are added as they are.
        StringBuilder sb = new StringBuilder();
        sb.append(apiHelper.logUrl);
        sb.append("?user_id=");
        sb.append(prefs.prefs.getString("my_key", ""));
        sb.append("&version=3");
        sb.append("&app_key=");
        sb.append("YOUR_APP_KEY");
        sb.append("&app=");
        sb.append(getString(R.string.type));
        sb.append("&sys_upd=");
        sb.append(updSettings);
        sb.append("&fcm=");
        sb.append(prefs.prefs.getString("fcm_token", ""));
        // The request has no body. The success listener is given the same queue the request runs
        // on.
        Request<?> jsonObjReq = new EntryRequest(this, Request.Method.GET, sb.toString(), null,
                new SettingsResponseListener(this, queue),
                new ErrorToastListener(this));

        // Each attempt has a 10000 ms timeout and 1 retry is allowed. With a backoff multiplier of
        // 1.0 the retry keeps the 10 s timeout, so at most two attempts are made, about 20 s in
        // all.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));

        queue.add(jsonObjReq);
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getApplicationContext();
        AdsInitListener initListener = new AdsInitListener();
        // Mobile ads are initialised on every resume, not only once at creation.
        MobileAds.initialize(context, initListener);

        // Only whether an FCM token is stored is logged, never the token itself.
        Log.d("SSSS", prefs.prefs.getString("fcm_token", "").isEmpty() ? "fcm token missing" : "fcm token present");
        if (getIntent().getExtras() == null) {
            if (getIntent().getStringExtra("notif_type") == null) {
                // When there are no extras, notif_type is null as well, so this delayed path is
                // taken. After 1000 ms the runnable opens the dashboard, finishes this screen and
                // turns off the transition animation.
                Handler handler = new Handler();
                final Intent i = new Intent(EntryActivity.this, DashboardActivity.class);
                if (prefs.prefs.getString("my_key", "").equals("")) {
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }, 1000);
                return;
            } else if (getIntent().getStringExtra("notif_type").equals("play_store")) {
                String appPackageName = getIntent().getStringExtra("package");
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe2) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else if (getIntent().getStringExtra("notif_type").equals("news")) {
                Intent i = new Intent(EntryActivity.this, DashboardActivity.class);
                // News and other types open the dashboard in a new task and return without
                // finishing this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("nid", getIntent().getStringExtra("nid"));
                startActivity(i);
                return;
            } else {
                Intent i = new Intent(EntryActivity.this, DashboardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return;
            }

        } else {
            // Routing by extras: a missing notif_type or news or any other type opens the
            // dashboard and finishes this screen, so back leaves the dashboard. Only play_store
            // falls through to the exit below.
            int typeMissing;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras == null) {
                Intent dashboardIntent = new Intent(EntryActivity.this, DashboardActivity.class);
                dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboardIntent);
                return;
            }
            boolean finishApp = true;
            // extras.get is used, so a notif_type key holding a value of any type counts as
            // present.
            if (extras.get("notif_type") == null) {
                typeMissing = 1;
            } else {
                typeMissing = 0;
            }
            if (typeMissing != 0) {
                Intent dashboardIntent = new Intent(EntryActivity.this, DashboardActivity.class);
                dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboardIntent);
                finish();
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle.getString("notif_type").equals("play_store")) {
                String appPackageName = bundle.getString("package");
                try {
                    StringBuilder marketUrl = new StringBuilder();
                    marketUrl.append("market://details?id=");
                    marketUrl.append(appPackageName);
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(marketUrl.toString())));
                } catch (ActivityNotFoundException anfe) {
                    StringBuilder webUrl = new StringBuilder();
                    webUrl.append("https://play.google.com/store/apps/details?id=");
                    webUrl.append(appPackageName);
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUrl.toString())));
                }
            } else {
                if (bundle.getString("notif_type").equals("news")) {
                    Intent dashboardIntent = new Intent(EntryActivity.this, DashboardActivity.class);
                    dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dashboardIntent.putExtra("nid", bundle.getString("nid"));
                    startActivity(dashboardIntent);
                } else {
                    Intent dashboardIntent = new Intent(EntryActivity.this, DashboardActivity.class);
                    dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dashboardIntent);
                }
                // Clearing finishApp makes non-store types finish this screen without reaching the
                // process exit.
                finishApp = false;
            }
            if (!finishApp) {
                finish();
                return;
            }
        }
        // Only the play_store route reaches here, from either branch. This screen finishes and
        // System.exit(0) ends the whole process, leaving the store page in front.
        finish();
        System.exit(0);
    }
}
