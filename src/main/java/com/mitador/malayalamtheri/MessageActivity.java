/*
 * Shows an app message stored in preferences, with an optional button that opens an app's store
 * page and an optional dismiss button. The title and text come from "app_message_title" and
 * "app_message". The go button is hidden when AppPreferences reports an empty package, and the
 * cancel button shows only while "app_message_status" is "1". Dismissing writes status "0", opens
 * DashboardActivity and closes this screen.
 */
package com.mitador.malayalamtheri;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.sticker.AppPreferences;

public class MessageActivity extends AppCompatActivity {

    public AppPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);

        prefs = new AppPreferences(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.headerGrey));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
            // The light-status-bar flag draws dark status icons so they stay visible on the white
            // bar set just above; it takes effect from Android 6.0.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // ############################## Initialize Layouts ##############################

        TextView title = (TextView) findViewById(R.id.title);

        TextView desc = (TextView) findViewById(R.id.desc);

        LinearLayout actionGo = (LinearLayout) findViewById(R.id.action_go);
        LinearLayout actionCancel = (LinearLayout) findViewById(R.id.action_cancel);

        // ############################## Message Details ##############################

        title.setText(prefs.prefs.getString("app_message_title", ""));

        // Missing keys show as empty text.
        desc.setText(prefs.prefs.getString("app_message", ""));

        if (prefs.getAppMessagePackage().equals("")) {

            actionGo.setVisibility(View.GONE);
        }

        // Status defaults to "0", so the cancel button stays hidden unless "1" was stored.
        if (!prefs.prefs.getString("app_message_status", "0").equals("1")) {

            actionCancel.setVisibility(View.GONE);
        }

        if (prefs.getAppMessagePackage().equals("")) {

            actionGo.setVisibility(View.GONE);
        }

        // ############################## Button Actions ##############################

        actionGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String packageName = prefs.getAppMessagePackage();

                try {

                    // The market: scheme opens the store app. If no app handles it,
                    // ActivityNotFoundException leads to the same page over https in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = prefs.prefs.edit();
                // With status "0", the check above hides the cancel button the next time this
                // screen is built.
                editor.putString("app_message_status", "0");
                editor.commit();

                Intent intent = new Intent(MessageActivity.this, DashboardActivity.class);

                startActivity(intent);

                finish();
            }
        });
    }
}
