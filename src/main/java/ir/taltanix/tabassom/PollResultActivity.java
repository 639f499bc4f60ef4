/*
 * Shows the answer results of one poll, chosen by the ROW_ID extra and titled by the TITLE extra,
 * in a right-to-left RecyclerView. onCreate reads the extras, shows the progress dialog, resets
 * the paging counters and loads page 1. loadResults sends the page number, row id and building id.
 * Its callback appends parsed PollAnswer rows to the shared results list. While totalItemCount is
 * 0 the callback builds the adapter and PollResultScrollListener; later it only notifies the
 * adapter. PollResultRefreshListener and PollResultScrollListener are given this activity, and
 * messages go to a snackbar on poll_result_activity_layout.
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

import app.adapter.PollResultAdapter;
import app.api.ApiClient;
import app.callbacks.ResultCallback;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.handlers.PollResultRefreshListener;
import app.handlers.PollResultScrollListener;
import app.model.PollAnswer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollResultActivity extends AppCompatActivity {

    public LinearLayoutManager layoutManager;
    public PollResultAdapter adapter;
    /**
     * Like visibleItemCount and firstVisibleItem, it is only reset within this class, in onCreate.
     */
    public boolean loading = false;

    /**
     * Within this class it is only reset to 0. A value above 0 makes showList refresh the existing
     * adapter rather than wire a new one.
     */
    public int totalItemCount;

    public int visibleItemCount;
    public int firstVisibleItem;

    /**
     * Holds the rows of all pages loaded so far. It stays null until the first non-empty page
     * arrives.
     */
    public ArrayList<PollAnswer> results;

    /**
     * Without extras it stays null, and JSONObject.put then leaves row_id out of the request.
     */
    public String rowId;

    public RecyclerView recyclerView;

    public ProgressBar progressBar;

    public SwipeRefreshLayout swipeRefresh;

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poll_result_activity);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // The empty default keeps the title blank when the intent carries no extras.
        String title = "";
        if (extras != null) {
            rowId = extras.getString("ROW_ID");
            title = extras.getString("TITLE");
        }

        // Html.fromHtml renders the small tag, so the title shows at a reduced size.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + title + "</small>"));
        ProgressManager.getInstance().show(this, "بازآوری اطلاعات , لطفا منتظر بمانید...");

        swipeRefresh = findViewById(R.id.pollResultSwipeRefresh);
        progressBar = findViewById(R.id.pollResultProgressBar);

        // On a fresh instance results is null, so this clear only acts on an already-filled list.
        if (results != null)
            results.clear();

        visibleItemCount = 0;
        totalItemCount = 0;
        firstVisibleItem = 0;
        loading = false;

        // Every load in onCreate starts from page 1, sent as text in the JSON request.
        loadResults(String.valueOf(1));



        swipeRefresh.setOnRefreshListener(new PollResultRefreshListener(this));
    }

    /**
     * Sends one page request for the poll in rowId. A JSONException while building is printed, and
     * the request still goes out with whatever fields were set.
     */
    public final void loadResults(String pageNo) {
        JSONObject requestObj = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("page_no", pageNo);
            dataJsonObject.put("row_id", rowId);
            dataJsonObject.put("building_id", AppConfig.buildingId);

            jsonArray.put(dataJsonObject);

            requestObj.put("name", "Polls-getPollResult");
            requestObj.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance(this).sendRequest(requestObj, "items", new ResultCallback() {
            @Override
            public void showMessage(String message) {
                ProgressManager.getInstance().dismiss();
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                SnackbarHelper.show(PollResultActivity.this, message, findViewById(R.id.poll_result_activity_layout));
            }

            @Override
            public void showList(JSONArray jsonArray) {
                // A null array returns at once, leaving the dialog, bar and spinner as they are.
                if (jsonArray == null)
                    return;

                if (jsonArray.length() > 0) {
                    if (results == null) {
                        results = new ArrayList<>();
                    }

                    try {
                        // A parse failure adds nothing from this page, and the adapter step still
                        // runs.
                        results.addAll(NotifyHelper.getInstance().parsePollAnswers(jsonArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Later pages only refresh the existing adapter
                    if (totalItemCount > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        try {
                            if (results != null) {
                                // Runs only for the first non-empty page. Old scroll listeners are
                                // cleared so that exactly one PollResultScrollListener stays
                                // attached.
                                recyclerView = findViewById(R.id.pollResultRecyclerView);
                                adapter = new PollResultAdapter(PollResultActivity.this, results);
                                layoutManager = new LinearLayoutManager(PollResultActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                                recyclerView.clearOnScrollListeners();
                                recyclerView.addOnScrollListener(new PollResultScrollListener(PollResultActivity.this));
                                swipeRefresh.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                ProgressManager.getInstance().dismiss();
                            }
                        } catch (Exception ex) {
                            SnackbarHelper.show(PollResultActivity.this, ex.getMessage(), findViewById(R.id.poll_result_activity_layout));
                        }

                        // Dismissed outside the try as well, so a wiring exception does not leave
                        // the dialog open.
                        ProgressManager.getInstance().dismiss();
                    }
                } else {
                    // An empty page shows a snackbar and keeps rows from earlier pages on screen.
                    PollResultActivity.showMessage(PollResultActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                    ProgressManager.getInstance().dismiss();
                    swipeRefresh.setRefreshing(false);
                }

                // Reached by both the non-empty and empty branches.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * activity must currently show poll_result_activity_layout, since the snackbar is anchored to
     * it.
     */
    public static void showMessage(final PollResultActivity activity, String msg) {
        // This is the helper used by the empty-page branch of showList.
        SnackbarHelper.show(activity, msg, activity.findViewById(R.id.poll_result_activity_layout));
    }

}
