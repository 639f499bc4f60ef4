/*
 * Handles a debt-list reply for StatementPerUnitActivity: messages close the progress dialog and
 * are shown, and arrays parsed by NotifyHelper.parseDebts are added to the activity's items before
 * refreshAdapter redraws them.
 */
package app.handlers;

import ir.taltanix.tabassom.StatementPerUnitActivity;

import app.callbacks.ResultCallback;
import app.common.NotifyHelper;
import app.common.ProgressManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StatementPerUnitRetryCallback implements ResultCallback {

    public final StatementPerUnitActivity activity;

    public StatementPerUnitRetryCallback(StatementPerUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        ProgressManager.getInstance().dismiss();
        StatementPerUnitActivity.showMessage(this.activity, message);
    }

    @Override
    public void showList(JSONArray jArray) {
        if (jArray == null) {
            return;
        }
        // An empty array shows a fixed notice instead of redrawing; a null one returns without
        // closing the progress dialog.
        if (jArray.length() > 0) {
            if (this.activity.items == null) {
                this.activity.items = new ArrayList<>();
            }
            try {
                // Rows add to the existing items rather than replacing them, so repeated replies
                // accumulate; a parse error leaves items unchanged and shows its text.
                this.activity.items.addAll(NotifyHelper.getInstance().parseDebts(jArray));
            } catch (JSONException e) {
                e.printStackTrace();
                StatementPerUnitActivity.showMessage(this.activity, e.getMessage());
            }
            StatementPerUnitActivity.refreshAdapter(this.activity);
        } else {
            StatementPerUnitActivity.showMessage(this.activity,
                    "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u062c\u0647\u062a \u0646\u0645\u0627\u06cc\u0634 \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.");
        }
        ProgressManager.getInstance().dismiss();
    }

}
