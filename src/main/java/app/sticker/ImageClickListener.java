/*
 * Handles a tap on an image in ImagesAdapter. It counts the tap in the adapter's preferences, then
 * either shares the image at once through the adapter's PackManager or, on selected taps, runs a
 * DelayedImageOpener for the ad step.
 */
package app.sticker;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

public class ImageClickListener implements View.OnClickListener{
    public final ImagesAdapter parent;
    public final String imageUrl;

    public ImageClickListener(ImagesAdapter parent, String imageUrl) {
        this.parent = parent;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        // The count is read, incremented and committed synchronously, so the checks below see the
        // new value.
        int opens = parent.prefs.getImgUseAdOpens()+1;
        SharedPreferences.Editor editor = parent.prefs.prefs.edit();
        editor.putInt("IMG_int_USE_ad_opens", opens);
        editor.commit();
        // The first two taps never take the ad path. After that, each multiple of int_img_use_f
        // (10 if unset) does, for example the 10th and 20th tap; a stored 0 makes the modulo
        // throw.
        if(parent.prefs.getImgUseAdOpens() > 2) {
            if (parent.prefs.getImgUseAdOpens() % parent.prefs.prefs.getInt("int_img_use_f", 10) == 0) {
                // Uses a fresh PackManager and a Handler on the click thread's looper, not the
                // adapter's packManager.
                Handler handler = new Handler();
                handler.postDelayed(new DelayedImageOpener(parent.loaderView, parent.activity, new PackManager(), imageUrl, parent.imageType, handler), 0);
            } else {
                parent.packManager.shareImage(parent.context, imageUrl, parent.loaderView);
            }
        }else{
            parent.packManager.shareImage(parent.context, imageUrl, parent.loaderView);
        }
    }
}
