/*
 * Volley error handler for the change-building token request: it shows the server's message on the
 * building screen when one can be read, then logs the error and dismisses the progress dialog.
 */
package app.handlers;

import app.common.ProgressManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ir.taltanix.tabassom.ChangeBuildingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBuildingErrorListener implements Response.ErrorListener {
    private final ChangeBuildingActivity activity;

    public ChangeBuildingErrorListener(ChangeBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            try {
                // Only HTTP 417 is read, as a JSON body whose result field is the text; other
                // codes and a missing response only log and dismiss.
                if (error.networkResponse.statusCode == 417) {
                    String data = new String(error.networkResponse.data);
                    JSONObject objError = new JSONObject(data);
                    String message = objError.getString("result");
                    ChangeBuildingActivity.showError(this.activity, message);
                }
            } catch (JSONException e) {
                error.printStackTrace();
            }
        }
        error.printStackTrace();
        ProgressManager.getInstance().dismiss();
    }
}
