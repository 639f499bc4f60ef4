package app.util;

import android.widget.EditText;

/**
 * Small helpers for text fields.
 */
public class TextBuilder {

    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().isEmpty();
    }
}
