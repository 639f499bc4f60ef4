package app.adapter;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;

/**
 * ends a status change request: success and failure both dismiss the progress dialog, then show the
 * server text in a snackbar
 */
public class StatusChangeCallback implements MessageCallback {

    public final StatementSettingAdapter owner;

    public StatusChangeCallback(StatementSettingAdapter adapter) {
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
