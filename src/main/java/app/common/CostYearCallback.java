/*
 * Fills the statement form's year spinner from the server's year list. showList writes into the
 * fragment's public yearList and yearSpinner, putting a "-1" placeholder first and the parsed
 * id/name options after it. Errors and an empty reply go to the fragment's snackbar.
 */
package app.common;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.callbacks.ResultCallback;
import app.model.AltOption;

public class CostYearCallback implements ResultCallback {
    public final StatementRegisterFragment fragment;

    public CostYearCallback(StatementRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showList(JSONArray list) {
        // A null reply returns silently, with no message and no adapter change.
        if (list == null) {
            return;
        }
        if (list.length() > 0) {
            if (fragment.yearList == null)
                fragment.yearList = new ArrayList<>();
            // The placeholder keeps spinner position 0 mapped to id -1, which the form's submit
            // checks reject as no year chosen.
            fragment.yearList.add(new AltOption("-1", "<< انتخاب سال دوره >>"));
            try {
                List<AltOption> itemList = NotifyHelper.getInstance().parseIdNames(list);
                fragment.yearList.addAll(itemList);
            } catch (JSONException e) {
                e.printStackTrace();
                StatementRegisterFragment.showMessage(fragment, e.getMessage());
            }
            // The adapter is bound even when parsing failed, so the spinner then offers the
            // placeholder plus anything already in yearList.
            ArrayAdapter<AltOption> yearAdapter = new ArrayAdapter<>(fragment.getActivity(), android.R.layout.simple_spinner_item, fragment.yearList);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            fragment.yearSpinner.setAdapter(yearAdapter);
        } else {
            StatementRegisterFragment.showMessage(fragment, "خطا در دریافت لیست سال مالی هزینه.");
        }
    }

    @Override
    public void showMessage(String errorMessage) {
        StatementRegisterFragment.showMessage(fragment, errorMessage);
    }
}
