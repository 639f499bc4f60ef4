/*
 * Hosts a tabbed ViewPager and keeps an unread-count badge on its tabs. onCreate loads the
 * session, builds the toolbar, pager and tabs, starts notificationService if ActivityManager does
 * not list it as running, and posts a Notify-getNotifyItemsCount request whose reply goes to a
 * MainApiCallback built on this activity. updateBadges maps each returned reference_table to a tab
 * index and shows its count. Selecting a tab, or resuming with notification extras, hides that
 * tab's badge and marks its items read through NotifyHelper. The static tabLayout is what the
 * static clearBadge reaches, so it must be assigned in onCreate before any badge method runs.
 */
package ir.taltanix.tabassom;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.SnackbarHelper;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.badge.BadgeDrawable;

import app.handlers.MainApiCallback;
import app.listing.TabPagerAdapter;
import app.model.Item;

import app.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import services.notificationService;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so the static clearBadge can reach it; each onCreate overwrites it with that
     * activity's TabLayout.
     */
    public static TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Holds the "nn" value of the "main" entry, its unread count. It is static, so every instance
     * shares it.
     */
    public static int mainUnreadCount;

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        @Override public void onPageScrollStateChanged(int state) { }
        // When a page is selected its tab badge is hidden. Items are marked read only if badge.hasNumber()
        // was true beforehand.
        @Override public void onPageSelected(int position) {
            // getOrCreateBadge attaches an empty badge to a tab that had none, so hasNumber is
            // false there and nothing is marked read.
            BadgeDrawable badge = tabLayout.getTabAt(position).getOrCreateBadge();

            if (badge.hasNumber()) {
                NotifyHelper.getInstance().markItemsRead(MainActivity.this, position);
            }
            badge.setVisible(false, false);
            // Clear the badge number
            badge.clearNumber();
            badge.invalidateSelf();
        }
    };
    /**
     * removeBadge detaches the badge, then clearBadge calls getOrCreateBadge, which leaves a fresh
     * hidden badge with no number on the tab. TabLayout.getTabAt returns null for an index with no
     * tab, and the resulting exception is shown as a snackbar instead of propagating.
     */
    public final void dismissTabBadge(int pos) {
        try {
            tabLayout.getTabAt(pos).removeBadge();
            clearBadge(pos);
        }catch (Exception e){
            SnackbarHelper.show(MainActivity.this, e.getMessage(),findViewById(R.id.main_activity_layout));
        }
    }
    /**
     * A count of 0 or less returns early and leaves any existing badge as it was; a count of 3
     * makes the badge visible with the number 3.
     */
    public final void showBadge(int tabId, int count) {
        if(count <= 0)
            return;
        BadgeDrawable badge = tabLayout.getTabAt(tabId).getOrCreateBadge();
        badge.setVisible(true, false);
        badge.setNumber(count);
    }
    /**
     * Unlike dismissTabBadge, this keeps the badge object and only hides it and drops its number;
     * it has no guard against a missing tab.
     */
    public static void clearBadge(int tabId){
        BadgeDrawable badge = tabLayout.getTabAt(tabId).getOrCreateBadge();
        Log.d("Tabassom","Badge Clear" + String.valueOf(tabId));
        badge.setVisible(false,false);
        // Clear the badge number
        badge.clearNumber();
        badge.invalidateSelf();
    }
    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is a small HTML label followed by the building name from AppConfig, set in
        // bold through boldOrg; it is rebuilt on every onPostResume.
        toolbar.setTitle(TextUtils.concat(
                Html.fromHtml("<small>ساختمان </small>"),NotifyHelper.getInstance().boldOrg(AppConfig.buildingName)));
        // Install the toolbar as the support action bar
        setSupportActionBar(toolbar);
    }
    /**
     * Works in two passes: first each JSON entry becomes an Item of count nn and table
     * refrence_table, then each Item is routed to a tab: main to 0, cost_tbl to 1,
     * cost_statement_tbl to 2, manager_message_tbl to 3. For example,
     * {"nn":5,"refrence_table":"cost_tbl"} shows 5 on tab 1. Other table names are ignored, and if
     * a table appears twice the later entry sets the number.
     */
    public static void updateBadges(MainActivity activity, JSONArray notifyItems){
        ArrayList<Item> list = new ArrayList<>();

        for(int i=0;i<notifyItems.length();i++) {
            try {
                // An entry lacking either key, or with a non-integer nn, throws JSONException and
                // is skipped, so the other entries still count.
                list.add(new Item(notifyItems.getJSONObject(i).getInt("nn"), notifyItems.getJSONObject(i).getString("refrence_table")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(list.size()>0) {
            for(int i=0;i<list.size();i++){
                if(list.get(i).table.equals("main")) {
                    // Stored before showBadge, so a main count of 0 still sets mainUnreadCount to
                    // 0 even though showBadge leaves the badge unchanged.
                    activity.mainUnreadCount = list.get(i).count;
                    activity.showBadge(0, activity.mainUnreadCount);
                }
                if(list.get(i).table.equals("cost_tbl")) {
                    activity.showBadge(1, list.get(i).count);
                }
                if(list.get(i).table.equals("cost_statement_tbl")) {
                    activity.showBadge(2, list.get(i).count);
                }
                if(list.get(i).table.equals("manager_message_tbl")) {
                    activity.showBadge(3, list.get(i).count);
                }
            }
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        NotifyHelper.getInstance().loadSession(this);

        setupToolbar();

        pagerAdapter = new TabPagerAdapter(this, this.getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        // Set Offscreen page Limit
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates the tabs from the adapter's pages, so getTabAt in the badge
        // methods only finds tabs after this call.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(pageChangeListener);

        //Check if the service is already running
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services for notificationService's class name; on newer Android
        // versions this list contains only the caller's own services, which is all this check
        // needs.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (notificationService.class.getName().equals(serviceInfo.service.getClassName())) {
                Log.d("Tabassom", "Service is running");
                isServiceRunning = true;
                break;
            }
        }

        if (!isServiceRunning) {
            Log.d("Tabassom", "Main Activity service has been started.");
            try {
                // Any exception from startService is printed and onCreate carries on to the count
                // request.
                startService(new Intent(getApplicationContext(), notificationService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("Tabassom", "Service is running.");
        }
        // The request body is {"name":"Notify-getNotifyItemsCount","param":[{"building_id":...}]};
        // if a put fails the partly built object is still sent below.
        JSONObject postJson = new JSONObject();
        try {

            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("building_id", AppConfig.buildingId);

            array.put(obj);

            postJson.put("name", "Notify-getNotifyItemsCount");
            postJson.put("param", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(this).sendRequest(postJson,"items", new MainApiCallback(this));
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reads the current intent, which onNewIntent replaces, so a notification opened while
        // this activity exists is handled on the resume that follows. The extras stay on the
        // intent, so the same handling repeats on each resume until a new intent arrives.
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            String d = extras.getString("TABLE_NAME", "");
            Log.d("test",d);
            String table = extras.getString("TABLE_NAME", "");
            String rowId = extras.getString("ROW_ID");
            String referenceId = extras.getString("REFRENCE_ID");

            // Reset first so row and reference ids from an earlier notification do not carry over
            // to a table that sets none.
            NotifyHelper.getInstance().notifyRowId = "";
            NotifyHelper.getInstance().notifyReferenceId = "";

            int index = -1;
            Log.d("Tabassom", table);
            if(!table.isEmpty()) {
                // cost_tbl maps to tab 1 and cost_statement_tbl to tab 2, both passing row and
                // reference ids on; message_tbl and poll_tbl map to tab 0 without ids. Any other
                // table keeps index at -1, so nothing is dismissed or marked read.
                if (table.equals("cost_tbl")) {
                    index = 1;
                    dismissTabBadge(1);

                    NotifyHelper.getInstance().notifyRowId = rowId;
                    NotifyHelper.getInstance().notifyReferenceId = referenceId;
                } else if (table.equals("cost_statement_tbl")) {
                    index = 2;
                    dismissTabBadge(2);

                    NotifyHelper.getInstance().notifyRowId = rowId;
                    NotifyHelper.getInstance().notifyReferenceId = referenceId;
                } else if(table.equals("message_tbl") || table.equals("poll_tbl")) {
                    index = 0;
                    dismissTabBadge(0);
                }

                if (index >= 0){
                    NotifyHelper.getInstance().markItemsRead(MainActivity.this, index);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so this activity and its
        // tabs survive a back press.
        moveTaskToBack(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the first intent and ignore
        // the new extras.
        setIntent(intent);

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        setupToolbar();
    }
}
