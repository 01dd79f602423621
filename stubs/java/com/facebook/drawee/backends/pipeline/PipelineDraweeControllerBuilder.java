// Stand-in for Fresco's PipelineDraweeControllerBuilder: collects the image URI and builds a controller holding it.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean autoPlayAnimations;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(String uriString) {
        this.uri = uriString == null || uriString.isEmpty() ? null : Uri.parse(uriString);
        return this;
    }

    /**
     * Here the flag is only kept on the built controller, and SimpleDraweeView reads just its URI;
     * in Fresco, setting it starts animated images once they load.
     */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean enabled) {
        this.autoPlayAnimations = enabled;
        return this;
    }

    public DraweeController build() {
        return new PipelineDraweeController(uri, autoPlayAnimations);
    }

    static class PipelineDraweeController implements DraweeController {
        private final Uri uri;
        final boolean autoPlayAnimations;

        PipelineDraweeController(Uri uri, boolean autoPlayAnimations) {
            this.uri = uri;
            this.autoPlayAnimations = autoPlayAnimations;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }
}
