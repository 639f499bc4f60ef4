/*
 * Applies the user's saved settings to the settings screen's two switches, reading the first entry
 * of a JSON array. It clears the activity's isLoadingSettings flag on every path. It dismisses the
 * progress dialog on all paths except a null array.
 */
package app.handlers;

import app.callbacks.ResultCallback;
import app.common.ProgressManager;
import ir.taltanix.tabassom.UserSettingActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class UserSettingCallback implements ResultCallback {
    private final UserSettingActivity activity;

    public UserSettingCallback(UserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        // The error message is not shown to the user; only the loading state is reset.
        ProgressManager.getInstance().dismiss();
        this.activity.isLoadingSettings = false;
    }

    @Override
    public void showList(JSONArray data) {
        if (data == null) {
            this.activity.isLoadingSettings = false;
            return;
        }
        if (data.length() > 0) {
            try {
                final int fund_negative = data.getJSONObject(0).getInt("fund_neg");
                final int debtor_list = data.getJSONObject(0).getInt("debtor_list");
                // Any value above zero turns a switch on: 1 checks it, while 0 or a negative value
                // unchecks it.
                this.activity.debtorListSwitch.setChecked(debtor_list > 0);
                this.activity.fundNegativeSwitch.setChecked(fund_negative > 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            UserSettingActivity.showMessage(this.activity, "اطلاعاتی جهت نمایش موجود نمی باشد.");
        }
        ProgressManager.getInstance().dismiss();
        this.activity.isLoadingSettings = false;
    }
}
