/*
 * Asks ImageDetailsActivity for more images when scrolling nears the end of the loaded list, using
 * the activity's loading and listFinished flags and its imageNames list.
 */
package app.sticker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.malayalamtheri.ImageDetailsActivity;

public class ImageDetailsScrollListener extends RecyclerView.OnScrollListener {

    public final ImageDetailsActivity activity;

    public ImageDetailsScrollListener(ImageDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Both flags belong to the activity and this listener sets neither. Unless the activity
        // marks a load in progress itself, each scroll event near the end calls populateList
        // again.
        if (activity.loading || activity.listFinished)
            return;

        if (manager != null) {
            // Uses a margin of 5, e.g. 20 loaded names and findLastVisibleItemPosition() of 16 gives 20 < 21, so populateList
            // runs.
            if (activity.imageNames.size() < manager.findLastVisibleItemPosition() + 5) {
                activity.populateList();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
