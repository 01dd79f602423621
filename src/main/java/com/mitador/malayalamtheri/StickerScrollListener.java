package com.mitador.malayalamtheri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages StickersListActivity as StickerListScrollListener pages the clip list: the next page is
 * requested once the end comes within five packs of the visible range.
 */
public class StickerScrollListener extends RecyclerView.OnScrollListener {

    public final StickersListActivity activity;

    public StickerScrollListener(StickersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (activity.isLoading || activity.endReached || manager == null)
            return;
        if (activity.packNames.size() < manager.findLastVisibleItemPosition() + 5) {
            activity.loadStickers();
        }
    }
}
