package app.common;

import app.callbacks.MessageCallback;

/**
 * Handles the poll save reply. Both paths first dismiss the progress dialog opened on submit, and
 * only showError goes on to call fragment.dismiss().
 */
public class PollRegisterCallback implements MessageCallback {
    public final PollRegisterFragment fragment;

    public PollRegisterCallback(PollRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showError(String errorMessage) {
        ProgressManager.getInstance().dismiss();
        PollRegisterFragment.showMessage(fragment, errorMessage);
        fragment.dismiss();
    }

    @Override
    public void showInfo(String message) {
        ProgressManager.getInstance().dismiss();
        PollRegisterFragment.showMessage(fragment, message);
    }
}
