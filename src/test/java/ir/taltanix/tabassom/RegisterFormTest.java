/*
 * Checks the client-side validation of the manager's four register dialogs, and what a resident
 * sees on the same screens. For each dialog the test submits again and again, filling one field at
 * a time. Each time it expects the message naming the next field still empty, with the dialog left
 * open. The resident test signs in after a poll exists, so the poll list has a row whose controls
 * can be checked.
 */
package ir.taltanix.tabassom;

import static ir.taltanix.tabassom.ManagerTest.dialog;
import static ir.taltanix.tabassom.ManagerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.alirezaafkar.sundatepicker.DatePicker;

import app.common.ManagerChangeDialog;
import app.common.ManagerMessageDialog;
import app.common.NoticeDialog;
import app.common.PollRegisterFragment;

/** What the register forms of the manager's screens refuse, and what a resident is not offered. */
public class RegisterFormTest extends AppTestBase {

    @Test
    public void formsNameTheFirstEmptyFieldAndStayOpen() throws Exception {
        signIn(MANAGER);
        ManagerChangeActivity managers = Robolectric.buildActivity(ManagerChangeActivity.class).setup().get();
        managers.changeButton.performClick();
        ManagerChangeDialog change = (ManagerChangeDialog) dialog(managers);
        // The spinner is filled from the server, and its first entry counts as no choice, so at
        // least two entries are needed before index 1 is selected.
        waitFor(() -> change.managerSpinner.getCount() > 1);
        // With nothing picked, the new manager's number is asked for first. Picking one moves the
        // refusal on to the transfer description.
        refuses(managers, change, change.submitButton, ".لطفا شماره همراه مدیر جدید را انتخاب نمایید");
        change.managerSpinner.setSelection(1);
        refuses(managers, change, change.submitButton, ".لطفا توضیحات انتقال را وارد نمایید");

        ManagerMessageActivity messages = Robolectric.buildActivity(ManagerMessageActivity.class).setup().get();
        messages.addButton.performClick();
        ManagerMessageDialog message = (ManagerMessageDialog) dialog(messages);
        refuses(messages, message, message.submitButton, "لطفا عنوان پیام را وارد نمایید");
        message.titleInput.setText("آسانسور");
        refuses(messages, message, message.submitButton, "لطفا متن پیام را وارد نمایید");

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        notices.fab.performClick();
        NoticeDialog notice = (NoticeDialog) dialog(notices);
        refuses(notices, notice, notice.submitButton, ".لطفا عنوان اطلاعیه را وارد نمایید");
        notice.titleInput.setText("جلسه");
        refuses(notices, notice, notice.submitButton, ".لطفا متن اطلاعیه را وارد نمایید");

        PollResultMasterActivity polls = Robolectric.buildActivity(PollResultMasterActivity.class).setup().get();
        polls.fab.performClick();
        PollRegisterFragment poll = (PollRegisterFragment) dialog(polls);
        // In the poll form the validity date is checked before the title.
        refuses(polls, poll, poll.submitButton, "لطفا تاریخ اعتبار نظرسنجی را وارد نمایید");
        // The refused date field takes the focus, which opens the date picker again.
        assertTrue(polls.getSupportFragmentManager().findFragmentByTag("") instanceof DatePicker);
        // Text typed straight into the field passes the date check without the picker.
        poll.validDateInput.setText("1/1/1410");
        refuses(polls, poll, poll.submitButton, "لطفا عنوان نظرسنجی را وارد نمایید");
        poll.titleInput.setText("نگهبان");
        refuses(polls, poll, poll.submitButton, "لطفا متن نظرسنجی را وارد نمایید");
    }

    @Test
    public void aResidentIsOfferedNoManagersControls() throws Exception {
        signIn(MANAGER);
        call("Polls-saveNewPoll", new JSONObject().put("title", "باغچه").put("content", "کاشت گل").put("valid_date", "1/1/1410"));
        signIn(RESIDENT);
        ManagerChangeActivity managers = Robolectric.buildActivity(ManagerChangeActivity.class).setup().get();
        // Waits for the load, so the visibility checks run after the role has been applied.
        waitFor(() -> screenText(managers).contains("مدیریت: علی رضایی"));
        assertEquals(View.GONE, managers.changeButton.getVisibility());
        assertEquals(View.GONE, managers.callButton.getVisibility());
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertNotEquals(View.VISIBLE, notices.fab.getVisibility());

        PollResultMasterActivity polls = Robolectric.buildActivity(PollResultMasterActivity.class).setup().get();
        assertNotEquals(View.VISIBLE, polls.fab.getVisibility());
        waitFor(() -> shown(polls).contains("عنوان: باغچه"));
        View row = polls.recyclerView.getChildAt(0);
        // A resident's poll row has its icon gone and no click listener, so it cannot open the
        // results.
        assertEquals(View.GONE, row.findViewById(R.id.imgPollResultRow).getVisibility());
        assertFalse(row.hasOnClickListeners());
    }

    /**
     * Taps the button and waits for the message, with the form still open and so nothing sent. The
     * earlier message is let go first, as a snackbar that waits behind another can be collected.
     */
    static void refuses(Activity screen, DialogFragment form, View button, String message) {
        clearMessages();
        button.performClick();
        waitFor(() -> screenText(screen).contains(message));
        // isAdded stays true only while the dialog is attached, so a form that submitted and
        // closed fails here.
        assertTrue(form.isAdded());
    }
}
