package app.sticker;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.mitador.malayalamtheri.ImagesActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Fills the activity's parallel lists from one response and installs a new adapter over them.
 */
public class ImagesResponseListener implements Response.Listener<JSONArray> {

    public final ImagesActivity activity;
    public final RequestQueue requestQueue;

    public ImagesResponseListener(ImagesActivity activity, RequestQueue requestQueue) {
        this.activity = activity;
        this.requestQueue = requestQueue;
    }

    @Override
    public void onResponse(JSONArray response) {

        Helpers.hideLoader(activity.loaderView, activity.swipeLayout);
        int listed = activity.stickerNames.size();

        try {
            // Each item needs title, identifier, icon, count and type. A missing key ends the loop,
            // takes the response's items out again and skips adapter setup; the queue is still
            // released, and no message is shown.
            for (int j = 0; j < response.length(); j++) {

                // Retrieving each JSON Object in the Array
                JSONObject sticker = response.getJSONObject(j);

                // Updating Data Lists
                activity.stickerNames.add(sticker.getString("title"));
                // Field names and keys differ: stickerUrls takes "identifier", stickerIds takes
                // "icon", stickerPreviews takes "count".
                activity.stickerUrls.add(sticker.getString("identifier"));
                activity.stickerIds.add(sticker.getString("icon"));
                activity.stickerPreviews.add(sticker.getString("count"));
                activity.stickerTypes.add(sticker.getString("type"));
            }

            // A new layout manager and adapter are set on every response.
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity.context, LinearLayoutManager.VERTICAL, false));
            activity.adapter = new ChatImagesAdapter(activity.context, activity, activity.stickerNames, activity.stickerUrls, activity.stickerIds, activity.stickerPreviews, activity.stickerTypes);
            activity.recyclerView.setAdapter(activity.adapter);

            requestQueue.stop();
        } catch (Throwable ignored) {
            for (List<String> list : Arrays.asList(activity.stickerNames, activity.stickerUrls, activity.stickerIds, activity.stickerPreviews, activity.stickerTypes))
                list.subList(listed, list.size()).clear();
            requestQueue.stop();
        }
    }
}
