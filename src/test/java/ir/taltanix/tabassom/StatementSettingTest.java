/*
 * Exercises the manager's statement screens end to end. Costs added through call() feed the
 * calculation that the register form submits. The list's row menu releases, cancels or deletes a
 * statement. A row opens the per-unit debts, where one payment is confirmed, and the same per-unit
 * screen built without an intent lists the debtors. Each test signs in as MANAGER and rebuilds
 * screens with open() to read the server's current state. clearMessages() runs before each action
 * whose message is checked, so message() reports that action's reply.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.common.StatementRegisterFragment;

/** Statement settings: the register form, the row menu, the per-unit debts and the debtors. */
public class StatementSettingTest extends AppTestBase {
    /**
     * The message shown after a save is accepted; menu() and the form tests wait for it.
     */
    private static final String SAVED = "اطلاعات با موفقیت ثبت شد.";

    @Test
    public void calculateReleaseMarkPaidAndListDebtors() throws Exception {
        signIn(MANAGER);
        // One cost of 300000 for month 5 of 1403, split Equal; the statement calculated below is
        // built from it.
        addCost("5", "300000");
        StatementSettingActivity screen = open();
        StatementRegisterFragment form = openForm(screen);
        fill(form, "شارژ مرداد", "1403/6/1", "ماهیانه", "10,000", "1403", "مرداد");
        form.includeEmptySwitch.setChecked(true);
        clearMessages();
        form.submitButton.performClick();
        // The form removes itself only once the server accepts, so this waits for the reply.
        waitFor(() -> !form.isAdded());
        assertEquals(SAVED, message(screen));

        // the next list: the four units, the empty one too, share the cost, each with the fixed amount
        StatementSettingActivity list = open();
        String text = String.join("\n", texts(row(list.recyclerView, "شارژ مرداد")));
        // 340000 is the 300000 cost plus the fixed 10000 for each of the four units.
        assertTrue(text, text.contains("دوره: 1403 / 5") && text.contains("مبلغ: 340000 ریال") && text.contains("Registered"));
        // Releases the statement; the debtors screen later lists only released statements.
        menu(list, "شارژ مرداد", "انتشار");

        row(list.recyclerView, "شارژ مرداد").performClick();
        Intent perUnit = shadowOf(list).getNextStartedActivity();
        StatementPerUnitActivity units = Robolectric.buildActivity(StatementPerUnitActivity.class, perUnit).setup().get();
        waitFor(() -> units.listView.getAdapter() != null);
        // Four rows, the empty unit included, because includeEmptySwitch was on.
        assertEquals(4, rows(units.listView).size());
        String debt = String.join("\n", texts(row(units.listView, "مریم احمدی")));
        // 85000 is this unit's share: 300000 / 4 = 75000, plus the fixed 10000.
        assertTrue(debt, debt.contains("مبلغ: 85000 ریال") && debt.contains("Unpaid"));
        row(units.listView, "مریم احمدی").findViewById(R.id.imgStatementSettingDetailesRowMore).performClick();
        chooseMenuItem(units, "تایید پرداخت");
        waitFor(() -> SAVED.equals(message(units)));

        // the debtors: the released statement's unpaid units only
        StatementPerUnitActivity debtors = Robolectric.buildActivity(StatementPerUnitActivity.class).setup().get();
        waitFor(() -> debtors.listView.getAdapter() != null);
        // Three debtors: the four units less the one whose payment was just confirmed.
        assertEquals(3, rows(debtors.listView).size());
        String shown = String.join("\n", texts(debtors.listView));
        assertTrue(shown, shown.contains("حسین کریمی") && shown.contains("زهرا موسوی") && !shown.contains("مریم احمدی"));
    }

    @Test
    public void cancelAndDelete() throws Exception {
        signIn(MANAGER);
        addCost("6", "90000");
        // Calculated through call() rather than the form; only the row menu is under test here.
        call("Statements-calculateStatement", new JSONObject().put("year_id", "1403").put("period_id", "6")
                .put("title", "شارژ شهریور").put("due_date", "1403/7/1").put("is_fixed", -1).put("skip_empty", 0));
        StatementSettingActivity list = open();
        menu(list, "شارژ شهریور", "لغو");
        // A fresh screen reads the status after the cancel, while menu() keeps using the first
        // list.
        assertTrue(String.join("\n", texts(row(open().recyclerView, "شارژ شهریور"))).contains("Cancelled"));
        menu(list, "شارژ شهریور", "حذف");
        assertFalse(call("Statements-getStatementSetting", new JSONObject()).toString().contains("شارژ شهریور"));
    }

    /** The form stops at the first missing field with its message; a refused calculation keeps it open. */
    @Test
    public void registerFormChecks() throws Exception {
        signIn(MANAGER);
        StatementSettingActivity screen = open();
        StatementRegisterFragment form = openForm(screen);
        // Each case holds title, due date, fixed type, fixed amount, year, month and the expected
        // message. Each row makes the field checked before it valid, showing the form stops at the
        // first missing one. Both 0 and 12a are refused as the fixed amount. The last case passes
        // the form's checks and gets the server's refusal, as no cost exists for that period.
        String[][] cases = {
                {"", "", "", "", "<< انتخاب سال دوره >>", "<< انتخاب ماه دوره >>", "لطفا عنوان را وارد نمایید"},
                {"شارژ", "", "", "", "<< انتخاب سال دوره >>", "<< انتخاب ماه دوره >>", "لطفا مهلت پرداخت را وارد نمایید"},
                {"شارژ", "1403/2/1", "سالیانه", "0", "1402", "فروردین", "لطفا مبلغ ثابت را وارد نمایید"},
                {"شارژ", "1403/2/1", "سالیانه", "12a", "1402", "فروردین", "لطفا مبلغ ثابت را وارد نمایید"},
                {"شارژ", "1403/2/1", "<< انتخاب ثابت >>", "", "<< انتخاب سال دوره >>", "فروردین", "لطفا سال را انتخاب نمایید"},
                {"شارژ", "1403/2/1", "<< انتخاب ثابت >>", "", "1402", "<< انتخاب ماه دوره >>", "لطفا ماه دوره را انتخاب نمایید"},
                {"شارژ", "1403/2/1", "<< انتخاب ثابت >>", "", "1402", "فروردین", "هزینه ای برای این دوره ثبت نشده است."},
        };
        for (String[] c : cases) {
            clearMessages();
            fill(form, c[0], c[1], c[2], c[3], c[4], c[5]);
            form.submitButton.performClick();
            waitFor(() -> message(screen) != null);
            assertEquals(c[6], message(screen));
            // A refused submit leaves the form open, so the same form is refilled for the next
            // case.
            assertTrue(form.isAdded());
        }

        // a fixed amount past the int range is saved whole
        clearMessages();
        // 3,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647).
        fill(form, "شارژ", "1403/2/1", "سالیانه", "3,000,000,000", "1402", "فروردین");
        form.submitButton.performClick();
        waitFor(() -> !form.isAdded());
        assertEquals(SAVED, message(screen));

        // before the years arrive, the form asks for the year
        loseTheServer();
        // With the server gone the form still opens, and the failed years request shows the
        // connection message.
        screen.addStatementButton.performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null
                && "خطای برقراری ارتباط با سرور".equals(message(screen)));
        StatementRegisterFragment offline = (StatementRegisterFragment)
                screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        clearMessages();
        // The empty year label matches no item, so pick leaves the year spinner as it stands with
        // no years loaded.
        fill(offline, "شارژ", "1403/2/1", "<< انتخاب ثابت >>", "", "", "فروردین");
        offline.submitButton.performClick();
        waitFor(() -> "لطفا سال را انتخاب نمایید".equals(message(screen)));
    }

    private static void addCost(String month, String amount) throws Exception {
        call("Costs-insertCosts", new JSONObject().put("title_id", "1").put("title", "آب").put("year", "1403")
                .put("month_id", month).put("amount", amount).put("allocated_method", "Equal"));
    }

    private static StatementSettingActivity open() {
        StatementSettingActivity screen = Robolectric.buildActivity(StatementSettingActivity.class).setup().get();
        // The list has loaded once its progress bar is GONE.
        waitFor(() -> screen.progressBar.getVisibility() == View.GONE);
        return screen;
    }

    private static StatementRegisterFragment openForm(StatementSettingActivity screen) {
        screen.addStatementButton.performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        StatementRegisterFragment form = (StatementRegisterFragment)
                screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        // fill picks years from this spinner, so the form is usable only once its adapter is set.
        waitFor(() -> form.yearSpinner != null && form.yearSpinner.getAdapter() != null);
        return form;
    }

    private static void fill(StatementRegisterFragment form, String title, String dueDate, String fixedType,
                             String fixedAmount, String year, String period) {
        form.titleInput.setText(title);
        form.dueDateInput.setText(dueDate);
        pick(form.fixedTypeSpinner, fixedType);
        form.fixedAmountInput.setText(fixedAmount);
        pick(form.yearSpinner, year);
        pick(form.periodSpinner, period);
    }

    /**
     * Compares each item's String.valueOf with the label. When several match, the last one stays
     * selected; when none match, the selection is unchanged.
     */
    private static void pick(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(label)) spinner.setSelection(i);
    }

    /** Chooses the item in the row's menu and waits for the server's answer. */
    private static void menu(StatementSettingActivity list, String title, String item) {
        clearMessages();
        row(list.recyclerView, title).findViewById(R.id.imgStatementSettingRowMore).performClick();
        chooseMenuItem(list, item);
        // Every menu action used here answers with the save message.
        waitFor(() -> SAVED.equals(message(list)));
    }
}
