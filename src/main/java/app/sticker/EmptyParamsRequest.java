/*
 * Sends jsonRequest to url with the given method and delivers the parsed JSONObject, or the error,
 * to the supplied Volley listeners.
 */
package app.sticker;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * getHeaders() always returns a new empty map. The helper argument is not stored.
 */
public class EmptyParamsRequest extends JsonObjectRequest {
    public EmptyParamsRequest(PackManager helper, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method, body and both callbacks go straight to JsonObjectRequest unchanged.
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String,String> params = new HashMap<>();
        return params;
    }

}
