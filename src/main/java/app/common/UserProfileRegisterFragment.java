/*
 * Shows a dialog for adding or editing one building member's profile. Before it is shown, the
 * static mobileNo and buildingId must be set to non-null strings. When either of them is
 * non-empty, onViewCreated asks the server for the existing profile, and ProfileEditCallback fills
 * the fields. The submit button collects the fields into a "UserProfiles-saveNewMember" request,
 * and SaveMemberCallback handles its reply. Both callbacks report back through showResultMessage.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import app.api.ApiClient;
import app.api.SettingsApiClient;

import ir.taltanix.tabassom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileRegisterFragment extends DialogFragment {

    public EditText nameField;
    public EditText familyField;
    public EditText mobileField;
    public EditText unitNoField;
    public EditText peopleNoField;
    public EditText areaField;
    public EditText storageField;
    public EditText parkingField;
    public Switch isEmptySwitch;
    public RadioGroup genderGroup;
    public Button submitButton;

    /**
     * These are shared by all instances and read as non-null in onViewCreated and on submit. Empty
     * values for both mean a new member.
     */
    public static String mobileNo;
    public static String buildingId;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null)
        {
            // The width is applied in onStart, once the dialog window exists, so the dialog spans
            // the screen width and fits its content in height.
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ProgressManager.getInstance().show(getActivity(), "ذخیره نظرسنجی، لطفا منتظر بمانید.");
            UserProfileRegisterFragment fragment = UserProfileRegisterFragment.this;
            if (fragment == null) {
                throw null;
            }
            JSONObject jsonBody = new JSONObject();
            // Any checked id other than the male button gives "F", including -1 when nothing is
            // checked.
            int selectedId = fragment.genderGroup.getCheckedRadioButtonId();
            String gender = "M";
            if (selectedId == R.id.rbUserProfileRegisterMale)
            {
                gender = "M";
            }
            else
            {
                gender = "F";
            }
            // "I" for a new member, "M" when an existing profile is being edited
            String state = "M";
            // A null mobileNo or buildingId throws NullPointerException here. For example, both
            // set to "" sends state "I", and a mobileNo of "0912" with an empty buildingId sends
            // "M".
            if (mobileNo.isEmpty() && buildingId.isEmpty())
                state = "I";
            else
                state = "M";

            int isEmpty = fragment.isEmptySwitch.isChecked() ? 1: 0;

            try {
                JSONArray itemsArray = new JSONArray();
                JSONObject items = new JSONObject();
                items.put("mobile_no", fragment.mobileField.getText().toString());
                // building_id comes from AppConfig.buildingId, not from the static buildingId used
                // to decide the state.
                items.put("building_id", AppConfig.buildingId);
                items.put("name", fragment.nameField.getText().toString());
                items.put("family", fragment.familyField.getText().toString());
                items.put("gender", gender );
                items.put("unit_no", fragment.unitNoField.getText().toString());
                items.put("people_no", fragment.peopleNoField.getText().toString());
                items.put("area", fragment.areaField.getText().toString());
                items.put("storage", fragment.storageField.getText().toString());
                items.put("parking", fragment.parkingField.getText().toString());
                // is_empty is sent as the string "1" or "0", not as a number.
                items.put("is_empty", String.valueOf(isEmpty));
                items.put("state", state);
                itemsArray.put(items);
                jsonBody.put("name", "UserProfiles-saveNewMember");
                jsonBody.put("param", itemsArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply is read under the "result" key; on success SaveMemberCallback also closes
            // this dialog.
            SettingsApiClient.getInstance(fragment.getActivity()).sendRequest(jsonBody, "result", new SaveMemberCallback(fragment));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_register_row_layout, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are bound before the load request below, because ProfileEditCallback writes
        // into these fields.
        nameField = view.findViewById(R.id.tvUserProfileRegisterName);
        familyField = view.findViewById(R.id.tvUserProfileRegisterFamily);
        mobileField = view.findViewById(R.id.tvUserProfileRegisterMobil);
        unitNoField = view.findViewById(R.id.tvUserProfileRegisterUnitNo);
        peopleNoField = view.findViewById(R.id.tvUserProfileRegisterPeopleNo);
        areaField = view.findViewById(R.id.tvUserProfileRegisterArea);
        storageField = view.findViewById(R.id.tvUserProfileRegisterStorage);
        parkingField = view.findViewById(R.id.tvUserProfileRegisterParking);
        isEmptySwitch = view.findViewById(R.id.swUserProfileRegisterIsEmpty);

        genderGroup = view.findViewById(R.id.tglUserProfileRegisterGender);
        submitButton = view.findViewById(R.id.btUserProfileRegister);

        nameField.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // A known mobile number is filled in and locked, so an edit cannot change the number that
        // identifies the member.
        if (!mobileNo.isEmpty()) {
            mobileField.setText(mobileNo);
            mobileField.setEnabled(false);
        }

        // load the existing profile for editing
        if (!mobileNo.isEmpty() || !buildingId.isEmpty())
        {
            // The load request uses ApiClient with the "items" key, while saving goes through
            // SettingsApiClient.
            ProgressManager.getInstance().show(getActivity(), "بازآوری اطلاعات از سرور، لطفا منتظر بمانید.");
            JSONObject itemJson = new JSONObject();
            try {
                JSONArray itemsArray = new JSONArray();
                JSONObject items = new JSONObject();
                items.put("building_id", buildingId);
                items.put("mobile_no", mobileNo);
                itemsArray.put(items);
                itemJson.put("name", "UserProfiles-getUserProfileForEdit");
                itemJson.put("param", itemsArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.getInstance(getActivity()).sendRequest(itemJson, "items", new ProfileEditCallback(this));
        }
        // The submit listener is attached last, after any profile load has been sent.
        submitButton.setOnClickListener(submitClickListener);
    }

    /**
     * Closes the progress indicator and shows the message in a snackbar on the host activity's
     * user profile layout; the fragment must still be attached to an activity.
     */
    public static void showResultMessage(UserProfileRegisterFragment fragment, String message) {
        if (fragment == null) {
            throw null;
        }
        ProgressManager.getInstance().dismiss();
        SnackbarHelper.show(fragment.getActivity(), message, fragment.getActivity().findViewById(R.id.user_profile_activity_layout));
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

}
