/*
 * Turns the persons reply for ManagerChangeDialog into the dialog's managers list and the spinner
 * adapter. A "-1" placeholder goes first, followed by the parsed contacts, so the spinner
 * positions match the list indexes the submit listener reads.
 */
package app.common;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.callbacks.ResultCallback;
import app.model.TextOption;

public class PersonListCallback implements ResultCallback {
    public final ManagerChangeDialog dialog;

    public PersonListCallback(ManagerChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showMessage(String message) {
        ManagerChangeDialog.showSnackbar(dialog, message);
    }

    @Override
    public void showList(JSONArray list) {
        // A null reply is ignored silently, while an empty array shows an error snackbar instead.
        if (list == null)
            return;
        if (list.length() > 0) {
            // An existing list is kept and appended to, so a repeated reply adds another
            // placeholder and duplicate entries.
            if (dialog.managers == null)
                dialog.managers = new ArrayList<>();
            // Placeholder entry shown before a new manager is chosen.
            dialog.managers.add(new TextOption("-1","<<انتخاب مدیریت جدید>>"));
            try {
                // If parsing throws, the placeholder stays and only the entries parsed before the
                // failure are missing. The adapter is still attached.
                dialog.managers.addAll(NotifyHelper.getInstance().parseContacts(list));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayAdapter<TextOption> arrayAdapter = new ArrayAdapter<>(dialog.getActivity(), android.R.layout.simple_spinner_item, dialog.managers);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dialog.managerSpinner.setAdapter(arrayAdapter);
        } else
            ManagerChangeDialog.showSnackbar(dialog, "خطا در دریافت لیست افراد ساختمان.");
    }
}
