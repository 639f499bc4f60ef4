/*
 * A dialog form that asks the server to calculate a statement for a building. onViewCreated binds
 * the views and fills the period and fixed-type spinners from built-in lists. It then requests the
 * cost-accounting years, and CostYearCallback later fills yearList and yearSpinner through this
 * class's public fields. Submitting validates the title, due date, year, fixed amount and period.
 * It then opens the shared progress dialog and sends "Statements-calculateStatement".
 * StatementRegisterCallback closes the progress dialog on either reply and, on success, closes
 * this dialog.
 */
package app.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alirezaafkar.sundatepicker.DatePicker;
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.SettingsApiClient;
import app.model.AltOption;
import app.model.CodeOption;
import app.model.StringOption;
import app.util.TextBuilder;
import ir.taltanix.tabassom.R;

public class StatementRegisterFragment extends DialogFragment {
    public EditText dueDateInput, titleInput, fixedAmountInput;
    public Switch includeEmptySwitch;
    public Spinner yearSpinner, periodSpinner, fixedTypeSpinner;
    /**
     * Each list runs parallel to its spinner's adapter: spinner position i selects list.get(i).
     * yearList stays null until the year reply arrives.
     */
    public ArrayList<AltOption> yearList;
    public ArrayList<StringOption> periodList;
    public ArrayList<CodeOption> fixedTypeList;

    public Button submitButton;

    /**
     * The anchor is looked up in the host activity's layout, so the fragment must be attached when
     * this is called.
     */
    public static void showMessage(StatementRegisterFragment fragment, String message) {
        SnackbarHelper.show(fragment.getActivity(), message, fragment.getActivity().findViewById(R.id.statement_setting_activity_layout));
    }

    /**
     * A failed check shows a message, focuses the field and returns before any progress dialog or
     * request, so each tap reports at most one problem.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextBuilder.isEmpty(titleInput)) {
                showMessage(StatementRegisterFragment.this, "لطفا عنوان را وارد نمایید");
                titleInput.requestFocus();
                return;
            }
            if (TextBuilder.isEmpty(dueDateInput)) {
                showMessage(StatementRegisterFragment.this, "لطفا مهلت پرداخت را وارد نمایید");
                dueDateInput.requestFocus();
                return;
            }
            // Spinner positions index straight into the lists, so each list must keep its
            // adapter's order. The "-1" placeholder at index 0 is what the year and period checks
            // reject.
            // Until the years arrive, the year spinner has no list to choose from.
            if (yearList == null || yearSpinner.getSelectedItemPosition() < 0) {
                showMessage(StatementRegisterFragment.this, "لطفا سال را انتخاب نمایید");
                yearSpinner.requestFocus();
                return;
            }
            // Option values are parsed with Integer.valueOf, so the placeholder "-1" becomes -1.
            // Every value from the server must be numeric text, or this line throws.
            Integer year_id = Integer.valueOf(yearList.get(yearSpinner.getSelectedItemPosition()).value);
            Integer period_id = Integer.valueOf(periodList.get(periodSpinner.getSelectedItemPosition()).value);
            Integer fixed_id = Integer.valueOf(periodList.get(fixedTypeSpinner.getSelectedItemPosition()).value);
            // The amount stays 0 unless the field holds digits other than a lone "0".
            Long fixed_amount = 0L;
            // Commas are removed before parsing, so "1,250,000" becomes 1250000. Empty text or "0"
            // leaves fixed_amount at 0. Amounts past the int range are kept whole, and text that is
            // not a number asks for the amount again.
            if (!TextBuilder.isEmpty(fixedAmountInput) && !fixedAmountInput.getText().toString().replace(",", "").isEmpty() && !fixedAmountInput.getText().toString().replace(",", "").equals("0")) {
                try {
                    fixed_amount = Long.valueOf(fixedAmountInput.getText().toString().replace(",", ""));
                } catch (NumberFormatException e) {
                    showMessage(StatementRegisterFragment.this, "لطفا مبلغ ثابت را وارد نمایید");
                    fixedAmountInput.requestFocus();
                    return;
                }
            }
            // Any fixed_id of 0 or more requires an amount: empty text, commas only, or "0" all
            // ask for the amount again.
            if (fixed_id > -1) {
                if (TextBuilder.isEmpty(fixedAmountInput) || fixedAmountInput.getText().toString().replace(",", "").isEmpty() || fixedAmountInput.getText().toString().replace(",", "").equals("0")) {
                    showMessage(StatementRegisterFragment.this, "لطفا مبلغ ثابت را وارد نمایید");
                    fixedAmountInput.requestFocus();
                    return;
                }
            }

            // The year and period ids are checked after the amount, so a missing amount is
            // reported before a placeholder year or month.
            if (year_id <= -1) {
                showMessage(StatementRegisterFragment.this, "لطفا سال را انتخاب نمایید");
                yearSpinner.requestFocus();
                return;
            }
            if (period_id <= -1) {
                showMessage(StatementRegisterFragment.this, "لطفا ماه دوره را انتخاب نمایید");
                periodSpinner.requestFocus();
                return;
            }
            // is_fixed is 1 only for fixed_id 1 or more: fixed_id 2 gives 1, while 0 or -1 leave
            // -1.
            Integer is_fixed = -1;
            if (fixed_id >= 1)
                is_fixed = 1;
            // The include-empty switch is sent as skip_empty: 1 when checked, 0 otherwise.
            Integer skip_empty = 0;
            if (includeEmptySwitch.isChecked()) {
                skip_empty = 1;
            }
            // The progress dialog cannot be cancelled by the user. StatementRegisterCallback
            // dismisses it on either reply.
            ProgressManager.getInstance().show(StatementRegisterFragment.this.getActivity(),
                    "ذخیره صورتحساب، لطفا منتظر بمانید.");
            requestCreateStatement(AppConfig.buildingId, year_id, period_id, is_fixed, fixed_id, fixed_amount,
                    titleInput.getText().toString(), skip_empty, dueDateInput.getText().toString());
        }
    };

    /**
     * The picker is bounded two years either side of the current date: year Y allows Y-2 to Y+2,
     * with today's month and day. It opens each time the field gains focus.
     */
    public View.OnFocusChangeListener dueDateFocusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus)
                return;
            int viewId = v.getId();
            Calendar calendarMin = Calendar.getInstance(); //minDate
            Calendar calendarMax = Calendar.getInstance(); //maxDate
            calendarMax.set(Calendar.YEAR, calendarMax.get(Calendar.YEAR) + 2);
            calendarMin.set(Calendar.YEAR, calendarMin.get(Calendar.YEAR) - 2);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            DateSetListener listener = new DateSetListener() {
                @Override
                public void onDateSet(int viewId, Calendar mDate, int mYear, int mMonth, int mDay) {
                    // The text is day/month/year with no padding, e.g. day 5 of month 3 gives
                    // "5/3/" and the year. It is sent unchanged as due_date.
                    dueDateInput.setText(String.valueOf(mDay) + "/" + String.valueOf(mMonth) + "/" + String.valueOf(mYear));
                }
            };

            new DatePicker.Builder().id(viewId).minDate(calendarMin).maxDate(calendarMax).showYearFirst(true)
                    .build(listener).show(fragmentManager, "");
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog. Otherwise the window
        // fills the width and wraps its height.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Every id must exist in statement_register_layout, since listeners and adapters are set
        // on these views below.
        yearSpinner = view.findViewById(R.id.spStatementRegisterYear);
        periodSpinner = view.findViewById(R.id.spStatementRegisterPeriod);
        fixedTypeSpinner = view.findViewById(R.id.spStatementRegisterFixedType);
        dueDateInput = view.findViewById(R.id.tvStatementRegisterDuDate);
        titleInput = view.findViewById(R.id.tvStatementRegisterTitle);
        fixedAmountInput = view.findViewById(R.id.tvStatementRegisterFixedAmount);
        includeEmptySwitch = view.findViewById(R.id.swStatementRegisterIncludeEmpty);

        submitButton = view.findViewById(R.id.btStatementRegister);

        dueDateInput.setOnFocusChangeListener(dueDateFocusListener);
        titleInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        submitButton.setOnClickListener(submitClickListener);
        // On losing focus, the typed amount is replaced by NotifyHelper's formatted text unless
        // that text is empty. Any commas it adds are stripped again on submit before parsing.
        fixedAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !TextBuilder.isEmpty(fixedAmountInput)) {
                    String formatted = NotifyHelper.getInstance().formatNumber(fixedAmountInput.getText().toString());
                    if (!formatted.isEmpty())
                        fixedAmountInput.setText(formatted);
                }
            }
        });

        // Entries are appended, not replaced. The placeholder sits at position 0, and the twelve
        // months follow with ids 1 to 12, so positions 1 to 12 equal their month id.
        if (periodList == null)
            periodList = new ArrayList<>();
        periodList.add(new StringOption("-1", "<< انتخاب ماه دوره >>"));
        periodList.add(new StringOption("1", "فروردین"));
        periodList.add(new StringOption("2", "اردیبهشت"));
        periodList.add(new StringOption("3", "خرداد"));
        periodList.add(new StringOption("4", "تیر"));
        periodList.add(new StringOption("5", "مرداد"));
        periodList.add(new StringOption("6", "شهریور"));
        periodList.add(new StringOption("7", "مهر"));
        periodList.add(new StringOption("8", "آبان"));
        periodList.add(new StringOption("9", "آذر"));
        periodList.add(new StringOption("10", "دی"));
        periodList.add(new StringOption("11", "بهمن"));
        periodList.add(new StringOption("12", "اسفند"));
        ArrayAdapter<StringOption> periodAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, periodList);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);

        // Fixed types are the placeholder -1 and the two ids 1 and 2. Their order must match the
        // adapter built from this list.
        if (fixedTypeList == null)
            fixedTypeList = new ArrayList<>();
        fixedTypeList.add(new CodeOption("-1", "<< انتخاب ثابت >>"));
        fixedTypeList.add(new CodeOption("1", "سالیانه"));
        fixedTypeList.add(new CodeOption("2", "ماهیانه"));
        ArrayAdapter<CodeOption> fixedTypeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, fixedTypeList);
        fixedTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fixedTypeSpinner.setAdapter(fixedTypeAdapter);
        // The year request goes through ApiClient, not SettingsApiClient, and asks for page "1"
        // with "items" passed alongside. Its reply arrives after this method returns, which is why
        // submit guards against a null yearList.
        CostYearCallback yearCallback = new CostYearCallback(this);
        JSONObject jsonRequest = new JSONObject();
        try {
            JSONArray params = new JSONArray();
            JSONObject body = new JSONObject();
            body.put("page_no", "1");
            params.put(body);
            jsonRequest.put("name", "Costs-getCostAccountingYear");
            jsonRequest.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(getActivity()).sendRequest(jsonRequest, "items", yearCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statement_register_layout, container);
    }

    /**
     * Builds {"name":"Statements-calculateStatement","param":[{...}]} with the nine fields. The
     * Integer and Long values are put as JSON numbers, and the title and dates as strings.
     */
    public void requestCreateStatement(String building_id, Integer year_id, Integer period_id, Integer is_fixed,
                                       Integer fixed_id, Long fixed_amount, String title, Integer skip_empty,
                                       String due_date) {
        JSONObject jsonRequest = new JSONObject();
        try {
            JSONArray params = new JSONArray();
            JSONObject body = new JSONObject();
            body.put("building_id", building_id);
            body.put("year_id", year_id);
            body.put("period_id", period_id);
            body.put("is_fixed", is_fixed);
            body.put("fixed_id", fixed_id);
            body.put("fixed_amount", fixed_amount);
            body.put("title", title);
            body.put("skip_empty", skip_empty);
            body.put("due_date", due_date);
            params.put(body);
            jsonRequest.put("name", "Statements-calculateStatement");
            jsonRequest.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // StatementRegisterCallback receives the reply. On success it shows the message and closes
        // this dialog.
        SettingsApiClient.getInstance(getActivity()).sendRequest(jsonRequest, "result", new StatementRegisterCallback(this));
    }
}
