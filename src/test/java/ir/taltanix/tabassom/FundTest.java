/*
 * Seeds a deposit and a cost paid from the fund, then opens FundActivity to check the entry rows
 * and the balance line. A manager's withdrawal is then entered through FundRegisterDialog, opened
 * by the fab and found by its fragment tag. A pull to refresh reloads the list with the new entry.
 * A second test checks that an empty fund turns off both loading indicators.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.FundRegisterDialog;
import app.common.ProgressManager;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The fund's entries and balance, and a manager's withdrawal through the register dialog. */
public class FundTest extends AppTestBase {

    @Test
    public void showsEntriesAndBalanceThenAWithdrawal() throws Exception {
        signIn(MANAGER);
        call("Fund-saveNewFund", new JSONObject().put("amount", "500000").put("comment", "شارژ فروردین").put("fund_status", "+"));
        call("Costs-insertCosts", new JSONObject().put("title_id", "3").put("title", "گاز").put("description", "قبض گاز")
                .put("year", "1403").put("month_id", "1").put("amount", "80000").put("allocated_method", "Equal"));
        String costId = call("Costs-getCostsSummary", new JSONObject().put("page_no", "1"))
                .getJSONObject("result").getJSONArray("costs").getJSONObject(0).getString("row_id");
        // Status 1 marks the gas cost paid; the rows below show that this adds a withdrawal naming
        // the cost to the fund.
        call("Costs-changePaymentStatus", new JSONObject().put("cost_id", costId).put("status", 1));

        FundActivity fund = Robolectric.buildActivity(FundActivity.class).setup().get();
        // Two rows: the deposit and the withdrawal for the paid cost.
        waitFor(() -> fund.recyclerView != null && fund.recyclerView.getChildCount() == 2);
        String rows = String.join("\n", texts(fund.recyclerView));
        assertTrue(rows, rows.contains("وضعیت: برداشت") && rows.contains("عنوان هزینه: گاز")
                && rows.contains("وضعیت: واریز") && rows.contains("شارژ فروردین"));
        // Splitting on the cost-title label counts it: two pieces means that only one row, the
        // withdrawal, carries a cost title.
        assertEquals(1, rows.split("عنوان هزینه").length - 1);
        // 500000 deposited minus the 80000 gas cost leaves 420000.
        assertEquals("مانده صندوق: 420000 ریال", fund.totalAmountView.getText().toString());

        fund.fab.performClick();
        waitFor(() -> fund.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        FundRegisterDialog dialog = (FundRegisterDialog) fund.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        waitFor(() -> dialog.submitButton != null);
        // Typed with a separator; the new row shows it as 120000.
        dialog.amountInput.setText("120,000");
        dialog.commentInput.setText("خرید لامپ");
        dialog.statusGroup.check(R.id.rbFundRegisterBardasht);
        dialog.submitButton.performClick();
        // A successful submit also dismisses the dialog.
        waitFor(() -> screenText(fund).contains("اطلاعات با موفقیت ثبت شد.") && !dialog.isAdded());

        // The list does not take the new entry by itself; a pull reloads it with the withdrawal
        // first.
        pullToRefresh(fund.refreshLayout);
        waitFor(() -> texts(fund.recyclerView.getChildAt(0)).contains("توضیحات: خرید لامپ"));
        String first = String.join("\n", texts(fund.recyclerView.getChildAt(0)));
        assertTrue(first, first.contains("مبلغ: 120000 ریال") && first.contains("وضعیت: برداشت"));
        // 420000 minus 120000 leaves 300000.
        assertEquals("مانده صندوق: 300000 ریال", fund.totalAmountView.getText().toString());
    }

    @Test
    public void anEmptyFundStopsLoading() throws Exception {
        // The seed data has no fund entries.
        restartServer();
        signIn(MANAGER);
        FundActivity fund = Robolectric.buildActivity(FundActivity.class).setup().get();
        waitFor(() -> "اطلاعاتی جهت نمایش موجود نمی باشد.".equals(message(fund)));
        // An empty result must turn off both the shared progress dialog and the screen's progress
        // bar.
        assertFalse(ProgressManager.getInstance().dialog.isShowing());
        assertEquals(View.GONE, fund.progressBar.getVisibility());
    }
}
