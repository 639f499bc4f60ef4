/*
 * Walks one notice through its life on the notice screen as the manager. The notice is created
 * through the floating button's dialog, then released, cancelled and deleted through its row's
 * overflow menu. Each step builds a fresh screen, so the row's status comes from a new load and
 * not from the screen used in the step before.
 */
package ir.taltanix.tabassom;

import static ir.taltanix.tabassom.ManagerTest.dialog;
import static ir.taltanix.tabassom.ManagerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.common.NoticeDialog;

/** The building's notices: a manager adds one, then releases, cancels and deletes it from its row's menu. */
public class NoticeTest extends AppTestBase {

    @Test
    public void addsReleasesCancelsAndDeletesANotice() throws Exception {
        signIn(MANAGER);
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        settle(500);
        screen.fab.performClick();
        NoticeDialog dialog = (NoticeDialog) dialog(screen);
        dialog.titleInput.setText("قطعی آب");
        dialog.contentInput.setText("فردا از ساعت ۹ تا ۱۲");
        dialog.submitButton.performClick();
        // The dialog dismisses itself once the submit succeeds. Waiting for that keeps the list
        // below from loading before the notice exists.
        waitFor(() -> !dialog.isAdded());

        // Each step pairs a menu title with the status the row must show on the next pass. Delete
        // has no status because no later pass reads one.
        String[][] steps = {{"انتشار", "وضعیت: Released"}, {"لغو", "وضعیت: Cancelled"}, {"حذف", null}};
        String status = "وضعیت: Registered";
        NoticeActivity last = null;
        for (String[] step : steps) {
            // Earlier messages are cleared so the wait below can only be met by this step's
            // message.
            clearMessages();
            NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class).setup().get();
            waitFor(() -> shown(list).contains("عنوان: قطعی آب"));
            View row = list.recyclerView.getChildAt(0);
            assertTrue(texts(row).toString(), texts(row).contains(status) && texts(row).contains("توضیحات: فردا از ساعت ۹ تا ۱۲"));
            row.findViewById(R.id.imgNoticeRowMore).performClick();
            settle(100);
            chooseMenuItem(list, step[0]);
            waitFor(() -> screenText(list).contains("اطلاعات با موفقیت ثبت شد."));
            // The status carried into the next pass is the one this action set, e.g. after the
            // first step the row must show Released.
            status = step[1];
            last = list;
        }
        // the building's last notice is gone, and a refresh of its screen leaves no row
        NoticeActivity deletedFrom = last;
        clearMessages();
        pullToRefresh(deletedFrom.swipeRefresh);
        // The empty-list message shows that the refresh returned no rows, and the child count
        // shows that no stale row stayed on screen.
        waitFor(() -> "اطلاعاتی جهت نمایش موجود نمی باشد.".equals(message(deletedFrom)));
        assertEquals(0, deletedFrom.recyclerView.getChildCount());
    }
}
