package ir.taltanix.tabassom;

import static ir.taltanix.tabassom.ManagerTest.dialog;
import static ir.taltanix.tabassom.ManagerTest.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        waitFor(() -> !dialog.isAdded());

        String[][] steps = {{"انتشار", "وضعیت: Released"}, {"لغو", "وضعیت: Cancelled"}, {"حذف", null}};
        String status = "وضعیت: Registered";
        for (String[] step : steps) {
            NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class).setup().get();
            waitFor(() -> shown(list).contains("عنوان: قطعی آب"));
            View row = list.recyclerView.getChildAt(0);
            assertTrue(texts(row).toString(), texts(row).contains(status) && texts(row).contains("توضیحات: فردا از ساعت ۹ تا ۱۲"));
            row.findViewById(R.id.imgNoticeRowMore).performClick();
            choose(step[0]);
            waitFor(() -> screenText(list).contains("اطلاعات با موفقیت ثبت شد."));
            status = step[1];
        }
        NoticeActivity last = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        waitFor(() -> shown(last).contains("اطلاعاتی جهت نمایش موجود نمی باشد."));
        assertFalse(shown(last).contains("قطعی آب"));
    }

    /** Taps the item with that title in the popup menu shown last. */
    static void choose(String title) {
        settle(100);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(title)) list.performItemClick(null, i, i);
    }
}
