/*
 * Asks VoiceFavActivity for the next page when the user scrolls near the loaded end of its list.
 * The activity's public loading and endReached flags prevent duplicate or useless loads.
 */
package app.sticker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.malayalamtheri.VoiceFavActivity;

public class VoiceFavScrollListener extends RecyclerView.OnScrollListener {
    public final VoiceFavActivity activity;

    public VoiceFavScrollListener(VoiceFavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Load the next page once the list end comes within five items of the visible range
        if(!activity.loading && !activity.endReached){
            if(linearLayoutManager != null && (activity.items.size()) < (linearLayoutManager.findLastVisibleItemPosition()+5) ){
                // loading is set before loadMore, so further onScrolled calls during the load do
                // nothing. For example, with 20 items and last visible position 16, 20 < 21
                // triggers one load.
                activity.loading = true;
                activity.loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
