/*
 * Fills StatementDetailesActivity's list from a reply: message replies close the progress dialog
 * and show the text, while array replies are parsed by NotifyHelper.parseCalcRules, appended to
 * the activity's items and bound to the ListView through a new StatementDetailAdapter.
 */
package app.handlers;

import ir.taltanix.tabassom.R;
import ir.taltanix.tabassom.StatementDetailesActivity;

import app.adapter.StatementDetailAdapter;
import app.callbacks.ResultCallback;
import app.common.NotifyHelper;
import app.common.ProgressManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StatementDetailsCallback implements ResultCallback {

    public final StatementDetailesActivity activity;

    public StatementDetailsCallback(StatementDetailesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        ProgressManager.getInstance().dismiss();
        StatementDetailesActivity.showMessage(this.activity, message);
    }

    @Override
    public void showList(JSONArray jArray) {
        // A null array returns at once, before the dismiss at the end.
        if (jArray == null) {
            return;
        }
        if (jArray.length() > 0) {
            if (this.activity.items == null) {
                this.activity.items = new ArrayList<>();
            }
            try {
                // Items are appended, so a second reply adds to the rows already held; if parsing
                // throws, the error text is shown and the earlier items stay.
                this.activity.items.addAll(NotifyHelper.getInstance().parseCalcRules(jArray));
            } catch (JSONException e) {
                e.printStackTrace();
                StatementDetailesActivity.showMessage(this.activity, e.getMessage());
            }
            if (this.activity.items != null) {
                // The adapter is rebuilt over the whole list on every non-empty reply, including
                // after a parse error.
                StatementDetailAdapter adapter = new StatementDetailAdapter(this.activity, R.layout.statement_detailes_row_layout, this.activity.items);
                this.activity.listView.setAdapter(adapter);
                ProgressManager.getInstance().dismiss();
            }
        } else {
            StatementDetailesActivity.showMessage(this.activity,
                    "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u062c\u0647\u062a \u0646\u0645\u0627\u06cc\u0634 \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.");
        }
        ProgressManager.getInstance().dismiss();
    }

}
