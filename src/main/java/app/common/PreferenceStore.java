package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's stored preferences, where the session is kept between launches.
 */
public class PreferenceStore {
    public static PreferenceStore instance;
    public SharedPreferences preferences;

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) instance = new PreferenceStore(context.getApplicationContext());
        return instance;
    }

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
