/*
 * Reports the outcome of CostsAdapter.submitPayment: success and failure alike dismiss the shared
 * progress indicator that call showed and show the server's message in a snackbar on the costs
 * layout, which needs the adapter's context to be an Activity.
 */
package app.adapter;

import android.app.Activity;

import app.callbacks.MessageCallback;
import app.common.ProgressManager;
import app.common.SnackbarHelper;

import ir.taltanix.tabassom.R;

public class CostPaymentCallback implements MessageCallback {

    private final CostsAdapter adapter;

    public CostPaymentCallback(CostsAdapter costsAdapter) {
        this.adapter = costsAdapter;
    }

    @Override
    public void showFailure(String message) {

        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(adapter.context, message, ((Activity) adapter.context).findViewById(R.id.CostsMasterLayout));
    }

    @Override
    public void showSuccess(String message) {

        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(adapter.context, message, ((Activity) adapter.context).findViewById(R.id.CostsMasterLayout));

    }
}
