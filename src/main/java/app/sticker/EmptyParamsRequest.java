package app.sticker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * e() always returns a new empty map. The helper argument is not stored.
 */
public class EmptyParamsRequest extends e.a.b.w.h_2 {
    public EmptyParamsRequest(PackManager helper, int method, String url, JSONObject jsonRequest, e.a.b.q.b_2 listener, e.a.b.q.a errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> e() {
        Map<String,String> params = new HashMap<>();
        return params;
    }

}
