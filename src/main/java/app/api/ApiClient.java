/*
 * Sends a JSON POST to AppConfig.baseUrl through the shared request queue and turns the reply into
 * a list or a message for a ResultCallback. sendRequest attaches a success listener that branches
 * on the reply's status, an error listener that reads the refused reply's body, and headers that
 * carry AppConfig.token. getInstance keeps one client per process, built on the application
 * context.
 */
package app.api;

import android.content.Context;

import app.callbacks.ResultCallback;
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
 * Posts list requests to the server and hands the array under the given key of the reply's result
 * to a ResultCallback.
 */
public class ApiClient {
    public static ApiClient instance;
    public Context context;
    public String sessionToken = "";

    /**
     * Lazily builds the one instance; synchronized so two first callers cannot each create one.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) instance = new ApiClient(context.getApplicationContext());
        return instance;
    }

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * On status 200 the array under key in the result object goes to showList (null where there is
     * none). Another status's or a refusal's "result" text, or the connection error, goes to
     * showMessage.
     */
    public void sendRequest(JSONObject body, final String key, final ResultCallback callback) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST, AppConfig.baseUrl, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing or non-numeric status throws JSONException, so showMessage gets
                    // the exception's text instead of a list.
                    if (response.getInt("status") == 200) {
                        JSONObject result = response.optJSONObject("result");
                        // An absent result object or key gives null, so the callback must accept
                        // null as well as an empty array.
                        callback.showList(result != null ? result.optJSONArray(key) : null);
                    } else {
                        callback.showMessage(response.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.showMessage(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // No networkResponse means no HTTP reply came back, as on a refused connection or
                // a timeout, so there is no body to read.
                if (error.networkResponse == null) {
                    callback.showMessage("خطای برقراری ارتباط با سرور");
                    return;
                }
                try {
                    // A refusal body that is not JSON, or has no result text, ends in the catch
                    // below.
                    JSONObject errorObject = new JSONObject(new String(error.networkResponse.data));
                    callback.showMessage(errorObject.getString("result"));
                } catch (JSONException e) {
                    callback.showMessage(e.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                // Volley asks for the headers when it sends the request, so whatever token
                // AppConfig holds at that moment is used.
                params.put("Authorization", AppConfig.token);
                return params;
            }
        };
        RequestQueueManager.getInstance(context).addToRequestQueue(jsonRequest);
    }
}
