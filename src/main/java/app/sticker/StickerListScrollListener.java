/*
 * Asks StickerListFragment for its next page when the last visible row comes within five of the
 * loaded count, unless a load is running or the end has been reached.
 */
package app.sticker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickerListScrollListener extends RecyclerView.OnScrollListener {

    public final StickerListFragment fragment;

    public StickerListScrollListener(StickerListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (fragment.loading)
            return;

        if (fragment.endReached)
            return;

        if (manager != null) {
            // All parallel lists grow together, so this is the loaded count, e.g. 30 items and findLastVisibleItemPosition()
            // of 26 triggers a load.
            if (fragment.downloadCounts.size() < manager.findLastVisibleItemPosition() + 5) {
                // The flag is raised before loadStickers, so the many onScrolled calls during one
                // fling return early instead of each one starting a request.
                fragment.loading = true;
                fragment.loadStickers();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
