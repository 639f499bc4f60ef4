package app.common;

import app.callbacks.MessageCallback;

/**
 * Handles the poll save reply. Both paths first dismiss the progress dialog opened on submit, and
 * only showSuccess goes on to call fragment.dismiss().
 */
public class PollRegisterCallback implements MessageCallback {
    public final PollRegisterFragment fragment;

    public PollRegisterCallback(PollRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        PollRegisterFragment.showMessage(fragment, message);
        fragment.dismiss();
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        PollRegisterFragment.showMessage(fragment, message);
    }
}
