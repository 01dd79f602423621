/*
 * Click handler that marks the pack at a fixed row position inactive by passing its folder, name
 * and status "D" to the adapter's PackManager.
 */
package app.sticker;

import android.view.View;

public class DeactiveStatusClickListener implements View.OnClickListener {

    public final int position;
    public final StickerPackAdapter adapter;

    public DeactiveStatusClickListener(StickerPackAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        adapter.downloader.setPackStatus(adapter.context,adapter.packFolders.get(position),"D",adapter.packNames.get(position));
    }
}
