/*
 * Volley error handler for the authentication request: it shows the server's message on the
 * authentication screen when one can be read, then logs the error and dismisses the shared
 * progress dialog.
 */
package app.handlers;

import app.common.ProgressManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ir.taltanix.tabassom.authentication_get_activity;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationErrorListener implements Response.ErrorListener {
    private final authentication_get_activity activity;

    public AuthenticationErrorListener(authentication_get_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            try {
                // Only HTTP 417 is read, as a JSON body whose result field holds the text; other
                // status codes and a missing response show nothing and just log and dismiss.
                if (error.networkResponse.statusCode == 417) {
                    String data = new String(error.networkResponse.data);
                    JSONObject objError = new JSONObject(data);
                    String message = objError.getString("result");
                    authentication_get_activity.showMessage(activity, message);
                }
            } catch (JSONException e) {
                error.printStackTrace();
            }
        }
        error.printStackTrace();
        ProgressManager.getInstance().dismiss();
    }
}
