/*
 * Volley error handler for the mobile-number request: it shows the server's message or a fixed
 * connection-error text on the mobile screen, then logs the error and dismisses the progress
 * dialog.
 */
package app.handlers;

import app.common.ProgressManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ir.taltanix.tabassom.mobile_get_activity;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileErrorListener implements Response.ErrorListener {
    private final mobile_get_activity activity;

    public MobileErrorListener(mobile_get_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            try {
                // Only HTTP 417 is read, as JSON with the text in its result field; other status
                // codes only log.
                if (error.networkResponse.statusCode == 417) {
                    String data = new String(error.networkResponse.data);
                    JSONObject objError = new JSONObject(data);
                    String message = objError.getString("result");
                    mobile_get_activity.showMessage(this.activity, message);
                }
            } catch (JSONException e) {
                error.printStackTrace();
            }
        } else {
            // A missing network response, such as a timeout or no connection, gets a fixed message
            // instead.
            mobile_get_activity.showMessage(this.activity, "خطای برقراری ارتباط با سرور");
        }
        error.printStackTrace();
        ProgressManager.getInstance().dismiss();
    }
}
