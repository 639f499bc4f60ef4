/*
 * Unit-checks the rules that the notification job and the main screen rely on: number formatting,
 * the JSON row parsers, the answer-label lookup, the tab badge update and the feed adapter's
 * choice of view type. Most tests call the helper singleton directly with hand-built JSON. The
 * badge test needs a started MainActivity, because the badges sit on its static tab layout.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;

import app.adapter.FeedAdapter;
import app.common.NotifyHelper;
import app.model.Announcement;
import app.model.CostItem;
import app.model.Poll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the notification job and the main screen rest on. */
public class NotificationRulesTest extends AppTestBase {
    /**
     * The shared singleton, used here only through its parsing, formatting and label methods.
     */
    private final NotifyHelper helper = NotifyHelper.getInstance();

    @Test
    public void formatNumberRegroupsWholeNumbersAndGivesZeroOtherwise() {
        // Groups by thousands: 1234567 becomes 1,234,567. Input that already has commas is
        // accepted and regrouped the same way.
        assertEquals("1,234,567", helper.formatNumber("1234567"));
        assertEquals("1,234,567", helper.formatNumber("1,234,567"));
        assertEquals("-1,500", helper.formatNumber("-1500"));
        // Empty, fractional and oversized input all give "0". The last value has 20 digits, which
        // is beyond the range of a long.
        assertEquals("0", helper.formatNumber(""));
        assertEquals("0", helper.formatNumber("12.5"));
        assertEquals("0", helper.formatNumber("99999999999999999999"));
    }

    @Test
    public void parsersKeepTheFieldOrderAndDropTheListOnABadRow() throws Exception {
        // The charge parser maps row_id to id and keeps the other fields in their order.
        CostItem cost = helper.parseCharges(new JSONArray().put(new JSONObject().put("row_id", "7").put("title", "آب")
                .put("year", "1403").put("month_id", "2").put("amount", "5000").put("pay_method", "نقد")
                .put("calc_method", "مساوی"))).get(0);
        assertEquals(List.of("7", "آب", "1403", "2", "5000", "نقد", "مساوی"),
                List.of(cost.id, cost.title, cost.year, cost.monthId, cost.amount, cost.payMethod, cost.calcMethod));

        JSONObject row = new JSONObject().put("id", "3").put("title", "نما").put("reg_date", "1403/01/01")
                .put("valid_date", "1403/02/01").put("total_ans", "9").put("total_agree", 5).put("total_disagree", 3)
                .put("total_cond", 1);
        Poll poll = helper.parsePolls(new JSONArray().put(row)).get(0);
        // The counts come back as ints: total_ans, given as the string "9", is read as 9, and the
        // others were put in as numbers.
        assertEquals(List.of("3", "نما", "1403/01/01", "1403/02/01", 9, 5, 3, 1), List.of(poll.id, poll.title,
                poll.regDate, poll.validDate, poll.totalPerson, poll.totalAgree, poll.totalDisagree, poll.totalConditional));

        // A copy of the row with a non-numeric count makes the whole parse return null, not a
        // shorter list.
        JSONObject notCounted = new JSONObject(row.toString()).put("total_agree", "x");
        assertNull(helper.parsePolls(new JSONArray().put(row).put(notCounted)));
        // A notify row that has only id, title and refrence_table also makes the parse return
        // null.
        assertNull(helper.parseNotifyItems(new JSONArray().put(new JSONObject().put("id", "1").put("title", "t")
                .put("refrence_table", "cost_tbl"))));
        // An empty array gives an empty list, not null.
        assertTrue(helper.parseCharges(new JSONArray()).isEmpty());
    }

    @Test
    public void agreeLabelNamesTheThreeAnswersExactly() {
        // Matching is exact and case-sensitive: "disAgree" maps to a label, while "DisAgree" gives
        // null.
        assertEquals(List.of("موافقم", "مخالفم", "مشروط"),
                List.of(helper.agreeLabel("Agree"), helper.agreeLabel("disAgree"), helper.agreeLabel("Conditional")));
        assertNull(helper.agreeLabel("DisAgree"));
    }

    @Test
    public void updateBadgesPutsEachTablesCountOnItsTab() throws Exception {
        signIn(RESIDENT);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        // Five rows: "main" sets the static count, three known tables map to tabs 1 to 3, "x" is
        // not a number, and the unknown table matches no tab.
        MainActivity.updateBadges(screen, new JSONArray()
                .put(new JSONObject().put("nn", "2").put("refrence_table", "main"))
                .put(new JSONObject().put("nn", 3).put("refrence_table", "cost_tbl"))
                .put(new JSONObject().put("nn", "x").put("refrence_table", "cost_statement_tbl"))
                .put(new JSONObject().put("nn", 5).put("refrence_table", "manager_message_tbl"))
                .put(new JSONObject().put("nn", 4).put("refrence_table", "unknown_tbl")));
        assertEquals(2, MainActivity.mainUnreadCount);
        // Tab 0 shows the main count of 2, and tab 2 has no badge because "x" does not parse.
        assertEquals(List.of(2, 3, -1, 5), List.of(badge(0), badge(1), badge(2), badge(3)));

        // A later call with a zero count must leave tab 1 at its earlier 3.
        MainActivity.updateBadges(screen, new JSONArray().put(new JSONObject().put("nn", 0).put("refrence_table", "cost_tbl")));
        assertEquals(3, badge(1));
    }

    /** The number a tab's badge shows, or -1 when it shows none. */
    private static int badge(int tab) {
        // MainActivity.tabLayout is static, so this reads the tabs set by the screen started in
        // the test.
        BadgeDrawable badge = MainActivity.tabLayout.getTabAt(tab).getBadge();
        // A badge that is hidden or has no number counts as none.
        return badge != null && badge.isVisible() && badge.hasNumber() ? badge.getNumber() : -1;
    }

    @Test
    public void feedRowTypeFollowsTheIdPrefix() {
        ArrayList<Announcement> rows = new ArrayList<>();
        // The view type follows the upper-case prefix: ADV gives 0, MSG 1 and POL 2. A lower-case
        // or any other prefix gives -1.
        for (String id : new String[]{"ADV1", "MSG2", "POL3", "adv4", "AE75"})
            rows.add(new Announcement(id, "t", "c", "", "d"));
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication(), rows);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(List.of(0, 1, 2, -1, -1), List.of(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4)));
        assertTrue(adapter.onCreateViewHolder(parent, 0) instanceof FeedAdapter.AdvertiseViewHolder);
        assertTrue(adapter.onCreateViewHolder(parent, 1) instanceof FeedAdapter.MessageViewHolder);
        assertTrue(adapter.onCreateViewHolder(parent, 2) instanceof FeedAdapter.PollViewHolder);
        // Type -1 yields no holder at all.
        assertNull(adapter.onCreateViewHolder(parent, -1));
    }
}
