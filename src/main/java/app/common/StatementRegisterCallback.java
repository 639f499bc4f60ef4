package app.common;

import app.callbacks.MessageCallback;

/**
 * Handles the statement reply. Both paths dismiss the non-cancellable progress dialog first, and
 * only showError then calls fragment.dismiss().
 */
public class StatementRegisterCallback implements MessageCallback {
    public final StatementRegisterFragment fragment;

    public StatementRegisterCallback(StatementRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showError(String errorMessage) {
        ProgressManager.getInstance().dismiss();
        StatementRegisterFragment.showMessage(fragment, errorMessage);
        fragment.dismiss();
    }

    @Override
    public void showInfo(String message) {
        ProgressManager.getInstance().dismiss();
        StatementRegisterFragment.showMessage(fragment, message);
    }
}
