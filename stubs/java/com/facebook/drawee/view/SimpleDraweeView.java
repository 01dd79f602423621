// Stand-in for Fresco's SimpleDraweeView: an ImageView whose controller's URI is loaded through Picasso.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the load at once, even before the view is attached, whereas Fresco's view waits until
     * it is attached to a window.
     */
    public void setController(DraweeController controller) {
        this.controller = controller;
        hierarchy.setImageUri(controller == null ? null : controller.getUri());
    }

    public DraweeController getController() {
        return controller;
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }
}
