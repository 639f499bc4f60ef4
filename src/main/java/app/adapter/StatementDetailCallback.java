/*
 * Receives a server result for a StatementSettingDetailAdapter. Both outcomes close the shared
 * progress indicator and show the message in a snackbar on the statement settings layout. The
 * adapter's context must be an Activity.
 */
package app.adapter;

import android.app.Activity;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;
import app.common.SnackbarHelper;

import ir.taltanix.tabassom.R;

public class StatementDetailCallback implements MessageCallback {
    public final StatementSettingDetailAdapter adapter;

    public StatementDetailCallback(StatementSettingDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(this.adapter.context, message, ((Activity) this.adapter.context).findViewById(R.id.statement_setting_detailes_activity_layout));
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(this.adapter.context, message, ((Activity) this.adapter.context).findViewById(R.id.statement_setting_detailes_activity_layout));
    }
}
