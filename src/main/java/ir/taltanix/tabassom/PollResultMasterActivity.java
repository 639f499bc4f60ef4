/*
 * Lists the building's polls one page at a time in a right-to-left RecyclerView. An add button
 * opens PollRegisterFragment; it is hidden for roles other than M and MR. onCreate shows the
 * progress dialog, resets the paging counters and loads page 1. The callback of loadResults
 * appends parsed Poll rows to the shared items list. While totalItemCount is 0 it builds the
 * adapter and PollResultMasterScrollListener, and afterwards it only notifies the adapter. Unlike
 * the notice and poll-result screens, every message here goes through the instance showMessage,
 * which also closes the dialog and hides the bar; displayMessage is its static entry point.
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

import app.adapter.PollResultMasterAdapter;
import app.api.ApiClient;
import app.callbacks.ResultCallback;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.PollRegisterFragment;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.handlers.PollResultMasterRefreshListener;
import app.handlers.PollResultMasterScrollListener;
import app.model.Poll;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollResultMasterActivity extends AppCompatActivity {

    public LinearLayoutManager layoutManager;
    public PollResultMasterAdapter adapter;
    /**
     * Like visibleItemCount and firstVisibleItem, it is only reset in onCreate within this class.
     */
    public boolean loading = false;

    /**
     * Within this class it is only reset to 0. Above 0, showList notifies the existing adapter
     * instead of wiring a new one.
     */
    public int totalItemCount;

    public int visibleItemCount;
    public int firstVisibleItem;

    /**
     * Holds the polls of every page loaded so far. It stays null until the first non-empty page
     * arrives.
     */
    public ArrayList<Poll> items;

    public FloatingActionButton fab;

    public RecyclerView recyclerView;

    public ProgressBar progressBar;

    /**
     * Each press shows a fresh PollRegisterFragment through the support fragment manager.
     */
    public View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getSupportFragmentManager();
            PollRegisterFragment dialogFragment = new PollRegisterFragment();
            dialogFragment.show(fm, "fragment_edit_name");
        }
    };

    public SwipeRefreshLayout swipeRefresh;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poll_result_master_activity);


        // Layout direction can only be set from API 17; older devices keep left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>نظرسنجی ها</small>"));
        // The dialog stays open until a response path or showMessage dismisses it.
        ProgressManager.getInstance().show(this, "بازآوری اطلاعات , لطفا منتظر بمانید...");


        fab = findViewById(R.id.fbPollResultLayout);
        fab.setOnClickListener(fabClickListener);

        swipeRefresh = findViewById(R.id.pollResultMasterSwipeRefresh);
        progressBar = findViewById(R.id.pollResultMasterProgressBar);

        // Only the roles "M" and "MR" keep the add button
        if (!AppConfig.userType.equals("M") && !AppConfig.userType.equals("MR"))
            fab.hide();


        // On a fresh instance items is null, so this clear only acts on an already-filled list.
        if (items != null)
            items.clear();

        totalItemCount = 0;
        visibleItemCount = 0;
        firstVisibleItem = 0;
        loading = false;

        // The first load always asks for page 1, passed as text in the JSON request.
        loadResults(String.valueOf(1));



        swipeRefresh.setOnRefreshListener(new PollResultMasterRefreshListener(this));
    }

    /**
     * Sends one page request for this building's polls. A JSONException while building is printed,
     * and the request is sent anyway.
     */
    public final void loadResults(String pageNo) {
        JSONObject requestObj = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("page_no", pageNo);
            dataJsonObject.put("building_id", AppConfig.buildingId);

            jsonArray.put(dataJsonObject);

            requestObj.put("name", "Polls-getPollResultMaster");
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
                // Routed through the activity's showMessage, which also dismisses the dialog and
                // hides the bar a second time.
                PollResultMasterActivity.this.showMessage(message);
            }

            @Override
            public void showList(JSONArray jsonArray) {
                // A null array returns before any indicator is hidden.
                if (jsonArray == null)
                    return;

                if (jsonArray.length() > 0) {
                    if (items == null) {
                        items = new ArrayList<>();
                    }

                    try {
                        // A parse error is shown, and the list is still shown or refreshed.
                        items.addAll(NotifyHelper.getInstance().parsePolls(jsonArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PollResultMasterActivity.this.showMessage(e.getMessage());
                    }

                    // Later pages only refresh the existing adapter
                    if (totalItemCount > 0) {
                        // This path returns early, so only the bar is hidden: neither the dialog
                        // dismissal nor the spinner reset in the shared tail runs here.
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        return;
                    } else {

                        try {
                            if (items != null) {
                                // Runs only for the first non-empty page. Scroll listeners are
                                // cleared so that exactly one PollResultMasterScrollListener stays
                                // attached.
                                recyclerView = findViewById(R.id.pollResultMasterRecyclerView);
                                adapter = new PollResultMasterAdapter(PollResultMasterActivity.this, items);
                                layoutManager = new LinearLayoutManager(PollResultMasterActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                                recyclerView.clearOnScrollListeners();
                                recyclerView.addOnScrollListener(new PollResultMasterScrollListener(PollResultMasterActivity.this));
                                swipeRefresh.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                ProgressManager.getInstance().dismiss();
                            }
                        } catch (Exception ex) {
                            // A wiring exception is shown, and the shared tail below still closes
                            // the dialog.
                            PollResultMasterActivity.this.showMessage(ex.getMessage());
                        }
                    }
                } else {
                    // displayMessage already dismisses the dialog and hides the bar, so only the
                    // refresh spinner is stopped here. Rows from earlier pages stay on screen.
                    PollResultMasterActivity.displayMessage(PollResultMasterActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                    swipeRefresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.GONE);
                // Closes the dialog on every path that reaches the tail, including a first page
                // whose wiring threw.
                ProgressManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Shows msg on poll_result_master_activity_layout and closes the progress dialog and bar. It
     * does not stop the refresh spinner, so callers handle that themselves.
     */
    public final void showMessage(String msg) {
        SnackbarHelper.show(this, msg, findViewById(R.id.poll_result_master_activity_layout));
        ProgressManager.getInstance().dismiss();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A static form of showMessage, used by the empty-page branch.
     */
    public static void displayMessage(PollResultMasterActivity activity, String msg) {
        activity.showMessage(msg);
    }
}
