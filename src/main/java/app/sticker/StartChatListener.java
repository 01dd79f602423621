/*
 * Builds a VIEW intent for the support_chat_url string. It hands that intent, the dialog's loader
 * view, the dialog and the activity to a DelayedStickerOpener. The opener is posted with no delay
 * on a Handler bound to the current thread's looper.
 */
package app.sticker;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.mitador.malayalamtheri.DashboardActivity;
import com.mitador.malayalamtheri.R;

/**
 * Starts the support chat through DelayedStickerOpener, which waits for the rewarded-ad flags.
 */
public class StartChatListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final Dialog dialog;

    public StartChatListener(DashboardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.support_chat_url)));
        Handler handler = new Handler();
        // The same handler goes to the opener, and posting instead of calling run moves the work
        // out of this click callback.
        handler.postDelayed(new DelayedStickerOpener(dialog.findViewById(R.id.loader_sticker_download), dialog, activity, intent, handler), 0);
    }
}
