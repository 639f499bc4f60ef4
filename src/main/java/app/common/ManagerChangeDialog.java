/*
 * Sends a transfer of the building to another person, picked from a spinner, together with a
 * description. onViewCreated binds the views and requests the building's persons.
 * PersonListCallback turns that reply into the managers list and the spinner adapter. On submit,
 * the selected entry's value is used as the mobile number and checked against the placeholder,
 * then sent through saveManagerTransfer, with ManagerChangeCallback handling the result. The
 * managers field is shared state: PersonListCallback writes it, and the submit listener reads it
 * by spinner position.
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
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.TextOption;
import app.api.ApiClient;
import app.api.SettingsApiClient;
import app.util.TextBuilder;
import ir.taltanix.tabassom.R;

public class ManagerChangeDialog extends DialogFragment {

    public Spinner managerSpinner;
    public EditText descriptionInput;
    public Button submitButton;
    /**
     * PersonListCallback fills this list in the same order as the spinner adapter, so a spinner
     * position indexes straight into it. It stays null until the persons reply arrives.
     */
    public ArrayList<TextOption> managers;

    public View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list stays empty until the building's persons have been loaded.
            String mobile = "";
            // Before the list loads, managers is null and mobile stays empty. The >= 0 check
            // covers getSelectedItemPosition returning -1 when nothing is selected.
            if (managers != null && managerSpinner.getSelectedItemPosition() >= 0) {
                TextOption selectedManager = managers.get(managerSpinner.getSelectedItemPosition());
                mobile = selectedManager.value;
            }
            // Rejects both an unloaded list and the placeholder at index 0, whose value is "-1".
            if (mobile.isEmpty() || mobile.equals("-1")) {
                showSnackbar(ManagerChangeDialog.this, ".لطفا شماره همراه مدیر جدید را انتخاب نمایید");
                managerSpinner.requestFocus();
                return;
            }
            if (TextBuilder.isEmpty(descriptionInput)) {
                showSnackbar(ManagerChangeDialog.this, ".لطفا توضیحات انتقال را وارد نمایید");
                descriptionInput.requestFocus();
                return;
            }
            ProgressManager.getInstance().show(getActivity(), "ذخیره نظرسنجی، لطفا منتظر بمانید.");
            // The progress indicator opened before this call is closed by ManagerChangeCallback on
            // either outcome.
            saveManagerTransfer(AppConfig.buildingId, mobile, descriptionInput.getText().toString());
        }
    };

    /**
     * Anchors the snackbar to a layout in the host activity. The fragment must be attached,
     * because getActivity() is dereferenced directly.
     */
    public static void showSnackbar(ManagerChangeDialog dialog, String message) {
        SnackbarHelper.show(dialog.getActivity(), message, dialog.getActivity().findViewById(R.id.manager_change_activity_layout));
    }

    @Override
    public void onPause() {
        // Marks the lifecycle callback as handled.
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        managerSpinner = view.findViewById(R.id.spManagerChangeDialogMobile);
        descriptionInput = view.findViewById(R.id.tvManagerChangeDialogDescription);
        submitButton = view.findViewById(R.id.btManagerChangeDialogButton);

        managerSpinner.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        submitButton.setOnClickListener(submitListener);
        // The persons request runs every time the view is created. PersonListCallback appends to
        // an existing list, so a second reply adds a second placeholder and repeats the entries.
        loadPersons(AppConfig.buildingId);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // Makes the window full width with height following its content; skipped while getDialog() is
            // null.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manager_change_dialog_fragment, container);
    }

    /**
     * Requests the building's persons through ApiClient rather than SettingsApiClient, passing
     * "items" where the save requests pass "result". PersonListCallback receives the reply as a
     * JSONArray.
     */
    private void loadPersons(String buildingId) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("building_id", buildingId);
            jsonArray.put(jsonParam);
            jsonObj.put("name", "ManagerHistory-getPersonOfBuilding");
            jsonObj.put("param", jsonArray);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        ApiClient.getInstance(getActivity())
                .sendRequest(jsonObj, "items", new PersonListCallback(this));
    }

    /**
     * Uses the same {"name", "param": [ {...} ]} envelope, with the chosen mobile sent as
     * "to_mobile_no". The reply goes to ManagerChangeCallback.
     */
    private void saveManagerTransfer(String buildingId, String mobileNo, String changeDescription) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("building_id", buildingId);
            jsonParam.put("to_mobile_no", mobileNo);
            jsonParam.put("description", changeDescription);
            jsonArray.put(jsonParam);

            jsonObj.put("name", "ManagerHistory-saveTransferManager");
            jsonObj.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SettingsApiClient.getInstance(getActivity()).sendRequest(jsonObj, "result", new ManagerChangeCallback(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
