/*
 * Shows the building's notices in a right-to-left RecyclerView, fetched one page at a time by
 * loadNotices. onCreate shows a blocking progress dialog, resets the paging counters and requests
 * page 1. The response callback appends parsed notices to the shared notices list. While
 * totalItemCount is 0 it builds the RecyclerView, adapter and NoticeScrollListener; once
 * totalItemCount is above 0 it only notifies the existing adapter. NoticeRefreshListener and
 * NoticeScrollListener are given this activity, so they can reach its public fields and
 * loadNotices. Messages appear in a snackbar anchored on notice_activity_layout.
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

import app.adapter.NoticeAdapter;
import app.api.ApiClient;
import app.callbacks.ResultCallback;
import app.common.AppConfig;
import app.common.NoticeDialog;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.handlers.NoticeRefreshListener;
import app.handlers.NoticeScrollListener;
import app.model.Notice;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends AppCompatActivity {

    /**
     * Null until the first non-empty page wires the RecyclerView in showList.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Built over the notices list itself, so rows appended to notices appear after
     * notifyDataSetChanged without building a new adapter.
     */
    public NoticeAdapter adapter;
    /**
     * Within this class, loading, visibleItemCount and firstVisibleItem are only reset, never read.
     */
    public boolean loading = false;

    /**
     * Within this class it is only reset to 0. A value above 0 makes showList refresh the existing
     * adapter instead of wiring a new one.
     */
    public int totalItemCount;

    public int visibleItemCount;
    public int firstVisibleItem;

    /**
     * Holds the rows of every page loaded so far. It stays null until the first non-empty page
     * arrives.
     */
    public ArrayList<Notice> notices;

    public FloatingActionButton fab;

    public RecyclerView recyclerView;

    public ProgressBar progressBar;

    /**
     * Each press shows a new NoticeDialog through the support fragment manager.
     */
    public View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getSupportFragmentManager();
            NoticeDialog dialogFragment = new NoticeDialog();
            dialogFragment.show(fm, "fragment_edit_name");
        }
    };

    public SwipeRefreshLayout swipeRefresh;

    @Override
    public boolean onSupportNavigateUp(){
        // Treats the action bar's up arrow as Back and returns true to mark the event handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);


        // Layout direction can only be set from API 17, so older devices keep the default
        // left-to-right layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>اطلاعیه های ساختمان</small>"));
        // The dialog stays open until one of the response paths in loadNotices dismisses it.
        ProgressManager.getInstance().show(this, "بازآوری اطلاعات , لطفا منتظر بمانید...");


        fab = findViewById(R.id.fbNotice);
        fab.setOnClickListener(fabClickListener);

        swipeRefresh = findViewById(R.id.noticeSwipeRefresh);
        progressBar = findViewById(R.id.noticeProgressBar);

        // Only the roles "M" and "MR" keep the add button
        if (!AppConfig.userType.equals("M") && !AppConfig.userType.equals("MR"))
            fab.hide();


        // On a fresh instance notices is still null, so this clear only matters if the list was
        // already filled.
        if (notices != null)
            notices.clear();

        totalItemCount = 0;
        visibleItemCount = 0;
        firstVisibleItem = 0;
        loading = false;

        // The page number is passed as a string, since it goes into the JSON request as text.
        loadNotices(String.valueOf(1));



        swipeRefresh.setOnRefreshListener(new NoticeRefreshListener(this));
    }

    /**
     * Builds a request for one page of this building's notices and sends it; the answer arrives in
     * the anonymous callback. A JSONException while building is only printed, and the request is
     * still sent with the fields set so far.
     */
    public final void loadNotices(String pageNo) {
        JSONObject requestObj = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("page_no", pageNo);
            dataJsonObject.put("building_id", AppConfig.buildingId);

            jsonArray.put(dataJsonObject);

            requestObj.put("name", "Notice-getNotice");
            requestObj.put("param", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // showMessage ends every loading indicator and shows the text, while showList adds the
        // page to notices.
        ApiClient.getInstance(this).sendRequest(requestObj, "items", new ResultCallback() {
            @Override
            public void showMessage(String message) {
                ProgressManager.getInstance().dismiss();
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                SnackbarHelper.show(NoticeActivity.this, message, findViewById(R.id.notice_activity_layout));
            }

            @Override
            public void showList(JSONArray jsonArray) {
                // A null array returns before any progress indicator is hidden.
                if (jsonArray == null)
                    return;

                if (jsonArray.length() > 0) {
                    if (notices == null) {
                        notices = new ArrayList<>();
                    }

                    try {
                        // If parsing throws, the exception is only printed and nothing from this
                        // page is added, but the adapter step below still runs.
                        notices.addAll(NotifyHelper.getInstance().parseNotices(jsonArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Later pages only refresh the existing adapter
                    if (totalItemCount > 0) {
                        adapter.notifyDataSetChanged();
                    } else {

                        try {
                            if (notices != null) {
                                // The listeners are cleared before adding NoticeScrollListener, so
                                // only one instance reacts to scrolling.
                                recyclerView = findViewById(R.id.noticeRecyclerView);
                                adapter = new NoticeAdapter(NoticeActivity.this, notices);
                                layoutManager = new LinearLayoutManager(NoticeActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                                recyclerView.clearOnScrollListeners();
                                recyclerView.addOnScrollListener(new NoticeScrollListener(NoticeActivity.this));
                                swipeRefresh.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                ProgressManager.getInstance().dismiss();
                            }
                        } catch (Exception ex) {
                            SnackbarHelper.show(NoticeActivity.this, ex.getMessage(), findViewById(R.id.notice_activity_layout));
                        }

                        // Dismissed again outside the try, so the dialog also closes when the
                        // wiring above throws.
                        ProgressManager.getInstance().dismiss();
                    }
                } else {
                    // An empty page only shows a snackbar, so rows of earlier pages stay; after a
                    // refresh the list is already empty.
                    NoticeActivity.showMessage(NoticeActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                    ProgressManager.getInstance().dismiss();
                    swipeRefresh.setRefreshing(false);
                }

                // Reached on both the non-empty and the empty path.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * activity must currently show notice_activity_layout, since the snackbar is anchored to it.
     */
    public static void showMessage(final NoticeActivity activity, String msg) {
        SnackbarHelper.show(activity, msg, activity.findViewById(R.id.notice_activity_layout));
    }

}
