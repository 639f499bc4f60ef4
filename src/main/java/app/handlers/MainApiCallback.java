/*
 * Receives the reply to MainActivity's request: a returned array goes to
 * MainActivity.updateBadges, and a message only has an effect when it reports an expired token.
 */
package app.handlers;

import android.content.Intent;

import app.callbacks.ResultCallback;
import app.common.NotifyHelper;

import ir.taltanix.tabassom.MainActivity;
import ir.taltanix.tabassom.mobile_get_activity;

import org.json.JSONArray;

public class MainApiCallback implements ResultCallback {

    public final MainActivity activity;

    public MainApiCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        // Case is ignored, so "Expired Token" also clears the session and opens
        // mobile_get_activity; any other message is dropped without being shown.
        if (message.toLowerCase().equals("expired token")) {
            NotifyHelper.getInstance().clearSession(this.activity);
            this.activity.startActivity(new Intent(this.activity, mobile_get_activity.class));
        }
    }

    @Override
    public void showList(JSONArray jArray) {
        MainActivity.updateBadges(this.activity, jArray);
    }

}
