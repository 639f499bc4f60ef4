package app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

/**
 * One shared progress dialog for the app. show and dismiss act on whichever dialog was created
 * last.
 */
public class ProgressManager {
    public static ProgressManager instance;
    public ProgressDialog dialog;

    /**
     * Creates an instance in singleton scope.
     *
     * @return an instance
     */
    public static synchronized ProgressManager getInstance() {
        if (instance == null) instance = new ProgressManager();
        return instance;
    }

    /**
     * Make the progress dialog inactive.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Shows the progress dialog for the given context.
     *
     * @param context the context to show the dialog on
     * @param title   the message shown in the dialog
     */
    public void show(Context context, String title) {
        if (context == null) return;
        // While a dialog is showing, a second show is ignored, and its message is not updated.
        if (dialog != null && dialog.isShowing()) return;
        dialog = new ProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by the user. It stays up until dismiss() is called.
        dialog.setCancelable(false);
        dialog.setMessage(title);
        dialog.show();
    }
}
