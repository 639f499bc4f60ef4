/*
 * Reports the outcome of a settings change on the user settings screen.
 */
package app.handlers;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;
import ir.taltanix.tabassom.UserSettingActivity;

/**
 * Shows successes and failures the same way, after dismissing the progress dialog.
 */
public class UserSettingMessageCallback implements MessageCallback {
    private final UserSettingActivity activity;

    public UserSettingMessageCallback(UserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        UserSettingActivity.showMessage(this.activity, message);
    }

    @Override
    public void showSuccess(String message) {
        // Success leaves the screen's fields as they are, unlike the cost register handler, which
        // clears its form.
        ProgressManager.getInstance().dismiss();
        UserSettingActivity.showMessage(this.activity, message);
    }
}
