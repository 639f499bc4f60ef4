/*
 * Shows the signed-in user's building name, name and validity date from AppConfig, and lets
 * manager roles toggle two building settings. onCreate raises isLoadingSettings and shows a
 * progress dialog. It then asks for the saved settings, whose response goes to
 * UserSettingCallback. While isLoadingSettings is true, switch changes send nothing. Otherwise any
 * switch change posts both switch values at once through SettingsApiClient. The other buttons
 * share a plain-text invitation through the system chooser, or clear the session and restart at
 * the mobile number screen.
 */
package ir.taltanix.tabassom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.handlers.UserSettingCallback;
import app.handlers.UserSettingMessageCallback;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;

import app.api.ApiClient;
import app.api.SettingsApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingActivity extends AppCompatActivity {
    public SwitchMaterial fundNegativeSwitch, debtorListSwitch;
    /**
     * Set true before the settings request; while it is true, switchChangeListener returns at once
     * and sends no save request.
     */
    public Boolean isLoadingSettings = false;
    public TextView buildingNameText, userTitleText, validityText;
    public MaterialButton signOutButton, shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>اطلاعات کاربر</small>"));

        buildingNameText = findViewById(R.id.tvUserSettingActivityBuildingName);
        userTitleText = findViewById(R.id.tvUserSettingActivityUserTitle);
        validityText = findViewById(R.id.tvUserSettingActivityBuildingValidate);
        signOutButton = findViewById(R.id.btnUserSettingActivitySignOut);
        shareButton = findViewById(R.id.btnUserSettingActivityShareApp);
        debtorListSwitch = findViewById(R.id.swUserSettingActivityDebtorList);
        fundNegativeSwitch = findViewById(R.id.swUserSettingActivityFundNegative);

        // Update texts
        buildingNameText.setText(TextUtils.concat("نام ساختمان: ", NotifyHelper.getInstance().boldRed(AppConfig.buildingName)));
        // String concatenation turns a null first or last name into the text "null".
        userTitleText.setText(TextUtils.concat("نام کاربر: ", NotifyHelper.getInstance().boldRed(AppConfig.firstName + " " + AppConfig.lastName)));
        // buildingValidate must be non-null; every "-" becomes " / ", so "a-b-c" is shown as "a /
        // b / c".
        validityText.setText(TextUtils.concat("تاریخ اعتبار: ", NotifyHelper.getInstance().boldRed(AppConfig.buildingValidate.replace("-", " / "))));

        ProgressManager.getInstance().show(this, "دریافت تنظیمات، لطفا منتظر بمانید ...");
        // Raised before the listeners are attached and before the response can arrive, so switch
        // states set from the fetched settings do not trigger a save.
        isLoadingSettings = true;

        //Get User Settings
        String MethodName = "Profiles-getUserSetting";
        JSONObject postObj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            object.put("building_id", AppConfig.buildingId);
            array.put(object);
            postObj.put("name", MethodName);
            postObj.put("param", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(this).sendRequest(postObj, "items", new UserSettingCallback(this));

        signOutButton.setOnClickListener(signOutClickListener);
        shareButton.setOnClickListener(shareClickListener);
        debtorListSwitch.setOnCheckedChangeListener(switchChangeListener);
        fundNegativeSwitch.setOnCheckedChangeListener(switchChangeListener);

        // Only manager roles may change the switches
        if (!AppConfig.userType.equals("M") && !AppConfig.userType.startsWith("M")) {
            // Disable settings
            debtorListSwitch.setEnabled(false);
            fundNegativeSwitch.setEnabled(false);
        }

    }

    /**
     * Both switches share this listener. Whichever one changed, the request carries both states as
     * 1/0; for example fund switch on and debtor switch off sends fund_neg 1 and debt 0.
     */
    public CompoundButton.OnCheckedChangeListener switchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (isLoadingSettings) return;
            ProgressManager.getInstance().show(UserSettingActivity.this, "ذخیره تنظیمات، لطفا منتظر بمانید ...");
            final String MethodName = "Profiles-saveUserSetting";
            JSONObject postObj = new JSONObject();
            int fundNegative = fundNegativeSwitch.isChecked() ? 1 : 0;
            int debtorList = debtorListSwitch.isChecked() ? 1 : 0;

            try {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                object.put("building_id", AppConfig.buildingId);
                object.put("fund_neg", fundNegative);
                object.put("debt", debtorList);
                array.put(object);
                postObj.put("name", MethodName);
                postObj.put("param", array);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Saves go through SettingsApiClient under the key "result", and the reply goes to
            // UserSettingMessageCallback.
            SettingsApiClient.getInstance(UserSettingActivity.this).sendRequest(postObj, "result", new UserSettingMessageCallback(UserSettingActivity.this));
        }
    };

    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An ACTION_SEND intent of type text/plain with a subject and text, offered through a
            // chooser so the user picks the target app.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "تبسم - اپلیکیشن مدیریت ساختمان");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.building-app.example");
            startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری با"));
        }
    };

    public View.OnClickListener signOutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The session is cleared before navigating, so the next screen starts without the old
            // login.
            NotifyHelper.getInstance().clearSession(UserSettingActivity.this);
            Intent intent = new Intent(UserSettingActivity.this, mobile_get_activity.class);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(UserSettingActivity.this);
            taskStackBuilder.addNextIntentWithParentStack(intent);
            // TaskStackBuilder.startActivities starts a new task that replaces the current one, so
            // Back cannot return to this screen.
            taskStackBuilder.startActivities();
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Anchors the snackbar to this activity's root layout.
     */
    public static void showMessage(UserSettingActivity activity, String message) {
        SnackbarHelper.show(activity, message, activity.findViewById(R.id.user_setting_activity_layout));
    }
}
