/*
 * Loads the period-year choices from a JSON array into the cost register screen's year spinner,
 * with a placeholder first; messages and empty arrays go to the screen's message display.
 */
package app.handlers;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.callbacks.ResultCallback;
import app.common.NotifyHelper;
import app.model.AltOption;
import ir.taltanix.tabassom.CostRegisterActivity;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CostYearCallback implements ResultCallback {
    private final CostRegisterActivity activity;

    public CostYearCallback(CostRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        CostRegisterActivity.showMessage(this.activity, message);
    }

    @Override
    public void showList(JSONArray data) {
        // A null array returns without touching the spinner.
        if (data == null)
            return;
        if (data.length() > 0) {
            if (this.activity.years == null)
                this.activity.years = new ArrayList<AltOption>();
            // The placeholder's id is the string "-1", which sets it apart from parsed ids, and it
            // stays at position 0; each call appends, so a repeated call adds another placeholder.
            this.activity.years.add(new AltOption("-1",
                    "<< انتخاب سال دوره >>"));
            try {
                // On a parse failure the spinner still shows at least the placeholder.
                this.activity.years.addAll(NotifyHelper.getInstance().parseIdNames(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Spinner yearSpinner = this.activity.findViewById(R.id.spCostRegisterYear);
            ArrayAdapter<AltOption> adapter = new ArrayAdapter<AltOption>(this.activity,
                    android.R.layout.simple_spinner_item, this.activity.years);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(adapter);
        } else {
            CostRegisterActivity.showMessage(this.activity, "خطا در دریافت لیست سال مالی هزینه.");
        }
    }
}
