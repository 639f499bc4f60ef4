/*
 * Shows the calculation rules behind one statement period in a right-to-left ListView. onCreate
 * reads BUILDING_ID, YEAR_ID, PERIOD_ID and TITLE from the intent extras. Only when a building id
 * is present does it send a single request, whose response goes to a StatementDetailsCallback
 * given this activity. listView and items are public, so that callback can reach them. showMessage
 * anchors a snackbar on statementDetailesLayout.
 */
package ir.taltanix.tabassom;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import app.api.ApiClient;
import app.common.SnackbarHelper;
import app.handlers.StatementDetailsCallback;
import app.model.CalcRule;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementDetailesActivity extends AppCompatActivity {
    public ListView listView;

    /**
     * Not assigned anywhere in this class.
     */
    public ArrayList<CalcRule> items;

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_detailes_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.StatementDetailesActivityListView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        Bundle extras = getIntent().getExtras();
        // All four stay null without extras, and then no request is sent.
        String buildingId = null;
        String yearId = null;
        String periodId = null;
        String title = null;

        if (extras != null) {
            buildingId = extras.getString("BUILDING_ID");
            yearId = extras.getString("YEAR_ID");
            periodId = extras.getString("PERIOD_ID");
            title = extras.getString("TITLE");
        }
        getSupportActionBar().setTitle(Html.fromHtml("<small>جزییات " + title + "</small>"));

        if (buildingId != null) {
            JSONObject requestObj = new JSONObject();

            try {
                JSONArray jsonArray = new JSONArray();

                JSONObject dataJsonObject = new JSONObject();
                dataJsonObject.put("building_id", buildingId);
                dataJsonObject.put("year_id", yearId);
                // The period id is sent under the key month_id.
                dataJsonObject.put("month_id", periodId);

                jsonArray.put(dataJsonObject);

                requestObj.put("name", "Statements-getStatementDetailes");
                requestObj.put("param", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // No progress dialog is shown on this screen, so the callback alone handles success
            // and error display.
            ApiClient.getInstance(this).sendRequest(requestObj, "stmDetailes", new StatementDetailsCallback(this));
        }
    }

    /**
     * activity must currently show statementDetailesLayout, since the snackbar is anchored to it.
     */
    public static void showMessage(final StatementDetailesActivity activity, String msg) {
        SnackbarHelper.show(activity, msg, activity.findViewById(R.id.statementDetailesLayout));
    }
}
