/*
 * Shows the building fund's transactions as a paged list, with the current balance above it.
 * onCreate resets the paging state and asks for page 1. loadFunds posts a Volley request, and each
 * successful page is appended to items. While totalItemCount is still 0, a non-empty page builds
 * the RecyclerView through setupList, which also attaches FundScrollListener; later pages only
 * notify the adapter. The public counters, items list and views are shared with the refresh and
 * scroll listener classes that receive this activity, and managers ("M" or "MR") also get a button
 * that opens FundRegisterDialog.
 */
package ir.taltanix.tabassom;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.FundAdapter;

import app.common.AppConfig;
import app.common.FundRegisterDialog;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.RequestQueueManager;
import app.common.SnackbarHelper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.handlers.FundRefreshListener;
import app.handlers.FundScrollListener;

import app.model.FundItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundActivity extends AppCompatActivity {
    /**
     * Public paging state, read across classes; onCreate resets all four values before the first
     * load.
     */
    public boolean isLoading = false;
    public ArrayList<FundItem> items;
    public LinearLayoutManager layoutManager;
    public FundAdapter adapter;
    public int totalItemCount;
    public int visibleItemCount;
    public int firstVisibleItem;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public TextView totalAmountView;
    public FloatingActionButton fab;

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_activity);
        // Right-to-left layout is applied only on API 17 and later, where setLayoutDirection
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>گردش صندوق ساختمان</small>"));
        // This dialog is dismissed by setupList, an empty page, any other status, a JSON parse
        // failure, or the error listener.
        ProgressManager.getInstance().show(this, "بازآوری اطلاعات , لطفا منتظر بمانید...");

        fab = findViewById(R.id.fbFundActivity);
        fab.setOnClickListener(addClickListener);

        // The swipe-refresh spinner and progressBar are stopped by the response handlers, together
        // with the ProgressManager dialog.
        refreshLayout = findViewById(R.id.managerChangeSwipeRefresh);
        progressBar = findViewById(R.id.fundActivityProgressBar);
        totalAmountView = findViewById(R.id.fundActivityTotalAmount);

        // Non-managers lose the add button. AppConfig.userType must be non-null here, or equals
        // throws.
        if(!AppConfig.userType.equals("MR") && !AppConfig.userType.equals("M"))
            fab.hide();
        // items is null in a fresh activity. When it is set, clearing it keeps page 1 from being
        // added after old rows.
        if (items != null) {
            items.clear();
        }
        totalItemCount = 0;
        visibleItemCount = 0;
        firstVisibleItem = 0;
        isLoading = false;
        // Pages are numbered from 1 and sent as strings.
        this.loadFunds(String.valueOf(1));


        // FundRefreshListener receives this activity so it can handle pull-to-refresh.
        refreshLayout.setOnRefreshListener(new FundRefreshListener(this));
    }

    /**
     * Builds a new FundAdapter over the shared items list on each call, so the adapter shows the
     * same objects that later pages are appended to. It does nothing when items is null, which
     * leaves the indicators running; loadFunds calls it only after filling items. Any exception is
     * shown as a snackbar instead of propagating.
     */
    public static void setupList(FundActivity activity) {
        try {
            if (activity.items != null) {

                activity.recyclerView = activity.findViewById(R.id.fundActivityRecyclerView);
                activity.adapter = new FundAdapter(activity, activity.items);
                // Vertical and not reversed, so the first entry in items appears at the top.
                activity.layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                activity.recyclerView.setLayoutManager(activity.layoutManager);
                activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
                activity.recyclerView.setAdapter(activity.adapter);
                // The scroll listener replaces the one an earlier call added. loadFunds calls this
                // method only while totalItemCount is 0.
                activity.recyclerView.clearOnScrollListeners();
                activity.recyclerView.addOnScrollListener(new FundScrollListener(activity));

                // All three loading indicators are stopped once the list is attached.
                activity.refreshLayout.setRefreshing(false);
                activity.progressBar.setVisibility(View.GONE);
                ProgressManager.getInstance().dismiss();
            }
        } catch (Exception e) {
            SnackbarHelper.show(activity, e.getMessage(), activity.findViewById(R.id.fund_activity_layout));
        }
    }

    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the fund registration dialog under the tag "fragment_edit_name".
            FragmentManager manager = getSupportFragmentManager();
            FundRegisterDialog dialog = new FundRegisterDialog();
            dialog.show(manager, "fragment_edit_name");
        }
    };






    /**
     * Static, with the activity passed in explicitly. It shows the message as a snackbar on the
     * fund screen's root layout.
     */
    public static void showMessage(FundActivity activity, String message) {
        SnackbarHelper.show(activity, message, activity.findViewById(R.id.fund_activity_layout));
    }

    /**
     * The body is
     * {"name":"Fund-getFunds","param":[{"page_no":pageNo,"building_id":AppConfig.buildingId}]} and
     * is posted to AppConfig.baseUrl. Volley delivers the listeners below on the main thread, so
     * they update views directly.
     */
    public final void loadFunds(String pageNo) {
        JSONObject postObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject postDataObject = new JSONObject();
            postDataObject.put("page_no", pageNo);
            postDataObject.put("building_id", AppConfig.buildingId);
            jsonArray.put(postDataObject);
            postObject.put("name", "Fund-getFunds");
            postObject.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST, AppConfig.baseUrl, postObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success is read from the "status" field in the body, not the HTTP code. Any
                    // other status stops the indicators and shows the body's result.
                    int responseStatus = response.getInt("status");
                    if (responseStatus == 200) {
                        JSONArray itemsArray = response.getJSONObject("result").getJSONArray("items");
                        // total is read as text and shown unchanged, in bold red after a bold
                        // black label and followed by the currency word. It is refreshed with
                        // every page.
                        String totalAmount = response.getJSONObject("result").getString("total");
                        totalAmountView.setText(TextUtils.concat(
                                NotifyHelper.getInstance().boldBlack("مانده صندوق: "),
                                NotifyHelper.getInstance().boldRed(totalAmount),
                                " ریال")
                        );
                        // An empty page stops the indicators and shows a no-data message. Rows
                        // already loaded stay, so running past the last page also ends here.
                        if (itemsArray.length() > 0) {
                            if (items == null)
                                items = new ArrayList();
                            // parseTransactions turns the JSON array into FundItem objects added
                            // after the existing rows; for example, if page 1 gave 10 rows, page
                            // 2's rows start at index 10.
                            items.addAll(NotifyHelper.getInstance().parseTransactions(itemsArray));
                            // Only FundScrollListener sets totalItemCount. While it is 0, every
                            // non-empty page rebuilds the list through setupList.
                            if (totalItemCount > 0) {
                                // ProgressManager is not dismissed on this path; only progressBar
                                // is hidden.
                                FundActivity.this.adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                            } else
                                FundActivity.setupList(FundActivity.this);
                        } else {
                            ProgressManager.getInstance().dismiss();
                            refreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            FundActivity.showMessage(FundActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                        }
                    } else {
                        ProgressManager.getInstance().dismiss();
                        refreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        FundActivity.showMessage(FundActivity.this, response.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressManager.getInstance().dismiss();
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    FundActivity.showMessage(FundActivity.this, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    NetworkResponse response = error.networkResponse;
                    // Only HTTP 417 with a JSON body shows the server's "result" text. Other
                    // failures, including no response at all, only stop the indicators.
                    if (response != null && response.statusCode == 417) {
                        String err = new String(error.networkResponse.data);
                        JSONObject errorObject = new JSONObject(err);
                        String displayMessage = errorObject.getString("result");
                        FundActivity.showMessage(FundActivity.this, displayMessage);
                    }
                } catch (JSONException e) {
                    error.printStackTrace();
                }
                // Runs for every error, after any message, so the indicators are stopped whatever
                // the failure.
                error.printStackTrace();
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                ProgressManager.getInstance().dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Authorization carries AppConfig.token as it is, with no scheme prefix added
                // here.
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", AppConfig.token);
                return params;
            }
        };
        // The request goes on the shared queue held by RequestQueueManager.
        RequestQueueManager.getInstance(this).addToRequestQueue(jsonRequest);
    }
}
