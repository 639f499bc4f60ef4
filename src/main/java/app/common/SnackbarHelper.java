package app.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows messages as snackbars and tints icons.
 */
public class SnackbarHelper {

    /**
     * Shows message in a long snackbar on anchorView.
     */
    public static void show(Context context, String message, View anchorView) {
        Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG).show();
    }

    public static void setIconTint(ImageView imageView, ColorStateList tint) {
        ImageViewCompat.setImageTintList(imageView, tint);
    }
}
