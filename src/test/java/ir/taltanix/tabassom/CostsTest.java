/*
 * Seeds the fund and costs through the server API, then drives the costs tab of MainActivity. The
 * checks cover row texts, the pay menu on each row, the fund entries that follow from paying, and
 * the row highlight that the adapter sets on binding. costsTab finds the tab's fragment by its
 * pager tag. pay opens a row's popup menu and clicks an entry. payMethods reads back each cost's
 * pay method from the server in order, so a test can wait for a payment to land.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CostsAdapter;
import app.listing.CostsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The costs tab lists the building's costs, and a manager marks one paid from the fund or by hand. */
public class CostsTest extends AppTestBase {

    @Test
    public void managerMarksCostsPaidFromTheFundOrByHand() throws Exception {
        signIn(MANAGER);
        // 900000 in the fund covers the 300000 water cost but not the 3,000,000,000 elevator cost.
        call("Fund-saveNewFund", new JSONObject().put("amount", "900000").put("comment", "شارژ").put("fund_status", "+"));
        addCost("آب", "300000");
        // 3,000,000,000 is above Java's int maximum of 2,147,483,647, so the row's grouped display
        // is checked beyond that range.
        addCost("آسانسور", "3000000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CostsFragment tab = costsTab(main);
        waitFor(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() == 2);
        String rows = String.join("\n", texts(tab.recyclerView));
        assertTrue(rows, rows.contains("عنوان: آب") && rows.contains("مبلغ: 300,000 ریال")
                && rows.contains("مبلغ: 3,000,000,000 ریال") && rows.contains("نحوه پرداخت: پرداخت نشده"));

        // Rows are newest first, so row 1 is the water cost; entry 0 of its menu pays it from the
        // fund.
        pay(tab.recyclerView, 1, 0);
        // Newest first: the elevator cost is still unpaid and the water cost is paid from the
        // fund.
        waitFor(() -> payMethods().equals("[\"پرداخت نشده\",\"از صندوق ساختمان\"]"));
        // Row 0, the elevator cost, is marked paid by hand with menu entry 1.
        pay(tab.recyclerView, 0, 1);
        waitFor(() -> payMethods().equals("[\"پرداخت دستی\",\"از صندوق ساختمان\"]"));
        assertTrue(screenText(main).contains("اطلاعات با موفقیت ثبت شد."));
        JSONObject funds = call("Fund-getFunds", new JSONObject().put("page_no", "1")).getJSONObject("result");
        // Only the fund payment makes a fund entry, naming the water cost: 900000 minus 300000
        // leaves 600000, and the hand payment takes nothing.
        assertEquals("آب", funds.getJSONArray("items").getJSONObject(0).getString("cost_title"));
        assertEquals("600000", funds.getString("total"));

        // a row bound again for another cost loses the highlight
        CostsAdapter costs = (CostsAdapter) tab.recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = tab.recyclerView.getChildViewHolder(tab.recyclerView.getChildAt(0));
        // The first item's id is highlighted and bound at position 0, so that row is selected; the
        // same holder is then bound for position 1 and must come out unselected, or a recycled row
        // would keep another cost's highlight.
        costs.highlightedId = costs.items.get(0).id;
        costs.onBindViewHolder((CostsAdapter.CostViewHolder) holder, 0);
        assertTrue(holder.itemView.isSelected());
        costs.onBindViewHolder((CostsAdapter.CostViewHolder) holder, 1);
        assertFalse(holder.itemView.isSelected());
    }

    @Test
    public void aBuildingWithNoCostsStopsLoading() throws Exception {
        // After a restart the seed data has no costs, so the progress bar must hide even though no
        // row arrives.
        restartServer();
        signIn(MANAGER);
        CostsFragment tab = costsTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> tab.progressBar != null && tab.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void residentGetsNoManagerControls() throws Exception {
        signIn(MANAGER);
        addCost("گاز", "100000");
        signIn(RESIDENT);
        CostsFragment tab = costsTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() > 0);
        // A resident gets no row menu, no submit button on the cost form and no add button on the
        // fund screen.
        assertEquals(View.GONE, tab.recyclerView.getChildAt(0).findViewById(R.id.imgCostsRowMore).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(CostRegisterActivity.class).setup().get().submitButton.getVisibility());
        assertFalse(Robolectric.buildActivity(FundActivity.class).setup().get().fab.isShown());
    }

    private static CostsFragment costsTab(MainActivity main) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>; position 1
        // is the costs tab.
        return (CostsFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
    }

    private static void addCost(String title, String amount) throws Exception {
        call("Costs-insertCosts", new JSONObject().put("title_id", "1").put("title", title).put("description", "قبض")
                .put("year", "1403").put("month_id", "1").put("amount", amount).put("allocated_method", "Equal"));
    }

    /** The pay method of each cost, newest first, as the server keeps it. */
    private static String payMethods() {
        try {
            JSONArray costs = call("Costs-getCostsSummary", new JSONObject().put("page_no", "1"))
                    .getJSONObject("result").getJSONArray("costs");
            JSONArray methods = new JSONArray();
            // The server's order is kept, so comparing the string checks both the methods and
            // their order.
            for (int i = 0; i < costs.length(); i++) methods.put(costs.getJSONObject(i).getString("pay_method"));
            return methods.toString();
        } catch (Exception e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Taps the row's menu icon, then the menu's entry. */
    private static void pay(RecyclerView list, int row, int entry) {
        list.getChildAt(row).findViewById(R.id.imgCostsRowMore).performClick();
        // The menu opens as a popup window; Robolectric records the latest one shown, and its
        // content is the ListView of entries.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The entry is clicked by position, and the same number is passed as its id.
        menu.performItemClick(null, entry, entry);
    }
}
