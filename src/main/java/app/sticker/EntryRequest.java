package app.sticker;

import com.mitador.malayalamtheri.EntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * e() always returns a new empty map. The activity is stored but not read here.
 */
public class EntryRequest extends e.a.b.w.h_2 {
    public final EntryActivity activity;

    public EntryRequest(EntryActivity activity, int method, String url, JSONObject jsonRequest, e.a.b.q.b_2 listener, e.a.b.q.a errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> e(){
        Map<String,String> params = new HashMap<>();
        return params;
    }
}
