/*
 * Ends a request sent from the statement settings list: success and failure both dismiss the
 * shared progress dialog, then show the server's message as a snackbar on the owning adapter's
 * activity.
 */
package app.adapter;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;

public class PaymentCallback implements MessageCallback {

    public final StatementSettingAdapter owner;

    public PaymentCallback(StatementSettingAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        StatementSettingAdapter.showStatusMessage(owner, message);
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        StatementSettingAdapter.showStatusMessage(owner, message);
    }
}
