/*
 * Feeds debt rows into StatementPerUnitActivity: a message reply closes the progress dialog and
 * shows the text, while an array reply is parsed by NotifyHelper.parseDebts, appended to the
 * activity's items and redrawn by refreshAdapter.
 */
package app.handlers;

import ir.taltanix.tabassom.StatementPerUnitActivity;

import app.callbacks.ResultCallback;
import app.common.NotifyHelper;
import app.common.ProgressManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StatementPerUnitCallback implements ResultCallback {

    public final StatementPerUnitActivity activity;

    public StatementPerUnitCallback(StatementPerUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        ProgressManager.getInstance().dismiss();
        StatementPerUnitActivity.showMessage(this.activity, message);
    }

    @Override
    public void showList(JSONArray jArray) {
        // A null array returns before the final dismiss, so the progress dialog is not closed
        // here.
        if (jArray == null) {
            return;
        }
        if (jArray.length() > 0) {
            if (this.activity.items == null) {
                this.activity.items = new ArrayList<>();
            }
            try {
                // Appending keeps earlier rows; on a parse error nothing from this reply is added,
                // the error text is shown, and refreshAdapter still runs.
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
