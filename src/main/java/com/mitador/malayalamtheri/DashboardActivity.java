/*
 * Shows the app's home menu. At creation it first shows one popup: an update prompt when a newer
 * version code is stored, otherwise a server-sent message if one exists. It then shows "new"
 * badges and hides menu entries according to two pipe-separated settings strings, and links each
 * entry to its screen, most of them behind an interstitial ad. An optional promo entry is filled
 * from the stored ads array. A rating block, shown on a back press once enough ads have been
 * opened, can send the user to the store. onResume may replace this screen with MessageActivity.
 */
package com.mitador.malayalamtheri;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.sticker.AppPreferences;
import app.sticker.DismissDialogListener;
import app.sticker.InterstitialAdHelper;
import app.sticker.RateNowListener;
import app.sticker.StartChatListener;
import app.sticker.UpdateNowListener;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {
    public AppPreferences prefs;
    public JSONObject popMessages = new JSONObject();
    /**
     * adPackage and adUrl are filled by the ads loop in onCreate and read by the promo entry's
     * click listener. An empty adUrl means the store page for adPackage is opened instead.
     */
    public String adPackage = "";
    public String adUrl = "";
    /**
     * The rating block is shown by onBackPressed and hidden by onResume and by a tap on the block
     * itself.
     */
    public LinearLayout ratingBlock;
    public RatingBar ratingBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        prefs = new AppPreferences(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The second call overrides the first, so the navigation bar ends up white.
            window.setNavigationBarColor(getResources().getColor(R.color.colorAccent));
            window.setNavigationBarColor(getResources().getColor(R.color.white));
        }


        LinearLayout adLayout = findViewById(R.id.adLayout);
        InterstitialAdHelper.loadBanner(getApplicationContext(), adLayout, "adm_bn_dashboard");

        // The stored code is compared with 3, the version EntryActivity reports in its log
        // request. With the default of 0 no update dialog appears; a stored 4 shows it.
        if (3 < prefs.prefs.getInt("available_version_code", 0)) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.alert_pos_neg);
            dialog.setTitle(R.string.update_available);
            TextView posButton = dialog.findViewById(R.id.pos_button);
            TextView negButton = dialog.findViewById(R.id.neg_button);
            TextView popupTitle = dialog.findViewById(R.id.popupTitle);
            TextView popupDesc = dialog.findViewById(R.id.popupDesc);

            popupTitle.setText(R.string.update_available);
            popupDesc.setText(prefs.prefs.getString("app_update_text", "Please update the app."));
            posButton.setText(R.string.update);
            negButton.setText(R.string.cancel);
            // Update type 1 makes the update mandatory: the cancel button is removed, and back or
            // an outside tap cannot dismiss the dialog.
            if (prefs.prefs.getInt("available_update_type", 0) == 1) {
                negButton.setVisibility(View.GONE);
                dialog.setCancelable(false);
            }


            posButton.setOnClickListener(new UpdateNowListener(this, dialog));
            negButton.setOnClickListener(new DismissDialogListener(this, dialog));
            dialog.show();

        } else {
            // popMessages stays null if parsing fails, which the check below guards against. The
            // default "{}" has length 0, so no popup is shown.
            popMessages = null;
            try {
                popMessages = new JSONObject(prefs.prefs.getString("pop_messages", "{}"));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("DDDD", e.toString());
            }
            if (popMessages != null && popMessages.length() > 0) {
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.alert_pos_neg);
                TextView posButton = dialog.findViewById(R.id.pos_button);
                TextView negButton = dialog.findViewById(R.id.neg_button);
                TextView popupTitle = dialog.findViewById(R.id.popupTitle);
                TextView popupDesc = dialog.findViewById(R.id.popupDesc);

                // If title, message or action_label is missing, getString throws and the remaining
                // setters are skipped, but the dialog is still shown with whatever was set.
                try {
                    dialog.setTitle(popMessages.getString("title"));
                    popupTitle.setText(popMessages.getString("title"));
                    popupDesc.setText(popMessages.getString("message"));
                    posButton.setText(popMessages.getString("action_label"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The message popup has one button, and that button only dismisses it.
                negButton.setVisibility(View.GONE);
                posButton.setOnClickListener(new DismissDialogListener(this, dialog));
                dialog.show();
            }
        }


        TextView newFlagAudio = findViewById(R.id.new_flag_audio);
        TextView newFlagStickers = findViewById(R.id.new_flag_stickers);
        TextView newFlagStickersStatic = findViewById(R.id.new_flag_stickers_static);
        TextView newFlagImages = findViewById(R.id.new_flag_images);
        TextView newFlagAd = findViewById(R.id.new_flag_ad);
        TextView newFlagSupport = findViewById(R.id.new_flag_support);
        TextView newFlagReview = findViewById(R.id.new_flag_review);

        // These are substring tests, except AD: it is matched as a whole "|"-separated token, so
        // ADS alone does not show the audio badge.
        if (Arrays.asList(prefs.getMenuFlagSettings().split("\\|")).contains("AD"))
            newFlagAudio.setVisibility(View.VISIBLE);

        // Worked example: a flag string of STA|RW shows the animated-stickers and review badges
        // and no others.
        if (prefs.getMenuFlagSettings().contains("STA"))
            newFlagStickers.setVisibility(View.VISIBLE);

        if (prefs.getMenuFlagSettings().contains("STS"))
            newFlagStickersStatic.setVisibility(View.VISIBLE);

        if (prefs.getMenuFlagSettings().contains("ADS"))
            newFlagAd.setVisibility(View.VISIBLE);

        if (prefs.getMenuFlagSettings().contains("SUP"))
            newFlagSupport.setVisibility(View.VISIBLE);

        if (prefs.getMenuFlagSettings().contains("RW"))
            newFlagReview.setVisibility(View.VISIBLE);

        if (prefs.getMenuFlagSettings().contains("IMG"))
            newFlagImages.setVisibility(View.VISIBLE);


        LinearLayout menuAudio = findViewById(R.id.menu_audio);
        LinearLayout menuStickers = findViewById(R.id.menu_stickers);
        LinearLayout menuStickersStatic = findViewById(R.id.menu_stickers_static);
        LinearLayout menuImages = findViewById(R.id.menu_images);
        LinearLayout menuReview = findViewById(R.id.menu_review);
        LinearLayout menuSupport = findViewById(R.id.menu_support);
        LinearLayout menuRequests = findViewById(R.id.menu_requests);

        ratingBlock = findViewById(R.id.rating_block);
        ratingBar = findViewById(R.id.rating_bar);
        TextView laterBut = findViewById(R.id.later_but);
        TextView submitBut = findViewById(R.id.submit_but);


        // AD is matched as a whole token here too, so SCH_AD alone does not keep the audio entry.
        if (!Arrays.asList(prefs.getSettingsString().split("\\|")).contains("AD"))
            menuAudio.setVisibility(View.GONE);


        // Worked example: a settings string of AD|CSUP keeps the audio and support entries and
        // hides requests.
        if (!prefs.getSettingsString().contains("ASK"))
            menuRequests.setVisibility(View.GONE);


        if (!prefs.getSettingsString().contains("CSUP"))
            menuSupport.setVisibility(View.GONE);


        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Picking 4 stars or more, before pressing submit, already clears the rate state
                // and opens the store; lower ratings wait for submit, as its threshold says. The
                // market scheme is tried first; the web page is the fallback when no app handles it.
                if (v < 4f) {
                    return;
                }
                prefs.setRateAppState(false);
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        laterBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later closes the dashboard without rating; the block's own visibility is left as
                // it is.
                finish();
            }
        });

        ratingBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the block on tap means the next back press passes the visibility test in
                // onBackPressed and shows it again.
                ratingBlock.setVisibility(View.GONE);
            }
        });

        submitBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating below 4, for example 3 stars, only closes the dashboard. A rating of 4
                // or more also clears the rate state and opens the store page first.
                if (ratingBar.getRating() >= 4f) {
                    prefs.setRateAppState(false);
                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                finish();
            }
        });


        menuRequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        menuStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two sticker entries differ only in the type extra they pass: A here and S
                // for the static entry below.
                InterstitialAdHelper.showInterstitial(DashboardActivity.this, "adm_in_stickers");
                Intent goIntent = new Intent(DashboardActivity.this, StickersListActivity.class);
                goIntent.putExtra("type", "A");
                startActivity(goIntent);
            }
        });
        menuStickersStatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitial(DashboardActivity.this, "adm_in_stickers");
                Intent goIntent = new Intent(DashboardActivity.this, StickersListActivity.class);
                goIntent.putExtra("type", "S");
                startActivity(goIntent);
            }
        });
        menuImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitial(DashboardActivity.this, "adm_in_images");
                Intent goIntent = new Intent(DashboardActivity.this, ImagesActivity.class);
                startActivity(goIntent);
            }
        });
        menuAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitial(DashboardActivity.this, "adm_in_audio");
                Intent goIntent = new Intent(DashboardActivity.this, AudioActivity.class);
                startActivity(goIntent);
            }
        });
        menuReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog(DashboardActivity.this);
            }
        });

        menuSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDialog(DashboardActivity.this);
            }
        });

        LinearLayout menuAd = findViewById(R.id.menu_ad);
        TextView menuAdTitle = findViewById(R.id.menu_ad_title);
        // Every ads entry of type dashboard_menu overwrites the title, package and URL, so the
        // last matching entry wins. A missing key throws and ends the whole loop at that entry,
        // possibly after some fields were already set. The promo entry is only ever made visible
        // here.
        JSONArray adsArray = prefs.getAdsArray();
        if (adsArray != null && adsArray.length() > 0) {
            try {
                for (Integer i = 0; i < adsArray.length(); i++) {
                    JSONObject adObj = adsArray.getJSONObject(i);
                    if (adObj.getString("type").equals("dashboard_menu")) {
                        menuAdTitle.setText(adObj.getString("title"));
                        adPackage = adObj.getString("package");
                        adUrl = adObj.getString("ad_url");
                        menuAd.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        menuAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty ad_url is opened directly, and a toast appears if no app can handle
                // it. Otherwise the store app is tried for the package, with the web store page as
                // fallback.
                String appPackageName = adPackage;
                if (!adUrl.equals("")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(DashboardActivity.this, "Sorry, something went wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }

            }
        });

        TextView appInfo = findViewById(R.id.app_info);
        appInfo.setText( getString(R.string.owner));
        TextView versionInfo = findViewById(R.id.version_info);
        // The version label is fixed text here and is not read from the package.
        versionInfo.setText("2.0");

    }

    @Override
    public void onBackPressed() {
        // With more than 5 ad opens and the rate state still true (true when never stored), the
        // first back press shows the rating block instead of leaving. A second back press, while
        // the block is visible, leaves. Worked example: 6 opens shows the block, 5 opens leaves at
        // once.
        if (prefs.getIntAdOpens() > 5 && prefs.prefs.getBoolean("rate_app_state", true) && ratingBlock.getVisibility() != View.VISIBLE) {
            ratingBlock.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the same two-button popup layout as onCreate; rating and dismissal are handed to
     * RateNowListener and DismissDialogListener.
     */
    public static void showRateDialog(final DashboardActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.alert_pos_neg);
        dialog.setTitle(R.string.show_some_love);
        TextView posButton = dialog.findViewById(R.id.pos_button);
        TextView negButton = dialog.findViewById(R.id.neg_button);
        TextView popupTitle = dialog.findViewById(R.id.popupTitle);
        TextView popupDesc = dialog.findViewById(R.id.popupDesc);

        popupTitle.setText(R.string.raete_us);
        popupDesc.setText(R.string.raete_us_desc);
        posButton.setText(R.string.rate_now);
        negButton.setText(R.string.cancel);

        posButton.setOnClickListener(new RateNowListener(activity, dialog));
        negButton.setOnClickListener(new DismissDialogListener(activity, dialog));
        dialog.show();
    }

    public static void showContactDialog(final DashboardActivity activity) {
        // An ad is loaded before the contact dialog is built, so loading is under way while the
        // user reads it.
        InterstitialAdHelper.loadAd(activity);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.alert_contact_us);
        dialog.setTitle(R.string.contact_us);
        TextView posButton = dialog.findViewById(R.id.pos_button);
        TextView negButton = dialog.findViewById(R.id.neg_button);
        TextView popupTitle = dialog.findViewById(R.id.popupTitle);
        TextView popupDesc = dialog.findViewById(R.id.popupDesc);

        popupTitle.setText(R.string.contact_us);
        popupDesc.setText(R.string.contact_us_message);
        posButton.setText("Initiate CHAT");
        negButton.setText(R.string.cancel);

        posButton.setOnClickListener(new StartChatListener(activity, dialog));
        negButton.setOnClickListener(new DismissDialogListener(activity, dialog));
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rating block is hidden on every resume, so it never stays up across a trip to
        // another screen.
        ratingBlock.setVisibility(View.GONE);
        // Any stored status other than "0" (the default when absent) sends the user to
        // MessageActivity, and the dashboard is closed.
        if (!prefs.prefs.getString("app_message_status", "0").equals("0")) {
            Intent nxtIntent = new Intent(DashboardActivity.this, MessageActivity.class);
            startActivity(nxtIntent);
            finish();
        }
    }
}
