/*
 * Handles the reply to the manager transfer request sent by ManagerChangeDialog. On failure it
 * hides the progress indicator and shows the message. On success it does the same, then removes
 * the stored "token" preference and relaunches the package's launch activity before dismissing the
 * dialog.
 */
package app.common;

import android.content.Intent;
import android.content.SharedPreferences;

import app.callbacks.MessageCallback;

public class ManagerChangeCallback implements MessageCallback {
    public final ManagerChangeDialog dialog;

    public ManagerChangeCallback(ManagerChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        ManagerChangeDialog.showSnackbar(dialog, message);
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        ManagerChangeDialog.showSnackbar(dialog, message);
        SharedPreferences.Editor editor = PreferenceStore.getInstance(dialog.getActivity()).preferences.edit();
        editor.remove("token");
        // commit() writes synchronously, so the token is already removed when the relaunch below
        // starts.
        editor.commit();
        // Restart the app after the management has been handed over.
        Intent intent = dialog.getActivity().getPackageManager().getLaunchIntentForPackage(dialog.getActivity().getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of the launch
        // activity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dialog.startActivity(intent);
        dialog.dismiss();
    }
}
