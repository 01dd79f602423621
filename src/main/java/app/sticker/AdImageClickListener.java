package app.sticker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the target of the adapter's ad entry: its ad_url, or the store page of its package when
 * the URL is empty.
 */
public class AdImageClickListener implements View.OnClickListener {
    public final StickerPackAdapter adapter;

    public AdImageClickListener(StickerPackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String adUrl = adapter.adConfig.optString("ad_url");
        String appPackageName = adapter.adConfig.optString("package");
        if (!adUrl.equals("")) {
            adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
        } else {
            try {
                adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }
}
