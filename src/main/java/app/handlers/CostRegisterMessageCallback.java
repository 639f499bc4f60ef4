/*
 * Reports the outcome of a cost registration to the cost register screen.
 */
package app.handlers;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;
import ir.taltanix.tabassom.CostRegisterActivity;

/**
 * Dismisses the progress dialog before showing any message. Only the success path also clears the
 * form.
 */
public class CostRegisterMessageCallback implements MessageCallback {
    private final CostRegisterActivity activity;

    public CostRegisterMessageCallback(CostRegisterActivity activity) {
        this. activity = activity;
    }

    @Override
    public void showFailure(String message) {
        ProgressManager.getInstance().dismiss();
        CostRegisterActivity.showMessage(this.activity, message);
    }

    @Override
    public void showSuccess(String message) {
        ProgressManager.getInstance().dismiss();
        CostRegisterActivity.showMessage(this.activity, message);
        // پاکسازی فرم ثبت هزینه
        this.activity.commentField.setText("");
        this.activity.amountField.setText("");
        this.activity.calcMethodSpinner.setSelection(0);
        this.activity.yearSpinner.setSelection(0);
        this.activity.periodSpinner.setSelection(0);
        this.activity.titleSpinner.setSelection(0);
    }
}
