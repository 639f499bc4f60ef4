package app.adapter;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;

/**
 * ends a status change request: info and error both dismiss the progress dialog, then show the
 * server text in a snackbar
 */
public class StatusChangeCallback implements MessageCallback {

    public final StatementSettingAdapter owner;

    public StatusChangeCallback(StatementSettingAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void showInfo(String info) {
        ProgressManager.getInstance().dismiss();
        StatementSettingAdapter.showStatusMessage(owner, info);
    }

    @Override
    public void showError(String error) {
        ProgressManager.getInstance().dismiss();
        StatementSettingAdapter.showStatusMessage(owner, error);
    }
}
