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
        int listed = activity.titles.size();

        try {
            // Each item needs title, identifier, icon, count and type. A missing key ends the loop,
            // takes the response's items out again and skips adapter setup; the queue is still
            // released, and no message is shown.
            for (int j = 0; j < response.length(); j++) {

                // Retrieving each JSON Object in the Array
                JSONObject category = response.getJSONObject(j);

                // Updating Data Lists
                activity.titles.add(category.getString("title"));
                activity.identifiers.add(category.getString("identifier"));
                activity.imageUrls.add(category.getString("icon"));
                activity.counts.add(category.getString("count"));
                activity.types.add(category.getString("type"));
            }

            // A new layout manager and adapter are set on every response.
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity.context, LinearLayoutManager.VERTICAL, false));
            activity.adapter = new ChatImagesAdapter(activity.context, activity, activity.titles, activity.identifiers, activity.imageUrls, activity.counts, activity.types);
            activity.recyclerView.setAdapter(activity.adapter);

            requestQueue.stop();
        } catch (Throwable ignored) {
            for (List<String> list : Arrays.asList(activity.titles, activity.identifiers, activity.imageUrls, activity.counts, activity.types))
                list.subList(listed, list.size()).clear();
            requestQueue.stop();
        }
    }
}
