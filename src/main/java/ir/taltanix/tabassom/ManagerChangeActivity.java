/*
 * Shows the building's current manager and a history of manager changes. onCreate shows a progress
 * dialog and fires two independent requests, ManagerHistory-getCurrentManager and
 * ManagerHistory-getHistoryItems, each carrying building_id. The first reply fills the header and
 * keeps the manager's phone as the call button's tag; the second appends rows to historyItems and
 * binds them to the list. Both callbacks dismiss the progress dialog and the swipe spinner when
 * they finish. Swipe-to-refresh clears historyItems before repeating both requests, because
 * loadHistory appends rather than replaces.
 */
package ir.taltanix.tabassom;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.AppConfig;
import app.common.ManagerChangeDialog;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.adapter.ManagerChangeAdapter;
import app.callbacks.ResultCallback;
import app.model.ManagerChange;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerChangeActivity extends AppCompatActivity {
    public TextView managerNameView;
    public ListView historyListView;
    /**
     * Built lazily on the first non-empty history reply and appended to on each later one;
     * onRefresh clears it.
     */
    public ArrayList<ManagerChange> historyItems;
    /**
     * callButton's tag carries the current manager's phone number once loadCurrentManager has
     * succeeded.
     */
    public ImageView callButton, changeButton;
    public SwipeRefreshLayout swipeRefresh;
    public View.OnClickListener onCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // There is no number to dial until the current manager has been loaded.
            if (v.getTag() == null) return;
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + v.getTag().toString()));
            startActivity(callIntent);
        }
    };
    public View.OnClickListener onChangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = ManagerChangeActivity.this.getSupportFragmentManager();
            // The dialog is shown under the tag "fragment_edit_name" in this activity's fragment
            // manager.
            ManagerChangeDialog dialogFragment = new ManagerChangeDialog();
            dialogFragment.show(fm, "fragment_edit_name");
        }
    };

    /**
     * A null buildingId returns before any request is built. The body is
     * {"name":"ManagerHistory-getCurrentManager","param":[{"building_id":...}]}.
     */
    public final void loadCurrentManager(String buildingId) {
        if (buildingId == null) return;
        JSONObject postJson = new JSONObject();
        try {

            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("building_id", buildingId);

            array.put(obj);

            postJson.put("name", "ManagerHistory-getCurrentManager");
            postJson.put("param", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(this).sendRequest(postJson, "manager", new ResultCallback() {
            @Override
            public void showMessage(String msg) {
                ProgressManager.getInstance().dismiss();
                swipeRefresh.setRefreshing(false);
                ManagerChangeActivity.showMessage(ManagerChangeActivity.this, msg);
            }

            @Override
            public void showList(JSONArray result) {
                // A null result returns before the progress dialog and spinner are dismissed.
                if (result == null) return;

                if (result.length() > 0) {
                    try {
                        // Only the first row is read. The tag is set before the name arguments are
                        // evaluated, so if name or family is missing the phone tag is already set
                        // but the header text stays as it was. With name "A" and family "B" the
                        // header reads the bold label followed by "A B".
                        callButton.setTag(result.getJSONObject(0).getString("phone_no"));
                        managerNameView.setText(
                                TextUtils.concat(NotifyHelper.getInstance().boldBlack("مدیریت: ")
                                        , NotifyHelper.getInstance().boldOrg(result.getJSONObject(0).getString("name") + " " + result.getJSONObject(0).getString("family"))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ManagerChangeActivity.showMessage(ManagerChangeActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                }
                ProgressManager.getInstance().dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Same request shape as loadCurrentManager but named ManagerHistory-getHistoryItems; a null
     * buildingId sends nothing.
     */
    public final void loadHistory(String buildingId) {
        if (buildingId == null) return;

        JSONObject postJson = new JSONObject();
        try {

            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("building_id", buildingId);

            array.put(obj);

            postJson.put("name", "ManagerHistory-getHistoryItems");
            postJson.put("param", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(this).sendRequest(postJson, "items", new ResultCallback() {
            @Override
            public void showMessage(String msg) {
                ProgressManager.getInstance().dismiss();
                swipeRefresh.setRefreshing(false);
                ManagerChangeActivity.showMessage(ManagerChangeActivity.this, msg);
            }

            @Override
            public void showList(JSONArray result) {
                if (result == null) return;

                if (result.length() > 0) {
                    if (historyItems == null) {
                        historyItems = new ArrayList<>();
                    }
                    try {
                        // If parseManagerChanges throws, addAll never runs and historyItems keeps
                        // its earlier rows.
                        historyItems.addAll(NotifyHelper.getInstance().parseManagerChanges(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (historyItems != null) {
                        // A new adapter is built on every non-empty reply and bound to the whole
                        // accumulated list, not just the new rows.
                        ManagerChangeAdapter adapter = new ManagerChangeAdapter(ManagerChangeActivity.this, R.layout.manager_change_row_layout, historyItems);
                        historyListView.setAdapter(adapter);
                        ProgressManager.getInstance().dismiss();
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    // An empty array leaves the current list on screen and only shows the no-data
                    // snackbar.
                    ManagerChangeActivity.showMessage(ManagerChangeActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                }
                ProgressManager.getInstance().dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Anchors the snackbar to this activity's root layout; both request callbacks route their
     * errors here.
     */
    public static void showMessage(ManagerChangeActivity activity, String message) {
        SnackbarHelper.show(
                activity,
                message,
                activity.findViewById(R.id.manager_change_activity_layout));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_change_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Layout direction exists only from API 17, so older devices keep the default
            // direction.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>تاریخچه تغییرات مدیریت</small>"));
        // Each request's callback dismisses this dialog, so whichever reply arrives first closes
        // it.
        ProgressManager.getInstance().show(this, "دریافت اطلاعات، لطفا منتظر بمانید...");

        historyListView = findViewById(R.id.managerChangeListView);
        swipeRefresh = findViewById(R.id.managerChangeSwipeRefresh);

        managerNameView = findViewById(R.id.tvManagerChangeManager);
        callButton = findViewById(R.id.imgManagerChangeRowCall);
        changeButton = findViewById(R.id.imgManagerChangeRowChange);

        callButton.setOnClickListener(onCallClickListener);
        changeButton.setOnClickListener(onChangeClickListener);

        // Both requests go out at once without waiting for each other, so their replies may arrive
        // in either order.
        loadCurrentManager(AppConfig.buildingId);
        loadHistory(AppConfig.buildingId);

        // Only user types M and MR keep the call and change buttons; for everyone else both are
        // removed from the layout.
        if (!AppConfig.userType.equals("M") && !AppConfig.userType.equals("MR")) {
            changeButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        }

        // Handle Swipe to Refresh.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before reloading so the appended history does not show each row twice.
                if (historyItems != null) {
                    historyItems.clear();
                }

                ProgressManager.getInstance().show(ManagerChangeActivity.this, "دریافت اطلاعات، لطفا منتظر بمانید...");
                loadCurrentManager(AppConfig.buildingId);
                loadHistory(AppConfig.buildingId);
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like back; returning true reports it handled.
        onBackPressed();
        return true;
    }
}
