/*
 * Lists the units and residents of the current building, and lets manager roles open a dialog to
 * register a new profile. loadProfile posts the building id and parses the returned items into the
 * profiles list. It then puts a new UserProfileAdapter on the ListView. A swipe-refresh empties
 * the list, shows a progress dialog and reloads from the same AppConfig.buildingId. Both the
 * success and the error callbacks stop the progress dialog and the spinner. Messages appear as
 * snackbars on the root layout.
 */
package ir.taltanix.tabassom;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.UserProfileAdapter;
import app.callbacks.ResultCallback;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.common.UserProfileRegisterFragment;
import app.model.UserProfileItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {
    public SwipeRefreshLayout refreshLayout;
    /**
     * Null until the first non-empty response; a refresh clears it and the next response appends
     * to the same list.
     */
    public ArrayList<UserProfileItem> profiles;
    public FloatingActionButton fab;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>اطلاعات واحدهای ساختمان</small>"));

        listView = findViewById(R.id.userProfileListView);
        refreshLayout = findViewById(R.id.userProfileSwipeRefresh);

        fab = findViewById(R.id.fbuserProfileLayout);
        fab.setOnClickListener(fabClickListener);

        // Only userType "MR" or "M" keeps the add button visible; AppConfig.userType must be
        // non-null here.
        if (!AppConfig.userType.equals("MR") && !AppConfig.userType.equals("M"))
            fab.hide();

        if (profiles != null)
            profiles = null;
        // The first load shows no progress dialog of its own; only the swipe-refresh path calls
        // show() before loading.
        loadProfile(AppConfig.buildingId);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the current adapter notified, so the old rows disappear
                // while the reload is in progress.
                if (profiles != null)
                    profiles.clear();
                // The cast relies on the only adapter this class ever sets, a UserProfileAdapter.
                if (listView.getAdapter() != null) ((UserProfileAdapter) listView.getAdapter()).notifyDataSetChanged();
                ProgressManager.getInstance().show(UserProfileActivity.this, "دریافت اطلاعات، لطفا منتظر بمانید...");
                loadProfile(AppConfig.buildingId);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * A null building id returns before any request is built or sent.
     */
    public final void loadProfile(String buildingId) {
        if (buildingId == null)
            return;
        String MethodName = "UserProfiles-getUserProfile";
        JSONObject postObj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            object.put("building_id", buildingId);
            array.put(object);
            postObj.put("name", MethodName);
            postObj.put("param", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(UserProfileActivity.this).sendRequest(postObj, "items", new ResultCallback() {
            @Override
            public void showList(JSONArray array) {
                if (array.length() > 0) {
                    if (profiles == null)
                        profiles = new ArrayList<>();
                    try {
                        profiles.addAll(NotifyHelper.getInstance().parseResidents(array));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (profiles != null) {
                        // Unlike the statement screen, each non-empty response builds and sets a
                        // fresh adapter over the same list.
                        UserProfileAdapter adapter = new UserProfileAdapter(UserProfileActivity.this, R.layout.user_profile_row_layout, profiles);
                        listView.setAdapter(adapter);
                        ProgressManager.getInstance().dismiss();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    // An empty response leaves the list as it is (already empty after a refresh)
                    // and shows a "no data" snackbar.
                    UserProfileActivity.this.showMessage(UserProfileActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                }
                // Runs for both the empty and the non-empty case, so the dialog and the spinner
                // stop either way.
                ProgressManager.getInstance().dismiss();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String message) {
                ProgressManager.getInstance().dismiss();
                refreshLayout.setRefreshing(false);
                UserProfileActivity.this.showMessage(UserProfileActivity.this, message);
            }
        });
    }

    public View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            UserProfileRegisterFragment profileRegisterFragment = new UserProfileRegisterFragment();

            //Clear previous entry
            UserProfileRegisterFragment.mobileNo = "";
            UserProfileRegisterFragment.buildingId = "";

            profileRegisterFragment.show(fragmentManager, "fragment_edit_name");
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static void showMessage(UserProfileActivity activity, String message) {
        SnackbarHelper.show(activity, message, activity.findViewById(R.id.user_profile_activity_layout));
    }
}
