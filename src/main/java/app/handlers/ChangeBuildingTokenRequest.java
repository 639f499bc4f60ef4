/*
 * A Volley JSON request whose body and listeners come from the caller and whose headers carry a
 * JSON content type and the current AppConfig.token as Authorization.
 */
package app.handlers;

import android.content.Context;

import app.common.AppConfig;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for a token for another building, sent with the current token.
 */
public class ChangeBuildingTokenRequest extends JsonObjectRequest {

    public ChangeBuildingTokenRequest(Context context, int method, String url, JSONObject body,
                                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json; charset=utf-8");
        // Read at send time, so the token held before the building switch is the one that
        // authorises it.
        params.put("Authorization", AppConfig.token);
        return params;
    }
}
