/*
 * Collects an amount, a description and a choice from a radio group mapped to "-" or "+", then
 * posts them as one fund record for the current building. onViewCreated binds the views, wires the
 * submit listener and reformats the amount whenever it loses focus. The listener validates the
 * input, opens the progress indicator and calls saveFund. saveFund builds the request and gives a
 * FundRegisterCallback the job of closing the progress indicator and, on success, the dialog.
 */
package app.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.SettingsApiClient;
import app.util.TextBuilder;
import ir.taltanix.tabassom.R;

public class FundRegisterDialog extends DialogFragment {
    /**
     * These views are bound in onViewCreated and stay null until then, so both listeners rely on
     * the view already existing.
     */
    public EditText amountInput;
    public EditText commentInput;
    public RadioGroup statusGroup;
    public Button submitButton;

    /**
     * Checks the amount before the description and stops at the first empty field, showing a
     * snackbar and focusing that field, so each tap shows at most one message.
     */
    public View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextBuilder.isEmpty(amountInput)) {
                showSnackbar(FundRegisterDialog.this, ".لطفا مبلغ را وارد نمایید");
                amountInput.requestFocus();
                return;
            }
            if (TextBuilder.isEmpty(commentInput)) {
                showSnackbar(FundRegisterDialog.this, ".لطفا توضیحات را وارد نمایید");
                commentInput.requestFocus();
                return;
            }
            // The checked radio button picks the sign, one id giving "-" and the other "+". With
            // nothing checked, getCheckedRadioButtonId returns -1 and fundStatus stays null.
            int checkedStatusId = statusGroup.getCheckedRadioButtonId();
            String fundStatus = null;
            if (checkedStatusId == R.id.rbFundRegisterBardasht) {
                fundStatus = "-";
            } else if (checkedStatusId == R.id.rbFundRegisterVariz) {
                fundStatus = "+";
            }
            // The progress indicator opened here is closed by FundRegisterCallback on both success
            // and failure.
            ProgressManager.getInstance().show(getActivity(), "ذخیره اطلاعیه، لطفا منتظر بمانید.");
            // AppConfig.buildingId is read at tap time, so the record goes to whichever building
            // is current at that moment.
            saveFund(AppConfig.buildingId,
                    amountInput.getText().toString(),
                    commentInput.getText().toString(),
                    fundStatus);
        }
    };

    /**
     * Anchors the snackbar to a layout looked up in the host activity, not in the dialog's own
     * view. getActivity() must be non-null, so the fragment has to be attached when this runs,
     * including when the callback calls it.
     */
    public static void showSnackbar(FundRegisterDialog dialog, String message) {
        SnackbarHelper.show(dialog.getActivity(), message, dialog.getActivity().findViewById(R.id.fund_activity_layout));
    }

    @Override
    public void onPause() {
        // Marks the lifecycle callback as handled.
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        amountInput = view.findViewById(R.id.tvFundRegisterAmount);
        commentInput = view.findViewById(R.id.tvFundRegisterComment);
        statusGroup = view.findViewById(R.id.tglFundRegisterStatus);
        submitButton = view.findViewById(R.id.btFundRegister);

        // Requesting focus here together with SOFT_INPUT_STATE_VISIBLE opens the keyboard on the
        // amount field when the dialog appears.
        amountInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        submitButton.setOnClickListener(submitListener);

        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Formatting runs only when focus leaves the field and the field has text. An
                // empty result from formatNumber leaves the typed text as it is.
                if (!hasFocus) {
                    if (TextBuilder.isEmpty(amountInput)) {
                        return;
                    }
                    String moneyDigits = NotifyHelper.getInstance().formatNumber(amountInput.getText().toString());
                    if (!moneyDigits.isEmpty()) {
                        amountInput.setText(moneyDigits);
                    }
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        // Makes the window full width with height following its content; skipped while getDialog() is null.
        if (d != null) {
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fund_register_dialog_fragment, container);
    }

    /**
     * Wraps the fields in {"name": "Fund-saveNewFund", "param": [ {...} ]}, the same envelope the
     * other dialogs here use. It sends the request through SettingsApiClient, and the reply goes
     * to a FundRegisterCallback that holds this dialog.
     */
    private void saveFund(String buildingId, String amount, String comment, String fundStatus) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("building_id", buildingId);
            // Commas are stripped before sending, so a displayed value of 1,250,000 is sent as
            // 1250000.
            jsonParam.put("amount", amount.replace(",", ""));
            jsonParam.put("comment", comment);
            jsonParam.put("fund_status", fundStatus);
            jsonArray.put(jsonParam);
            jsonObj.put("name", "Fund-saveNewFund");
            jsonObj.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SettingsApiClient.getInstance(getActivity()).sendRequest(jsonObj, "result", new FundRegisterCallback(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
