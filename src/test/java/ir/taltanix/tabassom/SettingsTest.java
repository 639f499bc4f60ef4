/*
 * Exercises the settings screens against the test backend. It covers the user settings with their
 * two switches, share and sign-out, and the change of building, which installs a new session and
 * restarts the app. It also covers a resident's reduced controls and the about screen's version.
 * The building change runs under a security manager that turns System.exit into an exception,
 * while a Volley request listener signals when the token request has gone out. The open helper
 * waits for the settings screen to finish loading, since only then do its switches show the
 * server's values.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.android.volley.RequestQueue;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.adapter.ChangeBuildingAdapter;
import app.common.AppConfig;
import app.common.PreferenceStore;
import app.common.RequestQueueManager;

/** The user's settings, the change of building and the about screen. */
public class SettingsTest extends AppTestBase {

    @Test
    public void userSettingsShowSaveShareAndSignOut() throws Exception {
        signIn(MANAGER);
        UserSettingActivity screen = open();
        // The manager's fixture data must show the building, the user and the validity date.
        String text = screenText(screen);
        assertTrue(text, text.contains("نام ساختمان: ساختمان یاس") && text.contains("نام کاربر: علی رضایی")
                && text.contains("تاریخ اعتبار: 1405 / 12 / 29"));
        assertFalse(screen.fundNegativeSwitch.isChecked());
        assertTrue(screen.debtorListSwitch.isChecked());
        // A plain load shows no message, so showing the saved values does not trigger a save.
        assertNull(message(screen));

        // The click flips the switch and saves it. Reopening the screen shows that the server kept
        // the new value and left the other switch unchanged.
        screen.fundNegativeSwitch.performClick();
        waitFor(() -> "اطلاعات با موفقیت ثبت شد.".equals(message(screen)));
        UserSettingActivity reloaded = open();
        assertTrue(reloaded.fundNegativeSwitch.isChecked());
        assertTrue(reloaded.debtorListSwitch.isChecked());

        reloaded.shareButton.performClick();
        Intent chooser = shadowOf(reloaded).getNextStartedActivity();
        // Sharing goes through a chooser that wraps the plain-text send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());

        reloaded.signOutButton.performClick();
        // Sign-out clears the token both in memory and in the stored preferences, then opens the
        // phone entry screen.
        assertNull(AppConfig.token);
        assertNull(PreferenceStore.getInstance(reloaded).preferences.getString("token", null));
        Intent next = shadowOf(reloaded).getNextStartedActivity();
        assertEquals(mobile_get_activity.class.getName(), next.getComponent().getClassName());
        assertTrue(screenText(Robolectric.buildActivity(mobile_get_activity.class, next).setup().get()).contains("ارسال کد"));
    }

    @Test
    public void changeBuilding() throws Exception {
        signIn(MANAGER);
        String oldToken = AppConfig.token;
        ChangeBuildingActivity screen = Robolectric.buildActivity(ChangeBuildingActivity.class).setup().get();
        // The list's adapter is set once the buildings arrive.
        waitFor(() -> screen.buildingList.getAdapter() != null);
        List<View> rows = rows(screen.buildingList);
        assertEquals(2, rows.size());
        // The current building's row is checked, and the second row is the other building.
        assertTrue(((RadioButton) rows.get(0).findViewById(R.id.rbChangeBuildingRadioButton)).isChecked());
        assertTrue(String.join(" ", texts(rows.get(1))).contains("ساختمان نرگس"));

        // As on a device, the token request leaves before the next frame redraws the rows.
        CountDownLatch sent = new CountDownLatch(1);
        // Counts down when the queue finishes dispatching a request to the network.
        RequestQueueManager.getInstance(screen).requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) sent.countDown();
        });
        // The app restarts its process on success: the exit is refused here, so the test goes on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the exception text, which the screen is expected to
                // show as its message, hence the wait for "exit 0" below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.buildingList.performItemClick(rows.get(1), 1, 1);
            // The 15-second bound fails the test if the click never sends a request.
            assertTrue(sent.await(15, TimeUnit.SECONDS));
            waitFor(() -> "exit 0".equals(message(screen)));
        } finally {
            // Restored in finally, so later tests run without the exit guard.
            System.setSecurityManager(null);
        }
        // The new session has a fresh token, building 2, user type "R", and the same token stored
        // in the preferences.
        assertNotEquals(oldToken, AppConfig.token);
        assertEquals("2", AppConfig.buildingId);
        assertEquals("ساختمان نرگس", AppConfig.buildingName);
        assertEquals("R", AppConfig.userType);
        assertEquals(AppConfig.token, PreferenceStore.getInstance(screen).preferences.getString("token", null));
        // rows drawn again later leave the new session as it is
        String token = AppConfig.token;
        ((ChangeBuildingAdapter) screen.buildingList.getAdapter()).notifyDataSetChanged();
        // Binding the rows again must not re-send the selection, which would replace the stored
        // token.
        rows(screen.buildingList);
        assertEquals(token, PreferenceStore.getInstance(screen).preferences.getString("token", null));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(mobile_get_activity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK makes the launcher start a new task with nothing behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // the new token opens the second building
        assertEquals("0", call("Profiles-getUserSetting", new JSONObject())
                .getJSONObject("result").getJSONArray("items").getJSONObject(0).getString("debtor_list"));
        // the restarted process opens the main screen of the second building
        endProcess();
        mobile_get_activity launcher = Robolectric.buildActivity(mobile_get_activity.class, restart).setup().get();
        // The launcher's next started intent is followed to build the main screen it opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertTrue(screenText(main).contains("ساختمان نرگس"));
    }

    /** A resident gets the same screens without the manager's controls, and only their own unit. */
    @Test
    public void residentGetsNoManagerControls() throws Exception {
        signIn(RESIDENT);
        UserSettingActivity settings = open();
        // A resident's switches must both be disabled.
        assertFalse(settings.fundNegativeSwitch.isEnabled() || settings.debtorListSwitch.isEnabled());
        StatementSettingActivity statements = Robolectric.buildActivity(StatementSettingActivity.class).setup().get();
        assertNotEquals(View.VISIBLE, statements.addStatementButton.getVisibility());
        UserProfileActivity units = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertNotEquals(View.VISIBLE, units.fab.getVisibility());
        waitFor(() -> units.listView.getAdapter() != null);
        List<View> rows = rows(units.listView);
        // A resident sees a single unit row, with its overflow menu gone.
        assertEquals(1, rows.size());
        assertTrue(String.join(" ", texts(rows.get(0))).contains("مریم احمدی"));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.imgUserProfileRowMore).getVisibility());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("نگارش : 1.0", screen.versionText.getText().toString());
    }

    /**
     * Builds a settings screen and waits until its loading flag clears, so the switch states are
     * the ones loaded from the server.
     */
    private static UserSettingActivity open() {
        UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        waitFor(() -> !screen.isLoadingSettings);
        return screen;
    }
}
