package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        main.viewPager.setCurrentItem(2);
        StatementFragment tab = (StatementFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        waitFor(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() == 1);
        String row = String.join("\n", texts(tab.recyclerView));
        assertTrue(row, row.contains("شارژ اردیبهشت") && row.contains("1403 / 2") && row.contains("75000 ریال"));

        tab.recyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StatementDetailesActivity.class.getName(), next.getComponent().getClassName());
        StatementDetailesActivity details = Robolectric.buildActivity(StatementDetailesActivity.class, next).setup().get();
        waitFor(() -> details.listView.getChildCount() == 1);
        String detail = String.join("\n", texts(details.listView));
        assertTrue(detail, detail.contains("آب") && detail.contains("300000")
                && detail.contains("مساوی بین واحدها شامل واحدهای خالی"));
    }
}
