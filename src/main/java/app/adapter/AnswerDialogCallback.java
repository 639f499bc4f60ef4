/*
 * Turns a server reply for a feed answer into UI feedback. A message hides the shared
 * ProgressManager indicator and shows a snackbar on the main activity layout. A result array is
 * shown as a dialog titled by NotifyHelper's label for the answer field, with the description as
 * its body. Both paths dismiss the indicator, and both cast the FeedAdapter's context to Activity,
 * so it must be one.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import app.callbacks.ResultCallback;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import androidx.appcompat.app.AlertDialog;

import ir.taltanix.tabassom.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AnswerDialogCallback implements ResultCallback {

    private final FeedAdapter owner;

    public AnswerDialogCallback(FeedAdapter owner) {

        this.owner = owner;
    }

    @Override
    public void showMessage(String message) {
        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(owner.context, message, ((Activity) owner.context).findViewById(R.id.main_activity_layout));
    }

    @Override
    public void showList(JSONArray result) {

        String answer = null;
        String desc ;

        // Only index 0 is read. A missing entry or field shows the error instead of the dialog.
        try {
            answer = result.getJSONObject(0).getString("answer");
            desc = result.getJSONObject(0).getString("description");

        } catch (JSONException e) {
            e.printStackTrace();
            showMessage(e.getMessage());
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner.context, R.style.AlertDialogCustom);
        alertDialog.setMessage(desc);
        alertDialog.setTitle(NotifyHelper.getInstance().agreeLabel(answer));

        alertDialog.setNegativeButton("بستن", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = alertDialog.create();

        // Progress is dismissed only once the dialog exists; a parse failure dismisses it through
        // showMessage instead.
        ProgressManager.getInstance().dismiss();
        dialog.show();
    }
}
