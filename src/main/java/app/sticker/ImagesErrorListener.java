package app.sticker;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitador.malayalamtheri.ImagesActivity;

public class ImagesErrorListener implements Response.ErrorListener {

    public final ImagesActivity activity;

    public ImagesErrorListener(ImagesActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure, only the loader view and swipe layout are passed to Helpers.hideLoader(). No
     * message is shown and the lists are left as they are.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Helpers.hideLoader(activity.loaderView, activity.swipeLayout);
    }
}
