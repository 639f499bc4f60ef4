/*
 * Lists the buildings the user may access, fetched from the server, and can restart the app.
 * onCreate sets a right-to-left layout, shows a progress dialog, finds the list view and sends a
 * named query for page 1, handing a ChangeBuildingCallback this activity. showError and restartApp
 * are static helpers that take the activity as an argument.
 */
package ir.taltanix.tabassom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import app.common.ProgressManager;
import app.common.SnackbarHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;

import app.handlers.ChangeBuildingCallback;

import app.model.BuildingItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBuildingActivity extends AppCompatActivity {

    public ListView buildingList;
    public ArrayList<BuildingItem> buildings ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_building_activity);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>تغییر ساختمان پیش فرض</small>"));
        ProgressManager.getInstance().show(this, "بازآوری اطلاعات از سرور، لطفا منتظر بمانید ...");

        buildingList=findViewById(R.id.ChangeBuildingListView);

        JSONObject data = new JSONObject();
        try {

            JSONArray param = new JSONArray();

            JSONObject qData = new JSONObject();
            // Only the first page is requested here.
            qData.put("page_no",1);
            param.put(qData);

            data.put("name","Profiles-getAccessBuildingItems");
            data.put("param", param);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // send a request to server in order to get the accessible buildings
        ApiClient.getInstance(this).sendRequest(data,"items",new ChangeBuildingCallback(this));
    }

    static public void showError(ChangeBuildingActivity activity,String msg)
    {
        SnackbarHelper.show(activity,msg,activity.findViewById(R.id.change_building_activity_layout));
    }

    /**
     * makeRestartActivityTask builds an intent that clears the task and starts the app's launch
     * activity as its root; exit(0) then ends the process, so every screen and all in-memory state
     * are rebuilt from scratch.
     */
    public static void restartApp(ChangeBuildingActivity activity) {
        try{
            Intent restartIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            restartIntent = Intent.makeRestartActivityTask(restartIntent.getComponent());
            activity.startActivity(restartIntent);
            Runtime.getRuntime().exit(0);
        }catch(Exception ex){

            SnackbarHelper.show(activity,ex.getMessage(),activity.findViewById(R.id.change_building_activity_layout));
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
}
