/*
 * Sends a JSON POST to AppConfig.baseUrl through the shared request queue and reports one text of
 * the reply, chosen by the caller's key, to a MessageCallback as success or failure. The success
 * listener branches on status, the error listener reads the refusal body with the same key, and
 * the headers carry AppConfig.token. getInstance keeps one client per process on the application
 * context.
 */
package app.api;

import android.content.Context;

import app.callbacks.MessageCallback;
import app.common.AppConfig;
import app.common.RequestQueueManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts save requests to the server and hands the reply's text under the given key to a
 * MessageCallback: a saved result goes to showSuccess, the callbacks' path that closes or clears
 * the form; another status, a refusal or a failed connection goes to showFailure.
 */
public class SettingsApiClient {
    public static SettingsApiClient instance;
    public Context context;
    public String sessionToken = "";

    /**
     * Lazily builds the one instance; synchronized so concurrent first callers share it.
     */
    public static synchronized SettingsApiClient getInstance(Context context) {
        if (instance == null) instance = new SettingsApiClient(context.getApplicationContext());
        return instance;
    }

    public SettingsApiClient(Context context) {
        this.context = context;
    }

    public void sendRequest(JSONObject body, final String key, final MessageCallback callback) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST, AppConfig.baseUrl, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("status") == 200) {
                        // Unlike ApiClient, the key is read at the top level of the reply. If the
                        // key is missing, even a 200 reply ends in showFailure with the
                        // exception's text.
                        callback.showSuccess(response.getString(key));
                    } else {
                        callback.showFailure(response.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.showFailure(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // No HTTP reply at all, so a fixed connection-error text is shown instead of a
                // server text.
                if (error.networkResponse == null) {
                    callback.showFailure("خطای برقراری ارتباط با سرور");
                    return;
                }
                try {
                    JSONObject errorObject = new JSONObject(new String(error.networkResponse.data));
                    // The refusal body must carry the same key; otherwise the catch reports the
                    // parse error.
                    callback.showFailure(errorObject.getString(key));
                } catch (JSONException e) {
                    callback.showFailure(e.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                // Read when Volley builds the headers at send time, not when the request is
                // created.
                params.put("Authorization", AppConfig.token);
                return params;
            }
        };
        RequestQueueManager.getInstance(context).addToRequestQueue(jsonRequest);
    }
}
