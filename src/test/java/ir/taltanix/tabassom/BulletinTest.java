/*
 * Drives the bulletin tab and its detail screens against the test server. Data is seeded through
 * call as a signed-in member; then MainActivity is started and the rows, paging, refresh, the
 * update dialog, an advert's details and answering a poll are checked. main signs in, starts a
 * visible MainActivity and returns once the bulletin has rows. bulletin finds the fragment among
 * the activity's fragments, and drag scrolls a view with synthetic touch events. bulletin and drag
 * are also used by MainTabsTest.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.listing.BulletinFragment;

/** The bulletin's list, an advert's details and answering a poll. */
public class BulletinTest extends AppTestBase {
    /**
     * The advert's title as the seed data has it; the paging and detail tests look for it in rows
     * and on the detail screen.
     */
    private static final String ADVERT = "خدمات نظافت ساختمان";

    /** Each test starts from the seed data, as the feed's order depends on what was added. */
    @Before
    public void freshServer() {
        restartServer();
    }

    @Test
    public void theBulletinListsPagesAndRefreshes() throws Exception {
        signIn(MANAGER);
        // These 19 polls plus the one released notice make 20 rows, which the assertion below
        // treats as one full first page, so the advert is pushed to the next page.
        for (int i = 1; i <= 19; i++) poll("نظرسنجی " + i);
        call("Notice-insertNotice", new JSONObject().put("title", "قطعی آب").put("content", "فردا ساعت ۱۰"));
        String noticeId = call("Notice-getNotice", new JSONObject().put("page_no", "1"))
                .getJSONObject("result").getJSONArray("items").getJSONObject(0).getString("id");
        // The notice only counts on the bulletin once its status is Released; its id is taken from
        // the first item on page 1 of the notice list.
        call("Notice-changeStatus", new JSONObject().put("id", noticeId).put("status", "Released"));

        BulletinFragment bulletin = bulletin(main(MANAGER));
        RecyclerView list = bulletin.recyclerView;
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("قطعی آب", "فردا ساعت ۱۰", "نظرسنجی 19")));

        // a drag to the end of the first page loads the next one: the advert
        drag(list, 40);
        // 21 means the 20 rows of page one plus the advert added after them, not in their place.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // The new row can sit below the visible area; scrolling to position 20 binds it so its
        // text can be read.
        list.scrollToPosition(20);
        waitFor(() -> texts(list).contains(ADVERT));

        poll("نظرسنجی تازه");
        // a pull on the list: its refresh listener (the spinner's animation does not run here)
        pullToRefresh(bulletin.refreshLayout);
        // A refresh reloads page one only: the count falls back from 21 to 20, and the poll added
        // just now is among them.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && texts(list).contains("نظرسنجی تازه"));

        // a pull while the server cannot be reached leaves no stale row, and the spinner stops
        loseTheServer();
        // The spinner is turned on by hand first, so the check below proves that the failed
        // refresh turns it off rather than finding it never on.
        bulletin.refreshLayout.setRefreshing(true);
        pullToRefresh(bulletin.refreshLayout);
        waitFor(() -> !bulletin.refreshLayout.isRefreshing() && list.getChildCount() == 0);
    }

    @Test
    public void aNewerServerVersionShowsTheUpdateDialog() throws Exception {
        // The update dialog comes up on start only when the server reports this version; it is
        // read as the latest dialog Robolectric recorded.
        server.setVersion("1.1");
        main(RESIDENT);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(texts(update.getWindow().getDecorView()).contains("بروزرسانی اپلیکیشن تبسم"));
    }

    @Test
    public void anAdvertOpensItsDetails() throws Exception {
        MainActivity main = main(RESIDENT);
        RecyclerView list = bulletin(main).recyclerView;
        // On seed data the resident's first bulletin row is the advert with id ADV1, as the extra
        // checked below shows.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ADV1", intent.getStringExtra("ID"));

        // Robolectric only records the started intent, so the detail screen is built from it here
        // to check what it loads for that id.
        AdvertisementActivity advert = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
        waitFor(() -> screenText(advert).contains("رضا نوری"));
        String text = screenText(advert);
        for (String shown : new String[] {ADVERT, "021-88000000", "0912-000-0000", "https://example.com", "شستشوی پارکینگ"})
            assertTrue(shown, text.contains(shown));
        // The phone icon dials the number shown as 0912-000-0000 with its dashes dropped, giving
        // tel:09120000000.
        advert.findViewById(R.id.imgAdvertisementMobile).performClick();
        assertEquals("tel:09120000000", shadowOf(advert).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAdvertNoLongerThereShowsTheServersMessage() throws Exception {
        signIn(RESIDENT);
        // The server has no advert with this id; the title extra is passed as the list would, and
        // the screen shows the server's message instead of details.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class)
                .putExtra("ID", "ADV9").putExtra("TITLE", ADVERT);
        AdvertisementActivity advert = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
        waitFor(() -> screenText(advert).contains("اطلاعات مورد نظر یافت نشد."));
    }

    @Test
    public void answersAPollFromTheBulletinThenSeesTheAnswer() throws Exception {
        signIn(MANAGER);
        poll("رنگ نما");
        MainActivity main = main(RESIDENT);
        RecyclerView list = bulletin(main).recyclerView;
        // The test relies on the poll just added being the first row.
        View row = list.getChildAt(0);
        // a poll not answered yet has no answer to show
        row.performClick();
        // The resident has not answered yet, so a tap only shows this message and the screen stays
        // open.
        waitFor(() -> "شما هنوز در این نظرسنجی شرکت نکرده اید.".equals(message(main)));
        assertFalse(main.isFinishing());
        clearMessages();
        row.findViewById(R.id.pollCardViewRowConditionAgree).performClick();
        // The bottom sheet is added as a fragment; settling lets that transaction run before the
        // sheet is looked up by tag.
        settle(100);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertTrue(texts(sheet.getView()).contains("نظر شما: مشروط"));
        ((EditText) sheet.getView().findViewById(R.id.poll_bottom_sheet_text)).setText("با رنگ روشن");
        sheet.getView().findViewById(R.id.pollBottomSheetOk).performClick();
        waitFor(() -> screenText(main).contains("اطلاعات با موفقیت ثبت شد."));

        row.performClick();
        // Earlier dialogs stay recorded, so the check waits until the latest one is the
        // AlertDialog that shows the stored answer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(texts(answer.getWindow().getDecorView()).containsAll(List.of("مشروط", "با رنگ روشن")));
    }

    /**
     * Adds a poll through the server API; the caller must already be signed in as a member allowed
     * to add one, the manager in these tests.
     */
    private static void poll(String title) throws Exception {
        call("Polls-saveNewPoll", new JSONObject().put("title", title).put("content", "نظر شما چیست؟")
                .put("valid_date", "1405/01/01"));
    }

    /**
     * setup and visible attach the activity's window so the list lays out rows; this returns only
     * after the bulletin has at least one child view.
     */
    private static MainActivity main(String mobile) throws Exception {
        signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> bulletin(main).recyclerView != null && bulletin(main).recyclerView.getChildCount() > 0);
        return main;
    }

    /**
     * Searches the activity's fragments by type rather than by tag, and fails the test if no
     * bulletin is attached.
     */
    static BulletinFragment bulletin(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof BulletinFragment) return (BulletinFragment) f;
        throw new AssertionError("no bulletin");
    }

    /** A finger's drag up over the view, in steps of 100 pixels. */
    static void drag(View view, int steps) {
        // Every event shares down time t; each move comes 10 ms after the one before and the
        // release 10 ms after the last move, so with 40 steps the moves run to t+400 and the up
        // comes at t+420.
        long t = SystemClock.uptimeMillis();
        // The finger starts at the horizontal centre, 10 pixels above the bottom edge.
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < steps; i++) {
            y -= 100;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i + 10, MotionEvent.ACTION_MOVE, x, y, 0));
            // Idling the main looper after each move lets the list handle it before the next one
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * steps + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
