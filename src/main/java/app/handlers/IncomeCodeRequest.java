/*
 * A Volley JSON request for the sign-in code that sets only a JSON content type header.
 */
package app.handlers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The sign-in request: posts the body as JSON, without an Authorization header.
 */
public class IncomeCodeRequest extends JsonObjectRequest {

    public IncomeCodeRequest(Context context, int method, String url, JSONObject body,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // No Authorization is added; the number screen that sends this request runs only when no
        // token is stored.
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json; charset=utf-8");
        return params;
    }
}
