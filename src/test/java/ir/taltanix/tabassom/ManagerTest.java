/*
 * Drives the manager screens as a signed-in member. ManagerChangeActivity shows the current
 * manager, dials them and hands the management over through ManagerChangeDialog.
 * ManagerMessageActivity sends a message through ManagerMessageDialog and lists it with a call
 * icon. dialog fetches whichever dialog a button just opened, indexOf picks a spinner entry by
 * label, and shown lays out a screen before reading its text so that list rows exist.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.common.ManagerChangeDialog;
import app.common.ManagerMessageDialog;
import app.common.PreferenceStore;

/** The building's manager: the current one, the hand-over, and the messages to the management. */
public class ManagerTest extends AppTestBase {

    @Test
    public void handsTheManagementOver() throws Exception {
        signIn(MANAGER);
        ManagerChangeActivity screen = Robolectric.buildActivity(ManagerChangeActivity.class).setup().get();
        // Waits until the current manager's name has loaded from the server.
        waitFor(() -> screenText(screen).contains("مدیریت: علی رضایی"));
        screen.callButton.performClick();
        // The call button dials the manager's mobile, the same number used to sign in.
        assertEquals("tel:" + MANAGER, shadowOf(screen).getNextStartedActivity().getDataString());

        screen.changeButton.performClick();
        ManagerChangeDialog dialog = (ManagerChangeDialog) dialog(screen);
        // More than one entry means the candidate list has arrived from the server.
        waitFor(() -> dialog.managerSpinner.getCount() > 1);
        dialog.managerSpinner.setSelection(indexOf(dialog.managerSpinner.getAdapter(), "حسین کریمی"));
        dialog.descriptionInput.setText("سفر طولانی");
        dialog.submitButton.performClick();
        waitFor(() -> !dialog.isAdded());
        // After a hand-over the app starts mobile_get_activity and the stored token is gone, so
        // the member is signed out.
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertEquals(mobile_get_activity.class.getName(), relaunch.getComponent().getClassName());
        assertFalse(PreferenceStore.getInstance(screen).preferences.contains("token"));

        // A fresh screen shows the new manager, the old one and the reason; shown lays it out
        // first so the list rows exist.
        ManagerChangeActivity next = Robolectric.buildActivity(ManagerChangeActivity.class).setup().get();
        waitFor(() -> shown(next).contains("مدیریت جدید: حسین کریمی"));
        String text = shown(next);
        assertTrue(text, text.contains("مدیریت: حسین کریمی") && text.contains("مدیریت قدیم: علی رضایی")
                && text.contains("توضیحات: سفر طولانی"));
    }

    @Test
    public void theCallButtonWaitsForTheManager() throws Exception {
        signIn(MANAGER);
        loseTheServer();
        ManagerChangeActivity screen = Robolectric.buildActivity(ManagerChangeActivity.class).setup().get();
        waitFor(() -> "خطای برقراری ارتباط با سرور".equals(message(screen)));
        // Drains the pending started activity so the assertion below sees only what the call
        // button starts.
        shadowOf(screen).getNextStartedActivity();  // the main screen that the sign-in opened
        screen.callButton.performClick();
        // No manager was loaded, so the call button starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sendsAMessageToTheManagement() throws Exception {
        signIn(RESIDENT);
        ManagerMessageActivity screen = Robolectric.buildActivity(ManagerMessageActivity.class).setup().get();
        // Half a second for the screen's first load before the add button is pressed.
        settle(500);
        screen.addButton.performClick();
        ManagerMessageDialog dialog = (ManagerMessageDialog) dialog(screen);
        dialog.titleInput.setText("نشتی آب");
        dialog.contentInput.setText("سقف پارکینگ چکه می کند");
        dialog.submitButton.performClick();
        waitFor(() -> !dialog.isAdded());
        assertTrue(screenText(screen).contains("اطلاعات با موفقیت ثبت شد."));

        ManagerMessageActivity next = Robolectric.buildActivity(ManagerMessageActivity.class).setup().get();
        waitFor(() -> shown(next).contains("عنوان: نشتی آب"));
        // The listed message names the signed-in resident as its sender.
        assertTrue(shown(next).contains("فرستنده: مریم احمدی"));
        next.recyclerView.getChildAt(0).findViewById(R.id.imgManagerMessageRowCall).performClick();
        // The row's call icon dials the sender's mobile, RESIDENT.
        assertEquals("tel:" + RESIDENT, shadowOf(next).getNextStartedActivity().getDataString());
    }

    /** The fragment that a screen's button has just opened. */
    static DialogFragment dialog(FragmentActivity screen) {
        settle(100);
        // The dialogs in these tests are all shown with the tag fragment_edit_name; settling first
        // lets the show transaction run.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    static int indexOf(SpinnerAdapter adapter, String label) {
        // Compares each item's toString with the label; if the label is not offered, the test
        // fails with the label as its message.
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i).toString().equals(label)) return i;
        throw new AssertionError(label);
    }

    /** The texts of the screen after a layout pass, so that list rows are in place. */
    static String shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Exact specs of 1080 by 6000 pixels give a tall area, so the list can create a view for
        // each row before the text is read.
        root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return screenText(screen);
    }
}
