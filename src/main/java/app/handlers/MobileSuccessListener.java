/*
 * Handles the reply to the mobile-number request: on status 200 it opens the authentication screen
 * and passes the entered number along as the MOBILE_NO extra.
 */
package app.handlers;

import android.content.Intent;

import app.common.ProgressManager;
import com.android.volley.Response;
import ir.taltanix.tabassom.authentication_get_activity;
import ir.taltanix.tabassom.mobile_get_activity;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSuccessListener implements Response.Listener<JSONObject> {
    private final mobile_get_activity activity;

    public MobileSuccessListener(mobile_get_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {

        try {
            // The progress closes on any status. A missing status field lands in the catch block,
            // which shows the exception message.
            ProgressManager.getInstance().dismiss();
            // Any other status shows nothing and stays on this screen.
            if (jsonResponse.getInt("status") == 200) {
                Intent intent = new Intent(this.activity.getApplicationContext(),
                        authentication_get_activity.class);
                // The number is read from the activity's mobileNumber field as it is when the
                // reply arrives.
                intent.putExtra("MOBILE_NO", this.activity.mobileNumber);
                this.activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressManager.getInstance().dismiss();
            mobile_get_activity.showMessage(this.activity, e.getMessage());
        }
    }
}
