package app.common;

import app.callbacks.MessageCallback;

/**
 * Reports the outcome of saving. On success it also calls dismiss() on the fragment after the
 * message is shown.
 */
public class SaveMemberCallback implements MessageCallback {
    public final UserProfileRegisterFragment profileFragment;

    public SaveMemberCallback(UserProfileRegisterFragment fragment) {
        this.profileFragment = fragment;
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        UserProfileRegisterFragment.showResultMessage(this.profileFragment, message);
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        UserProfileRegisterFragment.showResultMessage(this.profileFragment, message);
        this.profileFragment.dismiss();
    }
}
