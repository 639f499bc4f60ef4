/*
 * Registers a building cost. The screen loads cost titles and accounting years from the server
 * through callback objects, fills the period and calculation-method spinners from local lists, and
 * on submit checks every field before posting an insert request. Each local list starts with a
 * "-1" placeholder entry, and validation treats "-1" as nothing chosen. The submit listener reads
 * titles and years by spinner position, so each list must stay in the same order as its spinner's
 * adapter. Only users whose AppConfig.userType is "M" or "MR" get the submit button.
 */
package ir.taltanix.tabassom;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;
import app.api.SettingsApiClient;

import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;

import app.handlers.CostRegisterCallback;
import app.handlers.CostRegisterMessageCallback;
import app.handlers.CostYearCallback;

import app.model.AltOption;
import app.model.IndexedOption;
import app.model.Option;
import app.model.StringOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostRegisterActivity extends AppCompatActivity {

    /**
     * These lists back the four spinners. Submit reads the entry at each spinner's selected
     * position, so index i of a list must be item i of its spinner.
     */
    public ArrayList<StringOption> periods;
    public ArrayList<AltOption> years;
    public ArrayList<Option> calcMethods;
    public ArrayList<IndexedOption> titles;

    public Button submitButton;
    public EditText commentField;
    public EditText amountField;
    public Spinner yearSpinner;
    public Spinner periodSpinner;
    public Spinner calcMethodSpinner;
    public Spinner titleSpinner;

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow acts like the back button and closes this screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cost_register_activity);
        // setLayoutDirection exists only from API 17, so older devices keep the default
        // left-to-right layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>ثبت هزینه ساختمان</small>"));
        submitButton = findViewById(R.id.btCostRegister);
        // submitListener is a field initializer, so it is already assigned when onCreate runs,
        // even though it is declared further down.
        submitButton.setOnClickListener(submitListener);

        this.titleSpinner = findViewById(R.id.spCostRegisterTitle);
        this.commentField = findViewById(R.id.tvCostRegisterComment);
        this.amountField = findViewById(R.id.tvCostRegisterAmount);
        this.calcMethodSpinner = findViewById(R.id.spCostRegisterCalMethod);
        this.yearSpinner = findViewById(R.id.spCostRegisterYear);
        this.periodSpinner = findViewById(R.id.spCostRegisterPeriod);
        titleSpinner.requestFocus();

        // Only roles "M" and "MR" see the submit button. AppConfig.userType must be non-null here, or
        // equals throws.
        if (!AppConfig.userType.equals("M") && !AppConfig.userType.equals("MR")) {
            submitButton.setVisibility(View.GONE);
        }
        // When the amount field loses focus and has text, the text is replaced by NotifyHelper's
        // formatted form. If the formatter returns an empty string, the typed text is kept.
        amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !amountField.getText().toString().isEmpty()) {
                    String amountStr = amountField.getText().toString();
                    String formattedAmount = NotifyHelper.getInstance().formatNumber(amountStr);
                    if (!formattedAmount.isEmpty()) {
                        amountField.setText(formattedAmount);
                    }
                }
            }
        });


        // The request body has the form {"name":"Costs-getCostLoV","param":[{"page_no":"1"}]}. If
        // a put throws, the stack trace is printed and whatever was built is still sent.
        JSONObject postObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject postDataObject = new JSONObject();
            postDataObject.put("page_no", "1");
            jsonArray.put(postDataObject);
            postObject.put("name", "Costs-getCostLoV");
            postObject.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The submit listener reads titles and years, which onCreate never fills. Until they are
        // set, onClick asks for the title or the year.
        ApiClient.getInstance(this).sendRequest(postObject, "items", new CostRegisterCallback(this));

        // Add period combo items
        Spinner periodSpinner;
        // The local periodSpinner shadows the field, but both are looked up from the same view id,
        // so submit reads this adapter through the field.
        ArrayAdapter<StringOption> periodAdapter;
        if (periods == null)
            periods = new ArrayList<>();
        // Values "1" to "12" are month ids. The "-1" placeholder at position 0 is the first
        // selection, so a period must be picked before submit passes.
        periods.add(new StringOption("-1", "<< انتخاب دوره هزینه >>"));
        periods.add(new StringOption("1", "فروردین"));
        periods.add(new StringOption("2", "اردیبهشت"));
        periods.add(new StringOption("3", "خرداد"));
        periods.add(new StringOption("4", "تیر"));
        periods.add(new StringOption("5", "مرداد"));
        periods.add(new StringOption("6", "شهریور"));
        periods.add(new StringOption("7", "مهر"));
        periods.add(new StringOption("8", "آبان"));
        periods.add(new StringOption("9", "آذر"));
        periods.add(new StringOption("10", "دی"));
        periods.add(new StringOption("11", "بهمن"));
        periods.add(new StringOption("12", "اسفند"));

        periodSpinner = findViewById(R.id.spCostRegisterPeriod);
        periodAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, periods);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);

        // Add periodic calculation method combo items
        ArrayAdapter<Option> calcMethodAdapter;
        if (calcMethods == null)
            calcMethods = new ArrayList<>();
        // The value strings ("Equal", "People" and so on) are sent unchanged as allocated_method;
        // "-1" is the unchosen placeholder.
        calcMethods.add(new Option("-1", "<< انتخاب نحوه محاسبه >>"));
        calcMethods.add(new Option("Equal", "مساوی بین واحدها"));
        calcMethods.add(new Option("People", "بر اساس تعداد نفرات"));
        calcMethods.add(new Option("Area", "بر اساس متراژ واحدها"));
        calcMethods.add(new Option("Parking", "بر اساس تعداد پارکینگ"));
        calcMethods.add(new Option("Storage", "بر اساس تعداد انبار"));

        calcMethodSpinner = findViewById(R.id.spCostRegisterCalMethod);
        calcMethodAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, calcMethods);
        calcMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calcMethodSpinner.setAdapter(calcMethodAdapter);

        // Fetch accounting years
        JSONObject yearPostObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject postDataObject = new JSONObject();
            postDataObject.put("page_no", "1");
            jsonArray.put(postDataObject);
            yearPostObject.put("name", "Costs-getCostAccountingYear");
            yearPostObject.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The year list arrives through this callback. Until then yearSpinner has no adapter, and
        // submitting asks for the year.
        ApiClient.getInstance(this).sendRequest(yearPostObject, "items", new CostYearCallback(this));

    }

    /**
     * Static, with the activity passed in explicitly. It shows the message as a snackbar anchored
     * to the activity's root layout.
     */
    public static void showMessage(CostRegisterActivity activity, String message) {
        SnackbarHelper.show(activity, message, activity.findViewById(R.id.cost_register_activity_layout));
    }

    public View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If msg is still empty after the checks below, every field has passed.
            String msg = "";
            // getSelectedItemPosition returns -1 when a spinner has no items, so a list that has
            // not arrived, or has no selection, asks for its field first.
            if (titles == null || titleSpinner.getSelectedItemPosition() < 0) {
                CostRegisterActivity.showMessage(CostRegisterActivity.this, "لطفا عنوان هزینه را انتخاب نمایید.");
                return;
            }
            if (years == null || yearSpinner.getSelectedItemPosition() < 0) {
                CostRegisterActivity.showMessage(CostRegisterActivity.this, "لطفا سال دوره هزینه را انتخاب نمایید.");
                return;
            }
            // These lookups rely on title and year having been checked above, and on the period
            // and method spinners always holding their local lists, so no position here is -1.
            final String calculateId = calcMethods.get(calcMethodSpinner.getSelectedItemPosition()).value;
            final String yearId = years.get(yearSpinner.getSelectedItemPosition()).value;
            final String periodId = periods.get(periodSpinner.getSelectedItemPosition()).value;
            final String titleId = titles.get(titleSpinner.getSelectedItemPosition()).index.toString();
            final String titleDesc = titles.get(titleSpinner.getSelectedItemPosition()).label;
            // Checks run in a fixed order and only the first failing field's message is shown. For
            // the amount, "", "," and "0" are rejected, while "1,500" passes and is sent as
            // "1500".
            if (titleId.isEmpty() || titleId.equals("-1"))
                msg = "لطفا عنوان هزینه را انتخاب نمایید.";
            else if (amountField.getText().toString().isEmpty() || amountField.getText().toString().replace(",", "").isEmpty() || amountField.getText().toString().replace(",", "").equals("0"))
                msg = "لطفا مبلغ هزینه را وارد نمایید.";
            else if (commentField.getText().toString().isEmpty())
                msg = "لطفا توضیحات هزینه را وارد نمایید.";
            else if (calculateId.equals("-1"))
                msg = "لطفا نحوه محاسبه هزینه را انتخاب نمایید.";
            else if (yearId.equals("-1"))
                msg = "لطفا سال دوره هزینه را انتخاب نمایید.";
            else if (periodId.equals("-1"))
                msg = "لطفا ماه دوره هزینه را انتخاب نمایید.";
            if (!msg.isEmpty()) {
                CostRegisterActivity.showMessage(CostRegisterActivity.this, msg);
                return;
            }
            // Shows a blocking progress dialog before posting; this method never dismisses it.
            ProgressManager.getInstance().show(CostRegisterActivity.this, "ذخیره هزینه، لطفا منتظر بمانید ...");
            // The insert body is {"name":"Costs-insertCosts","param":[{building_id, title_id,
            // title, description, year, month_id, amount, allocated_method}]}.
            JSONObject postObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject postDataObject = new JSONObject();
                postDataObject.put("building_id", AppConfig.buildingId);
                postDataObject.put("title_id", titleId);
                postDataObject.put("title", titleDesc);
                postDataObject.put("description", commentField.getText().toString());
                postDataObject.put("year", yearId);
                postDataObject.put("month_id", periodId);
                // Commas are removed so the server gets plain digits, whatever grouping the focus
                // listener added.
                postDataObject.put("amount", amountField.getText().toString().replace(",", ""));
                postDataObject.put("allocated_method", calculateId);
                jsonArray.put(postDataObject);
                postObject.put("name", "Costs-insertCosts");
                postObject.put("param", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The insert goes through SettingsApiClient and its reply is read from the "result"
            // key, unlike the two list loads, which use ApiClient and "items".
            SettingsApiClient.getInstance(CostRegisterActivity.this).sendRequest(postObject, "result", new CostRegisterMessageCallback(CostRegisterActivity.this));

        }
    };

}
