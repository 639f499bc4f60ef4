/*
 * Receives the result of the manager message send from ManagerMessageDialog. Each outcome hides
 * the progress indicator and shows the server message in the dialog's snackbar, and a success also
 * closes the dialog.
 */
package app.common;

import app.callbacks.MessageCallback;

public class ManagerMessageCallback implements MessageCallback {
    public final ManagerMessageDialog dialog;

    /**
     * Keeps the dialog so each reply can reach its activity and, after a success, dismiss it.
     */
    public ManagerMessageCallback(ManagerMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        ManagerMessageDialog.showSnackbar(dialog, message);
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        ManagerMessageDialog.showSnackbar(dialog, message);
        // Only the success path also calls dismiss() on the dialog.
        dialog.dismiss();
    }
}
