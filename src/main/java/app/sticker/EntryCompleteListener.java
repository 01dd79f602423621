/*
 * Receives completion of a Void Task for an EntryActivity; onComplete has an empty body, so the
 * task's outcome triggers nothing here.
 */
package app.sticker;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.mitador.malayalamtheri.EntryActivity;

public class EntryCompleteListener implements OnCompleteListener<Void> {
    public final EntryActivity activity;

    public EntryCompleteListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
    }
}
