/*
 * Handles a successful authentication reply: on status 200 it fills the shared AppConfig session
 * fields from the result object, writes each one to the app's SharedPreferences, and opens the
 * main screen. The token is kept with a Bearer prefix in both places, so later readers get it in
 * header form. A JSON error dismisses the progress dialog and shows the exception's message on the
 * authentication screen.
 */
package app.handlers;

import android.content.Intent;
import android.content.SharedPreferences;

import app.common.AppConfig;
import app.common.PreferenceStore;
import app.common.ProgressManager;
import com.android.volley.Response;
import ir.taltanix.tabassom.MainActivity;
import ir.taltanix.tabassom.authentication_get_activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationSuccessListener implements Response.Listener<JSONObject> {
    private final authentication_get_activity activity;

    public AuthenticationSuccessListener(authentication_get_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {

        try {
            // Any other status does nothing here: no message is shown and the progress dialog
            // stays open. A missing status field throws and goes to the catch block.
            if (jsonResponse.getInt("status") == 200) {
                // Example: a token of abc is stored as "Bearer abc".
                AppConfig.token = "Bearer " +
                        jsonResponse.getJSONObject("result")
                                .getString("token");
                // Only the first user_info entry is read; an empty array throws from
                // getJSONObject(0) after the token is already set in AppConfig, leaving the other
                // fields unchanged and nothing written to preferences.
                JSONArray userInfo = jsonResponse.getJSONObject("result")
                        .getJSONArray("user_info");
                AppConfig.buildingId = userInfo.getJSONObject(0).getString("building_id");
                AppConfig.buildingName = userInfo.getJSONObject(0).getString("buil_name");
                AppConfig.buildingValidate = userInfo.getJSONObject(0).getString("validate");
                AppConfig.firstName = userInfo.getJSONObject(0).getString("name");
                AppConfig.lastName = userInfo.getJSONObject(0).getString("family");
                AppConfig.userType = userInfo.getJSONObject(0).getString("type");
                // Each value gets its own editor and a synchronous commit, under keys that differ
                // from the JSON names: buil_name is stored as building_name, name as fname and
                // family as lname.
                SharedPreferences.Editor tokenEditor = PreferenceStore.getInstance(activity).preferences.edit();
                tokenEditor.putString("token", AppConfig.token);
                tokenEditor.commit();
                SharedPreferences.Editor buildingIdEditor = PreferenceStore.getInstance(activity).preferences.edit();
                buildingIdEditor.putString("building_id", AppConfig.buildingId);
                buildingIdEditor.commit();
                SharedPreferences.Editor buildingNameEditor = PreferenceStore.getInstance(activity).preferences.edit();
                buildingNameEditor.putString("building_name", AppConfig.buildingName);
                buildingNameEditor.commit();
                SharedPreferences.Editor buildingValidateEditor = PreferenceStore.getInstance(activity).preferences.edit();
                buildingValidateEditor.putString("building_validate", AppConfig.buildingValidate);
                buildingValidateEditor.commit();
                SharedPreferences.Editor firstNameEditor = PreferenceStore.getInstance(activity).preferences.edit();
                firstNameEditor.putString("fname", AppConfig.firstName);
                firstNameEditor.commit();
                SharedPreferences.Editor lastNameEditor = PreferenceStore.getInstance(activity).preferences.edit();
                lastNameEditor.putString("lname", AppConfig.lastName);
                lastNameEditor.commit();
                SharedPreferences.Editor userTypeEditor = PreferenceStore.getInstance(activity).preferences.edit();
                userTypeEditor.putString("user_type", AppConfig.userType);
                userTypeEditor.commit();
                // The main screen starts only after every preference commit has run.
                Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressManager.getInstance().dismiss();
            authentication_get_activity.showMessage(activity, e.getMessage());
        }
    }
}
