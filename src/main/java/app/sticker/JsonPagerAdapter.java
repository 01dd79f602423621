package app.sticker;

import org.json.JSONArray;

/**
 * a() returns items.length(), so items must not be null.
 */
public class JsonPagerAdapter extends c.l.a.q {
    public JSONArray items;

    public JsonPagerAdapter(c.l.a.j manager, JSONArray result) {
        super(manager);
        this.items = result;
    }

    @Override
    public int a() {
        return this.items.length();
    }
}
