/*
 * Works in a fixed order: the rate state is stored before any navigation. It is therefore kept
 * even when no store app can open the link and the fallback runs.
 */
package app.sticker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mitador.malayalamtheri.DashboardActivity;

/**
 * Turns the rate state off, closes the dialog and opens this app's store page.
 */
public class RateNowListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final Dialog dialog;

    public RateNowListener(DashboardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.setRateAppState(false);
        dialog.dismiss();
        String appPackageName = activity.getPackageName();
        // The market: scheme needs an installed store app. Without one, ActivityNotFoundException
        // sends the user to the https page instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
