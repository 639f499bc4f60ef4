/*
 * Handles a tap on a building row. It marks the row as selected in the adapter, then posts a token
 * request for that building's id to the app's base URL through the shared request queue.
 * ChangeBuildingSuccessListener and ChangeBuildingErrorListener handle the reply.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.adapter.ChangeBuildingAdapter;
import app.common.AppConfig;
import app.common.RequestQueueManager;
import ir.taltanix.tabassom.ChangeBuildingActivity;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBuildingItemClickListener implements AdapterView.OnItemClickListener {
    private final ChangeBuildingActivity activity;
    private final ChangeBuildingAdapter adapter;

    public ChangeBuildingItemClickListener(ChangeBuildingActivity activity,
                                           ChangeBuildingAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection state lives in the adapter, and notifyDataSetChanged redraws the rows with the
        // new selected position.
        this.adapter.selectedPosition = position;
        this.adapter.initialized = true;
        this.adapter.notifyDataSetChanged();
        // The position indexes the activity's buildings list, the same list the adapter was built
        // on.
        String buildingIdStr = this.activity.buildings.get(position).buildingId;
        // request a new token for the selected building
        JSONObject body = new JSONObject();
        // The body has the form {name: ..., param: [{building_id: id}]}; a JSON error here only
        // logs, and the request is still sent.
        try {
            JSONArray params = new JSONArray();
            JSONObject param = new JSONObject();
            param.put("building_id", buildingIdStr);
            params.put(param);
            body.put("name", "Authentication-generateTokenWhenChangeBuilding");
            body.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChangeBuildingTokenRequest request = new ChangeBuildingTokenRequest(this.activity, Request.Method.POST,
                AppConfig.baseUrl, body,
                new ChangeBuildingSuccessListener(this.activity),
                new ChangeBuildingErrorListener(this.activity));
        RequestQueueManager.getInstance(this.activity).addToRequestQueue(request);
    }
}
