/*
 * Handles the reply to a change-building token request. On status 200 it replaces the AppConfig
 * session fields with the new building's values, writes each one to SharedPreferences and restarts
 * the app through ChangeBuildingActivity.restartApp. Any other status or a JSON error dismisses
 * the progress dialog and shows a message on the building screen. It reads the same JSON fields
 * and writes the same preference keys as the authentication success handler.
 */
package app.handlers;

import android.content.SharedPreferences;

import app.common.AppConfig;
import app.common.PreferenceStore;
import app.common.ProgressManager;
import com.android.volley.Response;
import ir.taltanix.tabassom.ChangeBuildingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBuildingSuccessListener implements Response.Listener<JSONObject> {
    private final ChangeBuildingActivity activity;

    public ChangeBuildingSuccessListener(ChangeBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        try {
            // Any status other than 200 closes the progress and shows the body's result. A missing
            // status field lands in the catch block.
            if (jsonResponse.getInt("status") == 200) {
                // The stored token carries a Bearer prefix: a token abc becomes "Bearer abc".
                AppConfig.token = "Bearer " +
                        jsonResponse.getJSONObject("result")
                                .getString("token");
                // Only the first user_info entry is used; an empty array throws after the token is
                // already set in AppConfig, leaving the other fields as they were and nothing
                // written to preferences.
                JSONArray userInfo = jsonResponse.getJSONObject("result")
                        .getJSONArray("user_info");
                AppConfig.buildingId = userInfo.getJSONObject(0).getString("building_id");
                AppConfig.buildingName = userInfo.getJSONObject(0).getString("buil_name");
                AppConfig.buildingValidate = userInfo.getJSONObject(0).getString("validate");
                AppConfig.firstName = userInfo.getJSONObject(0).getString("name");
                AppConfig.lastName = userInfo.getJSONObject(0).getString("family");
                AppConfig.userType = userInfo.getJSONObject(0).getString("type");
                // One editor and one synchronous commit per key; the keys differ from the JSON
                // names, for example buil_name is stored as building_name and family as lname.
                SharedPreferences.Editor tokenEditor = PreferenceStore.getInstance(this.activity).preferences.edit();
                tokenEditor.putString("token", AppConfig.token);
                tokenEditor.commit();
                SharedPreferences.Editor buildingIdEditor = PreferenceStore.getInstance(this.activity).preferences.edit();
                buildingIdEditor.putString("building_id", AppConfig.buildingId);
                buildingIdEditor.commit();
                SharedPreferences.Editor buildingNameEditor = PreferenceStore.getInstance(this.activity).preferences.edit();
                buildingNameEditor.putString("building_name", AppConfig.buildingName);
                buildingNameEditor.commit();
                SharedPreferences.Editor buildingValidateEditor = PreferenceStore.getInstance(this.activity).preferences.edit();
                buildingValidateEditor.putString("building_validate", AppConfig.buildingValidate);
                buildingValidateEditor.commit();
                SharedPreferences.Editor firstNameEditor = PreferenceStore.getInstance(this.activity).preferences.edit();
                firstNameEditor.putString("fname", AppConfig.firstName);
                firstNameEditor.commit();
                SharedPreferences.Editor lastNameEditor = PreferenceStore.getInstance(this.activity).preferences.edit();
                lastNameEditor.putString("lname", AppConfig.lastName);
                lastNameEditor.commit();
                SharedPreferences.Editor userTypeEditor = PreferenceStore.getInstance(this.activity).preferences.edit();
                userTypeEditor.putString("user_type", AppConfig.userType);
                userTypeEditor.commit();
                // The restart runs only after every preference is committed; the progress dialog
                // is not dismissed on this path.
                ChangeBuildingActivity.restartApp(this.activity);
            } else {
                ProgressManager.getInstance().dismiss();
                ChangeBuildingActivity.showError(this.activity, jsonResponse.getString("result"));
            }
        } catch (JSONException e) {
            // A JSON error shows the exception's own message rather than any server text.
            e.printStackTrace();
            ProgressManager.getInstance().dismiss();
            ChangeBuildingActivity.showError(this.activity, e.getMessage());
        }
    }
}
