/*
 * Sends a Volley JSON request on behalf of an EntryActivity. It passes method, url, body and both
 * listeners to JsonObjectRequest, which parses the reply into a JSONObject for the success
 * listener.
 */
package app.sticker;

import com.mitador.malayalamtheri.EntryActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * getHeaders() always returns a new empty map. The activity is stored but not read here.
 */
public class EntryRequest extends JsonObjectRequest {
    public final EntryActivity activity;

    /**
     * The body may be null, which JsonObjectRequest accepts for a request sent without a body.
     */
    public EntryRequest(EntryActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders(){
        Map<String,String> params = new HashMap<>();
        return params;
    }
}
