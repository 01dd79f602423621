/*
 * Shows a long "Something went wrong!" toast for any failed Volley request, without reading the
 * error.
 */
package app.sticker;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mitador.malayalamtheri.EntryActivity;

public class ErrorToastListener implements Response.ErrorListener{
    public final EntryActivity activity;

    public ErrorToastListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Uses the application context, so the toast does not depend on the activity's window.
        Toast.makeText(activity.getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
    }
}
