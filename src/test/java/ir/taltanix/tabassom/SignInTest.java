/*
 * Drives the sign-in screens on Robolectric against the server reached through call(). The number
 * screen hands the typed number to the code screen, and a correct code stores the member's name,
 * type and a session, then opens MainActivity. A refused number, a wrong code or an unreachable
 * address leaves the user on the same screen with a message. The last two tests start from a
 * finished sign-in: a stored session skips the number screen, and a session the server no longer
 * knows sends MainActivity back to it and clears the token.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.common.AppConfig;
import app.common.PreferenceStore;

/** Signing in with the SMS code, and the stored session on the next launch. */
public class SignInTest extends AppTestBase {

    @Test
    public void signsInWithTheMobileNumberAndTheSmsCode() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test types and clicks.
        mobile_get_activity first = Robolectric.buildActivity(mobile_get_activity.class).setup().get();
        type(first, R.id.mobile_no_input, RESIDENT);
        first.findViewById(R.id.send_mobile_button).performClick();
        // The next screen starts only after the server answers the send request, so started()
        // waits for it rather than reading the queue once.
        Intent next = started(first);
        assertEquals(authentication_get_activity.class.getName(), next.getComponent().getClassName());
        // The number travels to the code screen in the MOBILE_NO extra; the wrong-code test builds
        // that same intent by hand.
        assertEquals(RESIDENT, next.getStringExtra("MOBILE_NO"));

        authentication_get_activity second = Robolectric.buildActivity(authentication_get_activity.class, next).setup().get();
        type(second, R.id.txtAuthCode, server.codeFor(RESIDENT));
        second.findViewById(R.id.btn_next_auth).performClick();
        assertEquals(MainActivity.class.getName(), started(second).getComponent().getClassName());
        SharedPreferences stored = PreferenceStore.getInstance(second).preferences;
        assertEquals("مریم", stored.getString("fname", null));
        assertEquals("R", stored.getString("user_type", null));
        // the stored token is a session the server knows
        assertEquals(200, call("Notify-getNotifyItemsCount", new JSONObject()).getInt("status"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        // This test opens the code screen directly, so it first asks the server for a code, as the
        // number screen would have.
        call("Authentication-sendIncomeCode", new JSONObject().put("mobile", RESIDENT));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), authentication_get_activity.class)
                .putExtra("MOBILE_NO", RESIDENT);
        authentication_get_activity screen = Robolectric.buildActivity(authentication_get_activity.class, intent).setup().get();
        // The code screen shows the number it received in MOBILE_NO.
        assertTrue(screenText(screen).contains(RESIDENT));
        type(screen, R.id.txtAuthCode, "x");
        screen.findViewById(R.id.btn_next_auth).performClick();
        waitFor(() -> screenText(screen).contains("کد وارد شده صحیح نمی باشد."));
        // After the refusal message nothing else was started, so the user stays on the code
        // screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anUnknownNumberShowsTheServersMessage() {
        mobile_get_activity screen = Robolectric.buildActivity(mobile_get_activity.class).setup().get();
        type(screen, R.id.mobile_no_input, "09129999999");
        screen.findViewById(R.id.send_mobile_button).performClick();
        waitFor(() -> screenText(screen).contains("شماره همراه وارد شده در سامانه ثبت نشده است."));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noConnectionToTheServerIsShown() {
        // Points requests at a loopback port where nothing listens, so the request fails to
        // connect instead of getting a reply.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        mobile_get_activity screen = Robolectric.buildActivity(mobile_get_activity.class).setup().get();
        type(screen, R.id.mobile_no_input, RESIDENT);
        screen.findViewById(R.id.send_mobile_button).performClick();
        waitFor(() -> screenText(screen).contains("خطای برقراری ارتباط با سرور"));
    }

    @Test
    public void aRelaunchWithAStoredTokenOpensTheMainScreen() throws Exception {
        signIn(RESIDENT);
        endProcess();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        mobile_get_activity screen = Robolectric.buildActivity(mobile_get_activity.class).setup().get();
        // Read at once without waiting: with a stored token the screen starts MainActivity during
        // setup, without asking the server.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(screenText(main).contains("ساختمان یاس"));
    }

    @Test
    public void anExpiredTokenReturnsToSignIn() throws Exception {
        signIn(RESIDENT);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // a stored session the server no longer knows
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).preferences.edit()
                .putString("token", "Bearer 0123456789abcdef").commit();
        // Built without an intent, as a launch that already holds a token would open it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(mobile_get_activity.class.getName(), started(main).getComponent().getClassName());
        // The unknown session is removed, so the next launch shows the number screen again.
        assertNull(PreferenceStore.getInstance(main).preferences.getString("token", null));
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The next activity the screen starts, once the server's reply has been delivered. */
    static Intent started(Activity screen) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the intent back.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the queue, so the assignment
        // keeps the first non-null one; a second call would return the following one.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }
}
