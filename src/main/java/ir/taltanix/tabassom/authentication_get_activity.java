/*
 * Runs the code-entry step of sign-in for the mobile number passed in the "MOBILE_NO" extra.
 * onCreate closes any open progress dialog and shows the number with a link that finishes the
 * screen to correct it. It then wires the next button to validateCode. validateCode posts the
 * number and the typed code to AppConfig.baseUrl as a Volley request on the shared queue. The
 * outcome goes to AuthenticationSuccessListener or AuthenticationErrorListener, both of which
 * receive this activity.
 */
package ir.taltanix.tabassom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.RequestQueueManager;
import app.common.SnackbarHelper;
import app.handlers.AuthenticationErrorListener;
import app.handlers.AuthenticationSuccessListener;
import app.handlers.IncomeCodeRequest;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class authentication_get_activity extends AppCompatActivity {
    /**
     * Read from the "MOBILE_NO" extra; if the extra is missing it is null, the label shows "null"
     * and org.json drops the mobile key from the request.
     */
    public String mobileNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On API 19 and above the window may lay out past the screen decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.authentication_get_activity);
        getSupportActionBar().hide();
        // Opens the soft keyboard and resizes the window so the code field and button stay above
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Intent intent = getIntent();
        mobileNumber = intent.getStringExtra("MOBILE_NO");

        // Closes any dialog still open in the shared ProgressManager when this screen appears.
        ProgressManager.getInstance().dismiss();

        TextView linkLabel = findViewById(R.id.tvAuthLink);
        linkLabel.setText(TextUtils.concat("درخواست ارسال کد برای شماره "
                + mobileNumber
                + " ثبت گردید\n\n", NotifyHelper.getInstance().boldRed("بازگشت به صفحه قبل جهت تصحیح شماره همراه")));
        linkLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button button = findViewById(R.id.btn_next_auth);
        TextView popupCodeText = findViewById(R.id.txtAuthCode);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read when the button is tapped and sent unchecked; an empty field is
                // sent as "".
                String incomeCode = String.valueOf(popupCodeText.getText());
                ProgressManager.getInstance().show(authentication_get_activity.this, "بررسی اعتبار کد , لطفا منتظر بمانید...");
                validateCode(authentication_get_activity.this, incomeCode);
            }
        });

    }

    /**
     * Static and given the activity, so it reads mobileNumber from it and hands the activity to
     * both listeners for their replies.
     */
    public static void validateCode(final authentication_get_activity activity, String incomeCode) {
        String MethodName = "Authentication-validateIncomeCode";
        JSONObject postObj = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            object.put("mobile", activity.mobileNumber);
            object.put("code", incomeCode);
            array.put(object);
            postObj.put("name", MethodName);
            postObj.put("param", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IncomeCodeRequest loginRequest = new IncomeCodeRequest(activity,
                Request.Method.POST,
                AppConfig.baseUrl,
                postObj,
                new AuthenticationSuccessListener(activity),
                new AuthenticationErrorListener(activity));

        // Queuing returns at once; the result arrives later through the listeners.
        RequestQueueManager.getInstance(activity).addToRequestQueue(loginRequest);
    }

    /**
     * The snackbar is anchored to the next button, not to a root layout.
     */
    public static void showMessage(authentication_get_activity activity, String message) {
        SnackbarHelper.show(activity, message, activity.findViewById(R.id.btn_next_auth));
    }
}
