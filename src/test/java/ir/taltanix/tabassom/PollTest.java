/*
 * Covers polls from the manager's side. The first test creates a poll through the register dialog,
 * whose date field opens a picker dialog. The second has several users answer through backend
 * calls, reads the poll's totals and answers, then follows a row tap into the results screen and a
 * call button into a dial intent. The wheels helper walks a view tree to collect the picker's
 * NumberPickers.
 */
package ir.taltanix.tabassom;

import static ir.taltanix.tabassom.ManagerTest.dialog;
import static ir.taltanix.tabassom.ManagerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.common.PollRegisterFragment;

/** The building's polls: a new one through the date picker, and the totals and answers of one. */
public class PollTest extends AppTestBase {

    @Test
    public void registersAPollThroughTheDatePicker() throws Exception {
        signIn(MANAGER);
        PollResultMasterActivity screen = Robolectric.buildActivity(PollResultMasterActivity.class).setup().get();
        settle(500);
        screen.fab.performClick();
        PollRegisterFragment form = (PollRegisterFragment) dialog(screen);
        // Focusing the date field opens the picker, which is then taken as the latest dialog.
        form.validDateInput.requestFocus();
        settle(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheels come back in tree order, and the test uses them as year, month and day.
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<>());
        // Takes the latest year the picker offers, so the chosen date lies as far ahead as the
        // picker allows.
        int year = wheels.get(0).getMaxValue();
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(3);
        wheels.get(2).setValue(5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        // The field shows day/month/year, e.g. day 5 and month 3 give "5/3/" followed by the year.
        assertEquals("5/3/" + year, form.validDateInput.getText().toString());
        form.titleInput.setText("نصب دوربین");
        form.contentInput.setText("دوربین برای ورودی پارکینگ");
        form.submitButton.performClick();
        // The dialog closing is the sign that the submit succeeded.
        waitFor(() -> !form.isAdded());

        PollResultMasterActivity next = Robolectric.buildActivity(PollResultMasterActivity.class).setup().get();
        waitFor(() -> shown(next).contains("عنوان: نصب دوربین"));
        assertTrue(shown(next).contains("تاریخ اعتبار: 5/3/" + year));
    }

    @Test
    public void showsAPollsTotalsAndAnswers() throws Exception {
        signIn(MANAGER);
        call("Polls-saveNewPoll", new JSONObject().put("building_id", "1").put("title", "رنگ نما")
                .put("content", "رنگ نمای ساختمان").put("valid_date", "1/1/1410"));
        // The newest poll is taken as the first row of page 1.
        String id = call("Polls-getPollResultMaster", new JSONObject().put("page_no", "1").put("building_id", "1"))
                .getJSONObject("result").getJSONArray("items").getJSONObject(0).getString("id");
        // Three users answer, two agreeing and one with a condition, so the row must show 3, 2, 0
        // and 1.
        String[][] answers = {{RESIDENT, "Agree", "سفید"}, {"09120000003", "Agree", ""}, {"09120000004", "Conditional", "اگر ارزان باشد"}};
        for (String[] a : answers) {
            signIn(a[0]);
            call("Polls-savePollStatus", new JSONObject().put("pollId", id).put("pollStatus", a[1]).put("pollText", a[2]));
        }
        signIn(MANAGER);
        PollResultMasterActivity screen = Robolectric.buildActivity(PollResultMasterActivity.class).setup().get();
        waitFor(() -> shown(screen).contains("عنوان: رنگ نما"));
        View row = screen.recyclerView.getChildAt(0);
        // A regex over the row's texts, because the registration date varies and only its digit
        // shape is matched. A newline separates each total's label from its number.
        assertTrue(texts(row).toString(), texts(row).toString().matches("\\[عنوان: رنگ نما, تاریخ ثبت: \\d+/\\d+/\\d+, "
                + "تاریخ اعتبار: 1/1/1410, حاضرین\n3, موافقین\n2, مخالفین\n0, مشروط\n1]"));

        row.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        PollResultActivity results = Robolectric.buildActivity(PollResultActivity.class, intent).setup().get();
        // The wait is on the conditional answer's text, since that row is the one read first
        // below.
        waitFor(() -> shown(results).contains("شرح: اگر ارزان باشد"));
        View first = results.recyclerView.getChildAt(0);
        assertTrue(texts(first).toString(), texts(first).containsAll(List.of("فرستنده: زهرا موسوی", "نظر: مشروط", "شرح: اگر ارزان باشد")));
        assertTrue(shown(results).contains("فرستنده: مریم احمدی\nنظر: موافقم"));
        first.findViewById(R.id.imgPollResultRowCall).performClick();
        // The call button dials the number of the user who gave the conditional answer.
        assertEquals("tel:09120000004", shadowOf(results).getNextStartedActivity().getDataString());
    }

    /**
     * Collects every NumberPicker under the view depth-first, appending to found and returning it.
     * A NumberPicker's own children are not searched.
     */
    static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), found);
        return found;
    }
}
