/*
 * Completion handler for a notice status-change request: on failure or success alike it dismisses
 * the shared progress dialog, then shows the server message through the adapter's snackbar.
 */
package app.adapter;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;

public class ChangeStatusCallback implements MessageCallback {

    public final NoticeAdapter adapter;

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        NoticeAdapter.showMessage(adapter, message);
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        NoticeAdapter.showMessage(adapter, message);
    }

    public ChangeStatusCallback(NoticeAdapter adapter) {
        this.adapter = adapter;
    }
}
