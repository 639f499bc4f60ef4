package app.common;

import app.callbacks.MessageCallback;

/**
 * Handles the statement reply. Both paths dismiss the non-cancellable progress dialog first, and
 * only showSuccess then calls fragment.dismiss().
 */
public class StatementRegisterCallback implements MessageCallback {
    public final StatementRegisterFragment fragment;

    public StatementRegisterCallback(StatementRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        StatementRegisterFragment.showMessage(fragment, message);
        fragment.dismiss();
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        StatementRegisterFragment.showMessage(fragment, message);
    }
}
