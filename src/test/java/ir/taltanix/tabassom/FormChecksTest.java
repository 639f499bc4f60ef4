/*
 * Checks the order in which the cost register form and the fund register dialog validate their
 * fields. The tests fill one field at a time and read the message after each submit. submit lets
 * go of the previous snackbar, taps, runs the main looper for a second and reads the snackbar text
 * from the screen, so each assertion sees only the latest message.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.common.FundRegisterDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The register forms' checks: the first unfilled field is named, in the form's order. */
public class FormChecksTest extends AppTestBase {

    @Test
    public void costRegisterNamesTheFirstMissingField() throws Exception {
        signIn(MANAGER);
        CostRegisterActivity form = Robolectric.buildActivity(CostRegisterActivity.class).setup().get();
        waitFor(() -> form.titleSpinner.getAdapter() != null && form.yearSpinner.getAdapter() != null);
        form.titleSpinner.setSelection(1);
        // With a title chosen, the amount is the first field checked.
        assertEquals("لطفا مبلغ هزینه را وارد نمایید.", submit(form, form.submitButton));
        form.amountField.setText(",");
        // A lone comma still counts as no amount, and so does 0 below, so the check does more than
        // test for non-empty text.
        assertEquals("لطفا مبلغ هزینه را وارد نمایید.", submit(form, form.submitButton));
        form.amountField.setText("0");
        assertEquals("لطفا مبلغ هزینه را وارد نمایید.", submit(form, form.submitButton));
        form.amountField.setText("5000");
        // 5000 passes, so the check moves on to the comment.
        assertEquals("لطفا توضیحات هزینه را وارد نمایید.", submit(form, form.submitButton));
        form.commentField.setText("تعمیر");
        assertEquals("لطفا نحوه محاسبه هزینه را انتخاب نمایید.", submit(form, form.submitButton));
        form.calcMethodSpinner.setSelection(1);
        assertEquals("لطفا سال دوره هزینه را انتخاب نمایید.", submit(form, form.submitButton));
        form.yearSpinner.setSelection(1);
        // Each field filled moves the message one step along the form's order: calculation method,
        // then year, then month.
        assertEquals("لطفا ماه دوره هزینه را انتخاب نمایید.", submit(form, form.submitButton));
    }

    @Test
    public void fundRegisterNeedsAmountThenComment() throws Exception {
        signIn(MANAGER);
        FundActivity fund = Robolectric.buildActivity(FundActivity.class).setup().get();
        fund.fab.performClick();
        waitFor(() -> fund.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        FundRegisterDialog dialog = (FundRegisterDialog) fund.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        waitFor(() -> dialog.submitButton != null);
        assertEquals(".لطفا مبلغ را وارد نمایید", submit(fund, dialog.submitButton));
        dialog.amountInput.setText("1000");
        assertEquals(".لطفا توضیحات را وارد نمایید", submit(fund, dialog.submitButton));
        // The failed check leaves the dialog open and moves focus to the comment field.
        assertTrue(dialog.commentInput.isFocused() && dialog.isAdded());
    }

    /**
     * Taps the button and returns the message the screen then shows. The earlier message is let go
     * first: a snackbar that waits behind another is held weakly, and a collection would lose it.
     */
    private static String submit(Activity screen, View button) {
        clearMessages();
        button.performClick();
        // One second of main-looper time lets the click's work finish and the snackbar show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // snackbar_text is the id of the Material snackbar's own text view, found through the
        // screen's view tree.
        return ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
    }
}
