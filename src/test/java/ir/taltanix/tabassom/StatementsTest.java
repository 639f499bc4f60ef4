/*
 * Builds a released statement as MANAGER through call(), then signs in as RESIDENT and reads it in
 * the statements tab on the third page of MainActivity's pager. A row opens
 * StatementDetailesActivity with the cost lines behind the bill. The adapter's selectedId decides
 * which row is highlighted when rows are bound. A server started afresh gives the resident no
 * bills, and the tab must still stop loading.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatementAdapter;
import app.listing.StatementFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The statements tab shows one's released bills, and a bill's row opens its calculation details. */
public class StatementsTest extends AppTestBase {

    @Test
    public void showsOnesBillsAndABillsDetails() throws Exception {
        signIn(MANAGER);
        call("Costs-insertCosts", new JSONObject().put("title_id", "1").put("title", "آب").put("description", "قبض")
                .put("year", "1403").put("month_id", "2").put("amount", "300000").put("allocated_method", "Equal"));
        JSONObject period = new JSONObject().put("year_id", "1403").put("period_id", "2");
        call("Statements-calculateStatement", new JSONObject(period.toString()).put("title", "شارژ اردیبهشت")
                .put("due_date", "1403/02/31").put("skip_empty", "1").put("is_fixed", "0"));
        call("Statements-changeStatementStatus", period.put("status", "Released"));
        signIn(RESIDENT);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatementFragment tab = statementsTab(main);
        waitFor(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() == 1);
        String row = String.join("\n", texts(tab.recyclerView));
        // 75000 is a quarter of the 300000 cost, with no fixed amount added.
        assertTrue(row, row.contains("شارژ اردیبهشت") && row.contains("1403 / 2") && row.contains("75000 ریال"));

        tab.recyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StatementDetailesActivity.class.getName(), next.getComponent().getClassName());
        StatementDetailesActivity details = Robolectric.buildActivity(StatementDetailesActivity.class, next).setup().get();
        // One detail line, for the single cost.
        waitFor(() -> details.listView.getChildCount() == 1);
        String detail = String.join("\n", texts(details.listView));
        assertTrue(detail, detail.contains("آب") && detail.contains("300000")
                && detail.contains("مساوی بین واحدها شامل واحدهای خالی"));

        // the row bound again once another bill is the selected one loses the highlight
        StatementAdapter bills = (StatementAdapter) tab.recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = tab.recyclerView.getChildViewHolder(tab.recyclerView.getChildAt(0));
        bills.selectedId = bills.items.get(0).id;
        bills.onBindViewHolder((StatementAdapter.StatementViewHolder) holder, 0);
        assertTrue(holder.itemView.isSelected());
        bills.selectedId = "0";
        bills.onBindViewHolder((StatementAdapter.StatementViewHolder) holder, 0);
        assertFalse(holder.itemView.isSelected());
    }

    @Test
    public void noBillsStopsLoading() throws Exception {
        restartServer();
        signIn(RESIDENT);
        StatementFragment tab = statementsTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The progress bar must go even when the reply holds no statements.
        waitFor(() -> tab.progressBar != null && tab.progressBar.getVisibility() == View.GONE);
    }

    private static StatementFragment statementsTab(MainActivity main) {
        // FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>,
        // and page 2 is the statements tab.
        main.viewPager.setCurrentItem(2);
        return (StatementFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
    }
}
