/*
 * Collects a title and a body and sends them as a manager message for the current building.
 * onViewCreated binds the views, focuses the title and wires the submit listener. The listener
 * checks both fields, opens the progress indicator and calls sendManagerMessage, whose reply goes
 * to ManagerMessageCallback to close the indicator and, on success, the dialog.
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

import androidx.fragment.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.SettingsApiClient;
import app.util.TextBuilder;
import ir.taltanix.tabassom.R;

public class ManagerMessageDialog extends DialogFragment {
    public EditText titleInput;
    public EditText contentInput;
    public Button submitButton;

    /**
     * The title is validated before the content. The first empty field gets a snackbar and focus,
     * and no request is sent.
     */
    public View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextBuilder.isEmpty(titleInput)) {
                showSnackbar(ManagerMessageDialog.this, "لطفا عنوان پیام را وارد نمایید");
                titleInput.requestFocus();
                return;
            }

            if (TextBuilder.isEmpty(contentInput)) {
                showSnackbar(ManagerMessageDialog.this, "لطفا متن پیام را وارد نمایید");
                contentInput.requestFocus();
                return;
            }

            // ManagerMessageCallback closes this indicator on both success and failure.
            ProgressManager.getInstance().show(getActivity(), "ارسال پیام، لطفا منتظر بمانید.");
            sendManagerMessage(AppConfig.buildingId, titleInput.getText().toString(), contentInput.getText().toString());
        }
    };

    /**
     * The snackbar is anchored to a layout looked up in the host activity, so the fragment must
     * still be attached when a reply arrives.
     */
    public static void showSnackbar(ManagerMessageDialog dialog, String message) {
        SnackbarHelper.show(dialog.getActivity(), message, dialog.getActivity().findViewById(R.id.manager_message_layout));
    }

    @Override
    public void onPause() {
        // Marks the lifecycle callback as handled.
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleInput = view.findViewById(R.id.tvmanagerMessageRegisterTitle);
        contentInput = view.findViewById(R.id.tvmanagerMessageRegisterContent);
        submitButton = view.findViewById(R.id.btManagerMessageRegister);

        // Focusing the title together with SOFT_INPUT_STATE_VISIBLE opens the keyboard on it as
        // soon as the dialog shows.
        titleInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        submitButton.setOnClickListener(submitListener);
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
        return inflater.inflate(R.layout.manager_message_register_layout, container);
    }

    /**
     * Wraps building_id, title and content in {"name": "ManagerMessage-saveManagerMsg", "param": [
     * {...} ]} and sends it through SettingsApiClient. AppConfig.buildingId is the value read at
     * tap time.
     */
    private void sendManagerMessage(String buildingId, String title, String content) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("building_id", buildingId);
            jsonParam.put("title", title);
            jsonParam.put("content", content);
            jsonArray.put(jsonParam);
            jsonObj.put("name", "ManagerMessage-saveManagerMsg");
            jsonObj.put("param", jsonArray);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        SettingsApiClient.getInstance(getActivity()).sendRequest(jsonObj, "result", new ManagerMessageCallback(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
