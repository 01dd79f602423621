/*
 * Handles Volley errors with an empty constructor and callback, so request failures are dropped
 * without any effect.
 */
package app.sticker;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NoOpErrorListener implements Response.ErrorListener {
    public NoOpErrorListener(PackManager helper) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
