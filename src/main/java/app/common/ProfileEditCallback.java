/*
 * Fills the profile dialog with one user's saved data, which comes back as a JSON array. Only the
 * first object is read, and its fields go straight into the fragment's views. A parse error is
 * shown as a message instead. The fragment's views must already be bound, which holds because
 * UserProfileRegisterFragment sends this request from onViewCreated after finding them.
 */
package app.common;

import android.widget.RadioButton;

import app.callbacks.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileEditCallback implements ResultCallback {
    public final UserProfileRegisterFragment profileFragment;

    public ProfileEditCallback(UserProfileRegisterFragment fragment) {
        this.profileFragment = fragment;
    }

    @Override
    public void showMessage(String message) {
        // showResultMessage also dismisses the progress indicator, so it is dismissed twice; a
        // second dismiss is expected to be harmless.
        ProgressManager.getInstance().dismiss();
        UserProfileRegisterFragment.showResultMessage(this.profileFragment, message);
    }

    @Override
    public void showList(JSONArray arr) {
        if (arr == null) {
            // A null array returns without dismissing the progress indicator.
            return;
        }
        if (arr.length() > 0) {
            try {
                // getString throws JSONException when a key is missing, and the catch below turns
                // that into a message on screen; fields set before the failing key keep their new
                // values.
                String name = arr.getJSONObject(0).getString("name");
                String family = arr.getJSONObject(0).getString("family");
                String gender = arr.getJSONObject(0).getString("gender");
                String unitNo = arr.getJSONObject(0).getString("unit_no");
                String peopleNo = arr.getJSONObject(0).getString("people_no");
                String area = arr.getJSONObject(0).getString("area");
                String storage = arr.getJSONObject(0).getString("storage");
                String parking = arr.getJSONObject(0).getString("parking");
                // Any positive "is_empty" value turns the switch on; for example 1 means on, and 0
                // means off.
                boolean isEmpty = arr.getJSONObject(0).getInt("is_empty") > 0;
                // second radio button is female
                int index = gender.equals("F") ? 1 : 0;
                this.profileFragment.nameField.setText(name);
                this.profileFragment.familyField.setText(family);
                this.profileFragment.unitNoField.setText(unitNo);
                this.profileFragment.peopleNoField.setText(peopleNo);
                this.profileFragment.areaField.setText(area);
                this.profileFragment.storageField.setText(storage);
                this.profileFragment.parkingField.setText(parking);
                this.profileFragment.isEmptySwitch.setChecked(isEmpty);
                ((RadioButton) this.profileFragment.genderGroup.getChildAt(index)).setChecked(true);
            } catch (JSONException e) {
                e.printStackTrace();
                UserProfileRegisterFragment.showResultMessage(this.profileFragment, e.getMessage());
            }
            // This runs after both a full fill and a caught JSONException, so the indicator closes
            // either way.
            ProgressManager.getInstance().dismiss();
        } else {
            // An empty array shows a message meaning there is no data to display;
            // showResultMessage closes the progress indicator.
            UserProfileRegisterFragment.showResultMessage(this.profileFragment, "اطلاعاتی جهت نمایش موجود نمی باشد.");
        }
    }
}
