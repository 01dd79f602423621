/*
 * A Volley JSON array request tied to ImagesActivity; it differs from JsonArrayRequest only in the
 * headers it returns.
 */
package app.sticker;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.mitador.malayalamtheri.ImagesActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ImagesRequest extends JsonArrayRequest {

    public final ImagesActivity activity;

    public ImagesRequest(ImagesActivity activity, int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on each call and holds only a JSON Content-Type header.
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        return params;
    }
}
