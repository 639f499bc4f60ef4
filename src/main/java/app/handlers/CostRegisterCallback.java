/*
 * Loads the cost-title choices from a JSON array into the cost register screen's title spinner,
 * with a placeholder option first; messages and empty arrays go to the screen's message display.
 */
package app.handlers;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.callbacks.ResultCallback;
import app.common.NotifyHelper;
import app.model.IndexedOption;
import ir.taltanix.tabassom.CostRegisterActivity;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CostRegisterCallback implements ResultCallback {
    private final CostRegisterActivity activity;

    public CostRegisterCallback(CostRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        CostRegisterActivity.showMessage(this.activity, message);
    }

    @Override
    public void showList(JSONArray data) {
        // A null array does nothing, leaving the spinner as it was.
        if (data == null)
            return;
        if (data.length() > 0) {
            if (this.activity.titles == null)
                this.activity.titles = new ArrayList<IndexedOption>();
            // The placeholder has index -1, which sets it apart from parsed titles, and it sits at
            // position 0; each call appends, so a repeated call adds a second placeholder and a
            // second set of titles.
            this.activity.titles.add(new IndexedOption(-1,
                    "<< انتخاب عنوان هزینه >>"));
            try {
                // A parse failure only logs; the spinner is still set and holds at least the
                // placeholder.
                this.activity.titles.addAll(NotifyHelper.getInstance().parseDescriptions(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Spinner titlesSpinner = this.activity.findViewById(R.id.spCostRegisterTitle);
            ArrayAdapter<IndexedOption> adapter = new ArrayAdapter<IndexedOption>(this.activity,
                    android.R.layout.simple_spinner_item, this.activity.titles);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            titlesSpinner.setAdapter(adapter);
        } else {
            CostRegisterActivity.showMessage(this.activity, "خطا در دریافت لیست عناوین هزینه.");
        }
    }
}
