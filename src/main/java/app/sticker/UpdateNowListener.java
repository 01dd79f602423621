/*
 * Opens the store page for this package. It tries the market: scheme first and falls back to the
 * https page when no app handles that. Nothing is stored here, unlike the rate listener, so each
 * tap only repeats the launch.
 */
package app.sticker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mitador.malayalamtheri.DashboardActivity;

/**
 * Opens this app's store page; the dialog stays, so a mandatory update cannot be skipped.
 */
public class UpdateNowListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final Dialog dialog;

    public UpdateNowListener(DashboardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // Reached when no store app is installed. The https page opens in whatever app handles
            // web links.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
