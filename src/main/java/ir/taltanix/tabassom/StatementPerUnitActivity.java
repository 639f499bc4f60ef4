/*
 * Shows per-unit statement rows (Debt items) in a ListView, right to left, in one of two modes
 * chosen by whether the intent has extras. With extras it asks for the statement of the given year
 * and period, and StatementPerUnitCallback handles the answer. Without extras it asks for the
 * building's debtor units, and StatementPerUnitRetryCallback handles the answer. Both modes use
 * AppConfig.buildingId and send nothing when it is null. refreshAdapter binds items to the list
 * and closes the progress dialog.
 */
package ir.taltanix.tabassom;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import app.api.ApiClient;
import app.common.AppConfig;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.handlers.StatementPerUnitCallback;
import app.handlers.StatementPerUnitRetryCallback;
import app.model.Debt;
import app.adapter.StatementSettingDetailAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementPerUnitActivity extends AppCompatActivity {
    public ListView listView;
    /**
     * Not assigned in this class; refreshAdapter reads it.
     */
    public ArrayList<Debt> items;

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_per_unit_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.statementSettingDetailesActivityListView);

        Bundle extras = getIntent().getExtras();
        // Extras present means the per-period statement of all units.
        if (extras != null) {
            // Either value may be null if missing from the extras; JSONObject.put then leaves that
            // key out of the request.
            String yearId = extras.getString("YEAR_ID");
            String periodId = extras.getString("PERIOD_ID");

            getSupportActionBar().setTitle(Html.fromHtml("<small>صورتحساب به تفکیک واحدهای ساختمان</small>"));

            String buildingId = AppConfig.buildingId;

            if (buildingId != null) {
                JSONObject requestObj = new JSONObject();

                try {
                    JSONArray jsonArray = new JSONArray();

                    JSONObject dataJsonObject = new JSONObject();
                    dataJsonObject.put("building_id", buildingId);
                    dataJsonObject.put("year_id", yearId);
                    // Unlike the details screen, the period here goes out as period_id.
                    dataJsonObject.put("period_id", periodId);

                    jsonArray.put(dataJsonObject);

                    requestObj.put("name", "Statements-getStatementSettingDetailes");
                    requestObj.put("param", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ApiClient.getInstance(this).sendRequest(requestObj, "itemData", new StatementPerUnitCallback(this));
            }
        } else {

            // No extras means the debtor list, requested with the building id alone.
            getSupportActionBar().setTitle(Html.fromHtml("<small>واحدهای بدهکار</small>"));
            String buildingId = AppConfig.buildingId;
            if (buildingId != null) {
                JSONObject requestObj = new JSONObject();

                try {
                    JSONArray jsonArray = new JSONArray();

                    JSONObject dataJsonObject = new JSONObject();
                    dataJsonObject.put("building_id", buildingId);

                    jsonArray.put(dataJsonObject);

                    requestObj.put("name", "Statements-getStatementSettingDebtor");
                    requestObj.put("param", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both modes read the answer under itemData but hand it to different callbacks.
                ApiClient.getInstance(this).sendRequest(requestObj, "itemData", new StatementPerUnitRetryCallback(this));
            }

        }
    }

    /**
     * activity must currently show statement_setting_detailes_activity_layout, since the snackbar
     * is anchored to it.
     */
    public static void showMessage(final StatementPerUnitActivity activity, String msg) {
        SnackbarHelper.show(activity, msg, activity.findViewById(R.id.statement_setting_detailes_activity_layout));
    }

    /**
     * Each call attaches a new adapter over activity.items and closes the dialog. When items is
     * null nothing changes, and the dialog also stays open.
     */
    public static void refreshAdapter(StatementPerUnitActivity activity)
    {
        if (activity.items != null)
        {
            // The row layout and the current items list go to the adapter, and the list view
            // replaces any earlier adapter.
            StatementSettingDetailAdapter adapter = new StatementSettingDetailAdapter(activity, R.layout.statement_setting_detailes_row_layout, activity.items);
            activity.listView.setAdapter(adapter);
            ProgressManager.getInstance().dismiss();
        }
    }
}
