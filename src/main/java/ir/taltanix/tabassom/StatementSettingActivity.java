/*
 * Shows a building's statements in a paged list and lets manager roles open a dialog to add one.
 * onCreate shows a progress dialog, wires the views, resets the paging counters and requests page
 * 1 through loadStatements. Each response is parsed and appended to the shared statements list.
 * The first non-empty page builds the adapter, layout manager and scroll listener. Later pages
 * only notify the existing adapter. Every callback path except a null array clears the progress
 * dialog, the progress bar and the swipe-refresh spinner. Messages are shown through the static
 * showMessage snackbar helper.
 */
package ir.taltanix.tabassom;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StatementSettingAdapter;
import app.callbacks.ResultCallback;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.common.StatementRegisterFragment;
import app.handlers.StatementRefreshListener;
import app.handlers.StatementScrollListener;
import app.model.StatementItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import app.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementSettingActivity extends AppCompatActivity {
    public boolean isLoading = false;
    /**
     * Paging counters, all zeroed in onCreate; loadStatements reads totalItemCount to tell a first
     * page (build the adapter) from a later page (notify it).
     */
    public int totalItemCount, visibleItemCount, firstVisibleItem;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;

    /**
     * Stays null until the first non-empty response; the adapter is built on this same list, so
     * rows appended later appear once it is notified.
     */
    public ArrayList<StatementItem> statements;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public StatementSettingAdapter adapter;
    public FloatingActionButton addStatementButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_setting_activity);
        // The right-to-left layout direction is only applied on API 17 and above, where
        // View.setLayoutDirection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>صورت حسابهای ساختمان</small>"));

        // Shown before the request is sent; the callbacks dismiss it on success, on an empty page
        // and on an error.
        ProgressManager.getInstance().show(StatementSettingActivity.this, "بازآوری اطلاعات , لطفا منتظر بمانید...");
        recyclerView = findViewById(R.id.statementSettingRecyclerView);
        refreshLayout = findViewById(R.id.statementSettingSwipeRefresh);
        progressBar = findViewById(R.id.statementSettingProgressBar);

        addStatementButton = findViewById(R.id.fbStatementSetting);
        addStatementButton.setOnClickListener(addStatementClickListener);

        // AppConfig.userType must be non-null here, or equals throws. Only roles "M" and "MR" skip
        // the hide() call.
        if (!AppConfig.userType.equals("M") && !AppConfig.userType.equals("MR"))
            addStatementButton.hide();

        // Reset list and paging state
        if (statements != null)
            statements.clear();
        totalItemCount = 0;
        visibleItemCount = 0;
        firstVisibleItem = 0;
        isLoading = false;

        // Load data
        loadStatements(String.valueOf(1));
        refreshLayout.setOnRefreshListener(new StatementRefreshListener(this));

    }

    /**
     * Builds a body of the form {"name": method, "param": [{"building_id", "page_no"}]}; onCreate
     * passes "1" for the first page. The result comes back asynchronously to the ResultCallback
     * below, so the UI must not assume data is present when this returns.
     */
    public final void loadStatements(String pageNo) {
        String MethodName = "Statements-getStatementSetting";
        JSONObject postObj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            object.put("building_id", AppConfig.buildingId);
            object.put("page_no", pageNo);
            array.put(object);
            postObj.put("name", MethodName);
            postObj.put("param", array);

        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with whatever postObj
            // holds.
            e.printStackTrace();
        }
        ApiClient.getInstance(StatementSettingActivity.this).sendRequest(postObj, "itemData", new ResultCallback() {
            @Override
            public void showList(JSONArray array) {
                // A null array returns at once without changing any view.
                if (array == null) return;
                if (array.length() > 0) {
                    if (statements == null)
                        statements = new ArrayList<>();

                    try {
                        // A parse error is only logged, and the code goes on with the list as it
                        // stands.
                        statements.addAll(NotifyHelper.getInstance().parseDues(array));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When totalItemCount > 0 the adapter already holds this list and is only
                    // notified. The first page builds it and adds the scroll listener, so
                    // listeners are not stacked.
                    if (totalItemCount > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        try {
                            if (statements != null) {
                                // The adapter wraps the same list object, so later addAll calls
                                // followed by notifyDataSetChanged show the new rows without a new
                                // adapter.
                                adapter = new StatementSettingAdapter(StatementSettingActivity.this, statements);
                                layoutManager = new LinearLayoutManager(StatementSettingActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                                recyclerView.clearOnScrollListeners();
                                recyclerView.addOnScrollListener(new StatementScrollListener(StatementSettingActivity.this));
                                refreshLayout.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                ProgressManager.getInstance().dismiss();
                            }
                        } catch (Exception exception) {
                            // Any exception while setting up the list is shown as a snackbar
                            // carrying its message.
                            SnackbarHelper.show(StatementSettingActivity.this, exception.getMessage(), findViewById(R.id.statement_setting_activity_layout));
                        }
                        ProgressManager.getInstance().dismiss();
                    }
                } else {
                    // An empty page keeps the rows already loaded and shows a "no data" snackbar.
                    StatementSettingActivity.this.showMessage(StatementSettingActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                    ProgressManager.getInstance().dismiss();
                    refreshLayout.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void showMessage(String message) {
                ProgressManager.getInstance().dismiss();
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                StatementSettingActivity.this.showMessage(StatementSettingActivity.this, message);
            }
        });
    }

    /**
     * Opens the statement registration dialog fragment under the tag "fragment_edit_name".
     */
    public View.OnClickListener addStatementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            StatementRegisterFragment statementRegisterFragment = new StatementRegisterFragment();
            statementRegisterFragment.show(fragmentManager, "fragment_edit_name");
        }
    };
    /**
     * Up navigation behaves like Back, and returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Anchors the snackbar to the activity's root layout, so it needs setContentView to have run
     * first.
     */
    public static void showMessage(StatementSettingActivity activity, String message) {
        SnackbarHelper.show(activity, message, activity.findViewById(R.id.statement_setting_activity_layout));
    }
}
