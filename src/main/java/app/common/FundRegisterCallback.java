/*
 * Receives the outcome of the fund save started by FundRegisterDialog. Both outcomes hide the
 * shared progress indicator shown on submit and show the server's message through the dialog's
 * snackbar helper. A success also closes the dialog.
 */
package app.common;

import app.callbacks.MessageCallback;

public class FundRegisterCallback implements MessageCallback {
    public final FundRegisterDialog dialog;

    /**
     * Holds the dialog so each reply can reach its activity for the snackbar and, on success,
     * dismiss it.
     */
    public FundRegisterCallback(FundRegisterDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        FundRegisterDialog.showSnackbar(dialog, message);
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        FundRegisterDialog.showSnackbar(dialog, message);
        // Only the success path also calls dismiss() on the dialog.
        dialog.dismiss();
    }
}
