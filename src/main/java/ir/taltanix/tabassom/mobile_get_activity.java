/*
 * The screen that asks for the mobile number. onCreate sends a member with a stored token straight
 * to MainActivity; otherwise it shows the form, and a tap stores the typed number in mobileNumber,
 * shows the progress dialog and calls sendMobile. sendMobile posts the request through the shared
 * queue and leaves the reply to MobileSuccessListener and MobileErrorListener, which can report
 * through the static showMessage.
 */
package ir.taltanix.tabassom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppConfig;
import app.common.PreferenceStore;
import app.common.ProgressManager;
import app.common.RequestQueueManager;
import app.common.SnackbarHelper;
import app.handlers.IncomeCodeRequest;
import app.handlers.MobileErrorListener;
import app.handlers.MobileSuccessListener;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first screen: asks for the mobile number and requests a sign-in code for it. A member
 * already signed in goes straight on to MainActivity.
 */
public class mobile_get_activity extends AppCompatActivity {
    /**
     * Set on each tap before sendMobile reads it, so the request always carries the latest text.
     */
    public String mobileNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A stored token means a session is kept; MainActivity loads it.
        if (PreferenceStore.getInstance(this).preferences.getString("token", null) != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here keeps the finishing activity from inflating its layout.
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window draw under the system bars.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.mobile_get_activity);
        getSupportActionBar().hide();
        // Opens the keyboard at once and resizes the window around it, so the button stays above
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Button button = findViewById(R.id.send_mobile_button);
        // Captured by the click listener below.
        EditText mobileInput = findViewById(R.id.mobile_no_input);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is sent as typed; the code screen shows it back for correction.
                mobileNumber = String.valueOf(mobileInput.getText());
                ProgressManager.getInstance().show(mobile_get_activity.this, "ارسال کد , لطفا منتظر بمانید...");
                // The dialog is not dismissed here. The request's listeners receive the result.
                sendMobile(mobile_get_activity.this);
            }
        });
    }

    /**
     * Posts {"name": MethodName, "param": [{"mobile"}]}.
     */
    public static void sendMobile(final mobile_get_activity activity) {
        // The server picks the operation by this name; the arguments go in the param array.
        String MethodName = "Authentication-sendIncomeCode";
        JSONObject postObj = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            // For input 09120000001 the body becomes
            // {"name":"Authentication-sendIncomeCode","param":[{"mobile":"09120000001"}]}.
            object.put("mobile", activity.mobileNumber);
            array.put(object);
            postObj.put("name", MethodName);
            postObj.put("param", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // IncomeCodeRequest sends no Authorization header, since no session exists yet.
        IncomeCodeRequest codeRequest = new IncomeCodeRequest(activity,
                Request.Method.POST,
                AppConfig.baseUrl,
                postObj,
                new MobileSuccessListener(activity),
                new MobileErrorListener(activity));

        RequestQueueManager.getInstance(activity).addToRequestQueue(codeRequest);
    }

    public static void showMessage(mobile_get_activity activity, String message) {
        // The snackbar is anchored on the screen's root layout, so this works only while that
        // layout is shown.
        SnackbarHelper.show(activity, message, activity.findViewById(R.id.mobile_get_activity_layout));
    }
}
