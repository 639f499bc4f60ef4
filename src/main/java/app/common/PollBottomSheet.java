/*
 * Records an answer to a poll, with an optional note. onViewCreated reads the poll id and status
 * from the arguments, appends a label for the status to the title and wires the OK button. The OK
 * listener replaces an empty note with "-", opens the progress indicator and calls savePoll, whose
 * reply goes to PollCallback to close the indicator and, on success, this sheet.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.SettingsApiClient;
import app.util.TextBuilder;
import ir.taltanix.tabassom.R;

/**
 * Collects an optional note for a poll answer; the poll id and status are read from getArguments() under
 * "pollId" and "status".
 */
public class PollBottomSheet extends DialogFragment {
    public EditText messageInput;
    public Button okButton;
    /**
     * Both values come from the fragment arguments in onViewCreated and are sent unchanged by
     * savePoll.
     */
    public String pollId;
    public String pollStatus;
    public TextView titleView;

    /**
     * An empty note is sent as "-" rather than blocked, so the note is never required.
     */
    public View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String pollText;
            if (TextBuilder.isEmpty(messageInput)) {
                pollText = "-";
            } else {
                pollText = messageInput.getText().toString();
            }
            ProgressManager.getInstance().show(getActivity(), "ذخیره نظرسنجی، لطفا منتظر بمانید.");
            savePoll(pollId,pollStatus,pollText);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        messageInput = view.findViewById(R.id.poll_bottom_sheet_text);
        okButton = view.findViewById(R.id.pollBottomSheetOk);
        titleView = view.findViewById(R.id.poll_bottom_sheet_title);
        // getArguments() must be non-null, and both "pollId" and "status" should be set by whoever
        // shows this sheet.
        pollId = getArguments().getString("pollId", null);
        pollStatus = getArguments().getString("status", null);
        String status = null;
        // Maps the three known status values to their display labels. Any other value leaves
        // status null.
        switch (pollStatus) {
            case "Agree":
                status = "موافق";
                break;
            case "Conditional":
                status = "مشروط";
                break;
            case "disAgree":
                status = "مخالف";
                break;
        }
        // Appends the label after the title text already in the layout, separated by a space.
        titleView.setText(titleView.getText().toString() + " " + status);

        messageInput.requestFocus();
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard on the focused note field when the sheet
        // appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        okButton.setOnClickListener(okListener);
    }

    @Override
    public void onPause() {
        // Marks the lifecycle callback as handled.
        super.onPause();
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
        return inflater.inflate(R.layout.poll_bottom_sheet_layout, container);
    }

    /**
     * Sends {"name": "Polls-savePollStatus", "param": [ {pollId, pollStatus, pollText} ]}. The raw
     * argument value such as "Agree" is sent, not the display label.
     */
    private void savePoll(String pollId, String pollStatus, String pollText) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("pollId", pollId);
            jsonParam.put("pollStatus", pollStatus);
            jsonParam.put("pollText", pollText);
            jsonArray.put(jsonParam);
            jsonObj.put("name", "Polls-savePollStatus");
            jsonObj.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SettingsApiClient.getInstance(getActivity()).sendRequest(jsonObj, "result", new PollCallback(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
