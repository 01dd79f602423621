package app.sticker;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The response body is never read. Any Throwable from request.stop() is ignored.
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {
    public final RequestQueue request;

    public JsonResponseListener(PackManager helper, RequestQueue request) {
        this.request = request;
    }

    @Override
    public void onResponse(JSONObject response) {
        try{
            request.stop();
        }catch (Throwable ignored){}
    }
}
