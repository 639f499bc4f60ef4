/*
 * Fills CostRegisterActivity's fields and spinners directly as a manager and checks three things:
 * the snackbar text, the grouped amount display, and the cost the server stores, which is read
 * back through Costs-getCostsSummary. The spinners are filled from the server, so each test first
 * waits for their adapters or for the connection error.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A manager registers a building cost; an empty field gets its message instead. */
public class CostRegisterTest extends AppTestBase {

    /** On a phone set to Persian, as the app's members use it. */
    @Test
    @Config(qualifiers = "fa")
    public void registersACostAndNamesAnEmptyField() throws Exception {
        signIn(MANAGER);
        CostRegisterActivity form = Robolectric.buildActivity(CostRegisterActivity.class).setup().get();
        // Spinner positions can only be chosen once their adapters exist.
        waitFor(() -> form.titleSpinner.getAdapter() != null && form.yearSpinner.getAdapter() != null);
        form.submitButton.performClick();
        waitFor(() -> screenText(form).contains("لطفا عنوان هزینه را انتخاب نمایید."));

        form.titleSpinner.setSelection(5);
        form.amountField.requestFocus();
        form.amountField.setText("1250000");
        form.commentField.requestFocus();
        // Moving focus away from the amount groups its digits, so 1250000 becomes 1,250,000, with
        // commas even under the Persian locale.
        assertEquals("1,250,000", form.amountField.getText().toString());
        form.commentField.setText("سرویس ماهانه");
        form.calcMethodSpinner.setSelection(3);
        form.yearSpinner.setSelection(1);
        form.periodSpinner.setSelection(3);
        clearMessages();
        form.submitButton.performClick();
        waitFor(() -> screenText(form).contains("اطلاعات با موفقیت ثبت شد."));

        JSONObject cost = call("Costs-getCostsSummary", new JSONObject().put("page_no", "1"))
                .getJSONObject("result").getJSONArray("costs").getJSONObject(0);
        // The first summary entry is the cost just sent; the positions chosen above come back as
        // this title, year, month and method, and the amount is stored as 1250000 with its
        // separators removed.
        assertEquals("آسانسور 1404/3 1250000 بر اساس متراژ واحدها", cost.getString("title") + " " + cost.getString("year")
                + "/" + cost.getString("month_id") + " " + cost.getString("amount") + " " + cost.getString("calc_method"));
        // A successful submit empties the amount field.
        assertTrue(form.amountField.getText().toString().isEmpty());
    }

    @Test
    public void withoutItsListsTheFormAsksForTheTitle() throws Exception {
        signIn(MANAGER);
        loseTheServer();
        // With the server gone the spinners get no entries, so submit must still stop at the title
        // check instead of sending anything.
        CostRegisterActivity form = Robolectric.buildActivity(CostRegisterActivity.class).setup().get();
        waitFor(() -> "خطای برقراری ارتباط با سرور".equals(message(form)));
        clearMessages();
        clearMessages();
        form.submitButton.performClick();
        waitFor(() -> "لطفا عنوان هزینه را انتخاب نمایید.".equals(message(form)));
    }
}
