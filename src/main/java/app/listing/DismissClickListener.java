/*
 * Neutral-button handler for the update dialog. It only dismisses the dialog and ignores the
 * fragment it is given.
 */
package app.listing;

import android.content.DialogInterface;

public class DismissClickListener implements android.content.DialogInterface.OnClickListener {

    public DismissClickListener(BulletinFragment bulletinFragment) {
    }

    @Override
    public void onClick(DialogInterface parentDialog, int id) {
        parentDialog.dismiss();
    }
}
