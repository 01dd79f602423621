/*
 * Closes the given dialog on click; the stored DashboardActivity is not read in onClick, so a
 * click does nothing else.
 */
package app.sticker;

import android.app.Dialog;
import android.view.View;

import com.mitador.malayalamtheri.DashboardActivity;

public class DismissDialogListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final Dialog dialog;

    public DismissDialogListener(DashboardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
