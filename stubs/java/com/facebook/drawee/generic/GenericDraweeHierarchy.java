// Stand-in for Fresco's GenericDraweeHierarchy: the placeholder of an image view and the Picasso load into it.
package com.facebook.drawee.generic;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class GenericDraweeHierarchy {
    private final ImageView view;
    private int placeholderResId;
    private boolean imageLoaded;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resourceId) {
        placeholderResId = resourceId;
        if (!imageLoaded) {
            view.setImageResource(resourceId);
        }
    }

    public void setImageUri(Uri uri) {
        imageLoaded = false;
        if (uri == null) {
            Picasso.with(view.getContext()).cancelRequest(view);
            if (placeholderResId != 0) {
                view.setImageResource(placeholderResId);
            } else {
                view.setImageDrawable(null);
            }
            return;
        }
        // Loads through Picasso and uses the placeholder as the error image, whereas Fresco loads
        // through its own pipeline and has a separate failure image.
        RequestCreator request = Picasso.with(view.getContext()).load(uri);
        if (placeholderResId != 0) {
            request = request.placeholder(placeholderResId).error(placeholderResId);
        }
        request.into(view, new Callback() {
            @Override
            public void onSuccess() {
                imageLoaded = true;
            }

            @Override
            public void onError() {
            }
        });
    }
}
