package app.sticker;

import android.widget.Toast;

import com.mitador.malayalamtheri.EntryActivity;

/**
 * Every request error shows the same generic toast; the error itself is not read.
 */
public class ErrorToastListener implements e.a.b.q.a{
    public final EntryActivity activity;

    public ErrorToastListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.a.b.u error) {
        Toast.makeText(activity.getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
    }
}
