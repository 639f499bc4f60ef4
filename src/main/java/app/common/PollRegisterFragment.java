/*
 * Submitting checks the date, title and content in that order, stops at the first empty one, shows
 * a snackbar and focuses that field. Once all three pass, it opens the shared progress dialog and
 * sends a "Polls-saveNewPoll" request. PollRegisterCallback handles the reply. Giving focus to the
 * date field opens a date picker bounded two years either side of the current date, and the picked
 * date is written back into that field as text.
 */
package app.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alirezaafkar.sundatepicker.DatePicker;
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.SettingsApiClient;
import app.util.TextBuilder;
import ir.taltanix.tabassom.R;

/**
 * Dialog form that collects a validity date, title and content for a new poll and sends them to
 * the server. The inputs and the button are bound in onViewCreated(View, Bundle).
 */
public class PollRegisterFragment extends DialogFragment {
    public EditText validDateInput, titleInput, contentInput;
    public Button submitButton;

    /**
     * The anchor view is looked up in the host activity, not in this dialog, so the fragment must
     * be attached when a message is shown.
     */
    public static void showMessage(PollRegisterFragment fragment, String message) {
        SnackbarHelper.show(fragment.getActivity(), message, fragment.getActivity().findViewById(R.id.poll_result_master_activity_layout));
    }

    /**
     * Only gaining focus opens the picker, so the picker opens again each time the field is
     * focused.
     */
    public View.OnFocusChangeListener validDateFocusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus)
                return;
            int viewId = v.getId();
            Calendar calendarMin = Calendar.getInstance(); //minDate
            Calendar calendarMax = Calendar.getInstance(); //maxDate
            // Both bounds keep today's month and day and shift only the year: year Y gives a range
            // from Y-2 to Y+2.
            calendarMax.set(Calendar.YEAR, calendarMax.get(Calendar.YEAR) + 2);
            calendarMin.set(Calendar.YEAR, calendarMin.get(Calendar.YEAR) - 2);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            DateSetListener listener = new DateSetListener() {
                @Override
                public void onDateSet(int viewId, Calendar mDate, int mYear, int mMonth, int mDay) {
                    // The text is day, month and year joined by slashes with no zero padding, e.g.
                    // day 5 of month 3 gives "5/3/" followed by the year. The text is sent as
                    // valid_date exactly as written here.
                    validDateInput.setText(String.valueOf(mDay) + "/" + String.valueOf(mMonth) + "/" + String.valueOf(mYear));
                }
            };

            // The view id passed to the builder comes back as onDateSet's viewId, which the
            // listener does not read; the picker is shown with an empty tag.
            new DatePicker.Builder().id(viewId).minDate(calendarMin).maxDate(calendarMax).showYearFirst(true)
                    .build(listener).show(fragmentManager, "");
        }
    };

    /**
     * Each failed check returns before the progress dialog opens, so no request is sent until all
     * three fields have text.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextBuilder.isEmpty(validDateInput)) {
                showMessage(PollRegisterFragment.this, "لطفا تاریخ اعتبار نظرسنجی را وارد نمایید");
                validDateInput.requestFocus();
                return;
            }
            if (TextBuilder.isEmpty(titleInput)) {
                showMessage(PollRegisterFragment.this, "لطفا عنوان نظرسنجی را وارد نمایید");
                titleInput.requestFocus();
                return;
            }
            if (TextBuilder.isEmpty(contentInput)) {
                showMessage(PollRegisterFragment.this, "لطفا متن نظرسنجی را وارد نمایید");
                contentInput.requestFocus();
                return;
            }

            // The progress dialog cannot be cancelled by the user. It stays up until
            // PollRegisterCallback dismisses it on either reply.
            ProgressManager.getInstance().show(PollRegisterFragment.this.getActivity(),
                    "ذخیره نظرسنجی، لطفا منتظر بمانید.");
            requestSaveNewPoll(AppConfig.buildingId, validDateInput.getText().toString(), titleInput.getText().toString(),
                    contentInput.getText().toString());
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog. Otherwise the window is
        // widened to full width, and its height follows the content.
        if (getDialog() != null)
        {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All four ids must exist in poll_register_layout, since the listeners set just below
        // would otherwise fail on null views.
        validDateInput = view.findViewById(R.id.tvPollRegisterValidDate);
        titleInput = view.findViewById(R.id.tvPollRegisterTitle);
        contentInput = view.findViewById(R.id.tvPollRegisterContent);
        submitButton = view.findViewById(R.id.btPollRegister);
        validDateInput.setOnFocusChangeListener(validDateFocusListener);
        titleInput.requestFocus();

        // Focus is placed on the title first, and the keyboard is requested visible, so typing can
        // start without opening the date picker.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.poll_register_layout, container);
    }

    /**
     * Builds {"name":"Polls-saveNewPoll","param":[{building_id,title,content,valid_date}]}. A
     * JSONException is only printed, and the request is still sent with whatever was built.
     */
    public void requestSaveNewPoll(String building_id, String valid_date, String title, String content) {
        JSONObject jsonRequest = new JSONObject();
        try {
            JSONArray params = new JSONArray();
            JSONObject body = new JSONObject();
            body.put("building_id", building_id);
            body.put("title", title);
            body.put("content", content);
            body.put("valid_date", valid_date);
            params.put(body);
            jsonRequest.put("name", "Polls-saveNewPoll");
            jsonRequest.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes to a new PollRegisterCallback bound to this fragment. On success that
        // callback also closes this dialog.
        SettingsApiClient.getInstance(getActivity()).sendRequest(jsonRequest, "result", new PollRegisterCallback(this));
    }
}
