/*
 * Completion handler for a notice delete request: both outcomes close the progress dialog opened
 * by the menu listener, then pass the message to NoticeAdapter.showMessage for display.
 */
package app.adapter;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;

public class DeleteNoticeCallback implements MessageCallback {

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

    public DeleteNoticeCallback(NoticeAdapter adapter) {
        this.adapter = adapter;
    }
}
