/*
 * Drives the app's menu grid and a link row through real clicks, and checks which activity each
 * click starts by reading the next started intent from Robolectric's shadow. The first test signs
 * in as the manager, moves the main pager to its fourth page and waits for the grid's rows to be
 * laid out. It then clicks each visible child in order and records its label with the target
 * class. The second test creates and binds one adapter row by hand, outside any screen.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProfileItemAdapter;
import app.listing.SummaryFragment;
import app.model.Triplet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The menu grid of the last tab lists the member's screens, and a tap starts the named one. */
public class MenuTest extends AppTestBase {

    @Test
    public void managersGridStartsItsScreens() throws Exception {
        signIn(MANAGER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page index 3 is the fourth page. A FragmentPagerAdapter tags its pages as
        // android:switcher:<pager id>:<position>, so the index here and the one in the tag below
        // must match.
        main.viewPager.setCurrentItem(3);
        SummaryFragment tab = (SummaryFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        // The grid fills asynchronously, so without this wait the loop below would see no
        // children.
        waitFor(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() > 0);
        RecyclerView grid = tab.recyclerView;
        List<String> started = new ArrayList<>();
        // Only the children the RecyclerView has laid out are visited, so the count of 12 also
        // needs every item to fit in the test window.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            item.performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // right after that click. A click that starts nothing gives null and fails on the next
            // line.
            Intent next = shadowOf(main).getNextStartedActivity();
            // resolveActivity returns null when no declared activity matches the intent.
            assertNotNull(next.toString(), main.getPackageManager().resolveActivity(next, 0));
            // Records "label=short class name". For a class inside the app's package the short
            // name keeps its leading dot, e.g. ".FundActivity".
            started.add(texts(item).get(0) + "=" + next.getComponent().getShortClassName());
        }
        assertEquals(12, started.size());
        // Positions 1 and 2 pin down the grid's order as well as its targets.
        assertEquals("صندوق ساختمان=.FundActivity", started.get(1));
        assertEquals("ثبت هزینه=.CostRegisterActivity", started.get(2));
    }

    @Test
    public void aLinkItemOpensTheBrowser() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The row is built from a Triplet whose third field is a URL, and its click is expected to
        // send ACTION_VIEW for exactly that URL.
        ArrayList<Triplet> items = new ArrayList<>(List.of(new Triplet("راهنما", "ic_about", "https://example.com/help", "1")));
        ProfileItemAdapter adapter = new ProfileItemAdapter(screen, items);
        // The holder is created and bound directly, without a RecyclerView, so view type 0 and a
        // bare FrameLayout parent are enough.
        ProfileItemAdapter.ProfileViewHolder row = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/help", next.getAction() + " " + next.getDataString());
    }
}
