/*
 * Receives the outcome of the notice save from NoticeDialog. Both paths close the progress
 * indicator and show the server message in the dialog's snackbar, and a success also closes the
 * dialog.
 */
package app.common;

import app.callbacks.MessageCallback;

public class NoticeCallback implements MessageCallback {
    public final NoticeDialog dialog;

    /**
     * Holds the dialog that both replies need for its activity and, on success, for dismissing it.
     */
    public NoticeCallback(NoticeDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        NoticeDialog.showSnackbar(dialog, message);
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        NoticeDialog.showSnackbar(dialog, message);
        // Only the success path also calls dismiss() on the dialog.
        dialog.dismiss();
    }
}
