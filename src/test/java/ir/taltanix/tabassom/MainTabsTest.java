/*
 * Checks the unread badges on MainActivity's tabs against the server's unread counts for the
 * signed-in resident. The manager seeds a released notice and a cost, and the resident then opens
 * the main screen. Choosing a tab, or scrolling the bulletin, must clear the badge and mark the
 * items read on the server. number reads a badge from the static tabLayout, and unread renders the
 * server's counts as a string the tests compare.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.material.badge.BadgeDrawable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The main tabs' unread badges, cleared and marked read by choosing the tab. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void theTabsShowUnreadBadgesAndChoosingOneMarksItRead() throws Exception {
        signIn(MANAGER);
        call("Notice-insertNotice", new JSONObject().put("title", "قطعی آب").put("content", "فردا"));
        String noticeId = call("Notice-getNotice", new JSONObject().put("page_no", "1"))
                .getJSONObject("result").getJSONArray("items").getJSONObject(0).getString("id");
        call("Notice-changeStatus", new JSONObject().put("id", noticeId).put("status", "Released"));
        // A new cost gives the costs tab an unread item.
        call("Costs-insertCosts", new JSONObject().put("title_id", "1").put("title", "آب").put("description", "قبض")
                .put("year", "1404").put("month_id", "1").put("amount", "400000").put("allocated_method", "Equal"));

        signIn(RESIDENT);
        Robolectric.buildActivity(MainActivity.class).setup();
        // One unread item per tab for the resident: the notice on tab 0 and the cost on tab 1.
        waitFor(() -> number(0) == 1 && number(1) == 1);

        MainActivity.tabLayout.getTabAt(1).select();
        // Selecting a tab hides its badge without waiting for the server.
        assertFalse(MainActivity.tabLayout.getTabAt(1).getOrCreateBadge().isVisible());
        // The server then keeps only the bulletin's count, and tab 0 still shows 1.
        waitFor(() -> unread().equals("main=1;"));
        assertEquals(1, number(0));
        // the bulletin's badge stands for both notices and polls
        MainActivity.tabLayout.getTabAt(0).select();
        // Selecting the bulletin clears the last count, both on the server and on the badge.
        waitFor(() -> unread().isEmpty() && number(0) == 0);
    }

    @Test
    public void scrollingTheBulletinMarksItsNoticesRead() throws Exception {
        signIn(MANAGER);
        call("Notice-insertNotice", new JSONObject().put("title", "جلسه").put("content", "شنبه"));
        String noticeId = call("Notice-getNotice", new JSONObject().put("page_no", "1"))
                .getJSONObject("result").getJSONArray("items").getJSONObject(0).getString("id");
        call("Notice-changeStatus", new JSONObject().put("id", noticeId).put("status", "Released"));

        signIn(RESIDENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> number(0) == 1 && BulletinTest.bulletin(main).recyclerView != null);
        // A two-step drag of 200 pixels is enough for the bulletin to mark its notice read.
        BulletinTest.drag(BulletinTest.bulletin(main).recyclerView, 2);
        waitFor(() -> unread().isEmpty() && number(0) == 0);
    }

    /**
     * A tab's badge number, or 0 when the tab has no badge, a hidden one, or one without a number;
     * tabLayout is a static field of MainActivity.
     */
    static int number(int tab) {
        BadgeDrawable badge = MainActivity.tabLayout.getTabAt(tab).getBadge();
        return badge != null && badge.isVisible() && badge.hasNumber() ? badge.getNumber() : 0;
    }

    /** The server's unread counts of the signed-in member, e.g. "main=1;cost_tbl=1;". */
    static String unread() {
        try {
            JSONArray items = call("Notify-getNotifyItemsCount", new JSONObject())
                    .getJSONObject("result").getJSONArray("items");
            StringBuilder out = new StringBuilder();
            // Each item becomes table=count followed by a semicolon; with no items the result is
            // empty, which the tests take to mean nothing is unread.
            for (int i = 0; i < items.length(); i++)
                out.append(items.getJSONObject(i).getString("refrence_table")).append('=')
                        .append(items.getJSONObject(i).getString("nn")).append(';');
            return out.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
