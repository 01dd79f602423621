package app.sticker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own helper set: loader show and hide, the WhatsApp checks and the webp save.
 */
public class Helpers {

    public static void showLoader(View loaderView) {
        loaderView.setVisibility(View.VISIBLE);
    }

    public static void hideLoader(View loaderView, SwipeRefreshLayout swipeLayout) {
        loaderView.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);
    }

    public static void showBody(View body, View loaderView, SwipeRefreshLayout swipeLayout) {
        body.setVisibility(View.VISIBLE);
        hideLoader(loaderView, swipeLayout);
    }

    /**
     * True when the package is installed and enabled.
     */
    public static boolean isInstalled(String packageName, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the given WhatsApp package whether it has whitelisted the pack served by this app's
     * sticker provider; false when that app does not answer.
     */
    public static boolean isWhitelisted(Context context, String identifier, String whatsappPackage) {
        Uri uri = new Uri.Builder().scheme("content")
                .authority(whatsappPackage + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }

    public static void saveWebp(String path, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
        out.close();
    }
}
