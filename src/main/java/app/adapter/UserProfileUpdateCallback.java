/*
 * Reports the outcome of UserProfileAdapter.updateStatus: success and failure both dismiss the
 * shared progress indicator that call showed and show the server's message in a snackbar on the
 * user profile layout, which needs the adapter's context to be an Activity.
 */
package app.adapter;

import android.app.Activity;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;
import app.common.SnackbarHelper;

import ir.taltanix.tabassom.R;

public class UserProfileUpdateCallback implements MessageCallback {

    private final UserProfileAdapter adapter;

    public UserProfileUpdateCallback(UserProfileAdapter userProfileAdapter) {
        this.adapter = userProfileAdapter;
    }


    @Override
    public void showFailure(String message) {

        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(adapter.context, message, ((Activity) adapter.context).findViewById(R.id.user_profile_activity_layout));

    }

    @Override
    public void showSuccess(String message) {

        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(adapter.context, message, ((Activity) adapter.context).findViewById(R.id.user_profile_activity_layout));
    }
}
