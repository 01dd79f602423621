/*
 * Click handler that marks the pack at a fixed row position active by passing its folder, name and
 * status "A" to the adapter's PackManager.
 */
package app.sticker;

import android.view.View;

public class ActiveStatusClickListener implements View.OnClickListener{

    public final int position;
    public final StickerPackAdapter adapter;

    public ActiveStatusClickListener(StickerPackAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.downloader.setPackStatus(adapter.context,adapter.packFolders.get(position),"A",adapter.packNames.get(position));
    }
}
