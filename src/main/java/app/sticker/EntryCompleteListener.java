package app.sticker;

import com.mitador.malayalamtheri.EntryActivity;

/**
 * The callback is empty: neither the task nor the stored activity is read.
 */
public class EntryCompleteListener implements e.d.b.b.i.c_2<Void> {
    public final EntryActivity activity;

    public EntryCompleteListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.d.b.b.i.h_2<Void> task) {
    }
}
