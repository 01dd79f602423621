// Stand-in for AndroidX LinearLayoutManager: orientation and a visible range of rows up to the scrolled-to position.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    static final int VISIBLE_ROWS = 6;

    final int orientation;
    int scrolledTo;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
    }

    public int findLastVisibleItemPosition() {
        int itemCount = recyclerView == null ? 0 : recyclerView.rowCount();
        return Math.min(itemCount, Math.max(VISIBLE_ROWS, scrolledTo + 1)) - 1;
    }
}
