// Stand-in for Facebook Shimmer: a FrameLayout that records whether its shimmer animation was started.
package com.facebook.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerFrameLayout extends FrameLayout {
    private boolean shimmerStarted;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        shimmerStarted = true;
        invalidate();
    }

    public boolean isShimmerStarted() {
        return shimmerStarted;
    }
}
