package app.common;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows messages as snackbars.
 */
public class SnackbarHelper {

    /**
     * Shows message in a long snackbar on anchorView.
     */
    public static void show(Context context, String message, View anchorView) {
        Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG).show();
    }
}
