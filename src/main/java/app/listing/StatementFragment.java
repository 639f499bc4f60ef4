/*
 * Shows the building's released statements as a paged vertical list with pull-to-refresh. The
 * first onViewCreated looks up the list, refresh control and progress bar, then calls
 * loadStatements with page 1. The reply either builds the adapter and list through showStatements
 * or, once totalItemCount is above zero, appends rows and notifies the existing adapter.
 * StatementScrollListener fills the scroll counters and asks for further pages, and
 * StatementRefreshListener clears the list and counters and starts again from page 1. Both
 * listeners read and write this fragment's public fields, so those fields hold the shared paging
 * state.
 */
package app.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StatementAdapter;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.RequestQueueManager;
import app.common.SnackbarHelper;
import app.model.Bill;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.taltanix.tabassom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementFragment extends Fragment {

    /**
     * Inflated once and kept, so a recreated view returns the same hierarchy and onViewCreated,
     * guarded by items, does not reload.
     */
    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public StatementAdapter adapter;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set by a drag in StatementScrollListener and cleared after one load check, so one drag asks
     * for at most one further page.
     */
    public boolean isScrolling = false;
    /**
     * Copied from the layout manager on each scroll. totalItemCount stays 0 until the first
     * scroll, and loadStatements reads 0 as "no adapter yet, build the list".
     */
    public int totalItemCount, firstVisibleItem, visibleItemCount;
    /**
     * Null until the first non-empty reply. Each page is appended here, and the adapter is built
     * over this same list.
     */
    public ArrayList<Bill> items;

    /**
     * Both getActivity calls are used directly, so this needs the fragment attached to an activity
     * that has the statementMasterLayout view.
     */
    public static void showMessage(StatementFragment fragment, String message) {

        SnackbarHelper.show(fragment.getActivity(), message, fragment.getActivity().findViewById(R.id.statementMasterLayout));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.statement_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Runs only while nothing has loaded. If the view is recreated after items were filled,
        // the kept views and adapter are reused and no request is sent.
        if (items == null) {

            ProgressManager.getInstance().show(getActivity(), "بازآوری اطلاعات , لطفا منتظر بمانید...");

            // These views are looked up through the activity, not the view parameter, so the ids
            // must be reachable from the activity window.
            recyclerView = getActivity().findViewById(R.id.statementRecyclerView);
            swipeRefresh = getActivity().findViewById(R.id.statementMasterSwipeRefresh);
            progressBar = getActivity().findViewById(R.id.statementMasterProgressBar);

            if (items != null) {
                items.clear();
            }

            totalItemCount = 0;
            firstVisibleItem = 0;
            visibleItemCount = 0;
            isScrolling = false;

            loadStatements(String.valueOf(1));

            swipeRefresh.setOnRefreshListener(new StatementRefreshListener(this));
        }

    }

    /**
     * Rebuilds the whole list: a new adapter over items, a new linear layout manager and animator,
     * and one scroll listener. It then stops the refresh spinner, the progress bar and the
     * ProgressManager dialog. Null items do nothing, and any exception is shown as a snackbar.
     */
    public static void showStatements(StatementFragment fragment) {

        try {

            if (fragment.items != null) {

                fragment.adapter = new StatementAdapter(fragment.getActivity(), fragment.items);

                // Hand a pending selection over to the adapter once, then clear it
                if (!NotifyHelper.getInstance().notifyReferenceId.isEmpty())
                {
                    fragment.adapter.selectedId = NotifyHelper.getInstance().notifyReferenceId;
                    // notifyRowId is cleared too, so a later rebuild after a refresh starts with
                    // no selection.
                    NotifyHelper.getInstance().notifyRowId = "";
                    NotifyHelper.getInstance().notifyReferenceId = "";
                }

                fragment.layoutManager = new LinearLayoutManager(fragment.getActivity());

                fragment.recyclerView.setLayoutManager(fragment.layoutManager);

                fragment.recyclerView.setItemAnimator(new DefaultItemAnimator());

                fragment.recyclerView.setAdapter(fragment.adapter);

                // Clearing first keeps a single StatementScrollListener attached, even though
                // every first-page reply calls this again.
                fragment.recyclerView.clearOnScrollListeners();
                fragment.recyclerView.addOnScrollListener(new StatementScrollListener(fragment));

                fragment.swipeRefresh.setRefreshing(false);
                fragment.progressBar.setVisibility(View.GONE);

                ProgressManager.getInstance().dismiss();

            }

        } catch (Exception e) {
            showMessage(fragment, e.getMessage());
        }
    }

    /**
     * Posts one page request and handles the reply in the callbacks below. pageNo is "1" for the
     * first load and for a refresh, and the current item count for further pages. Every reply path
     * stops the refresh spinner and the progress bar.
     */
    public final void loadStatements(String pageNo) {

        JSONObject requestObject = new JSONObject();

        try {
            // The body sent is {"name": ..., "param": [{building_id, status, page_no}]}. A
            // JSONException here is only printed, and the request still goes out with whatever was
            // added.
            JSONArray params = new JSONArray();
            JSONObject param = new JSONObject();
            param.put("building_id", AppConfig.buildingId);
            param.put("status", "Released");
            param.put("page_no", pageNo);
            params.put(param);
            requestObject.put("name", "Statements-getStatementMasterSUM");
            requestObject.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.baseUrl, requestObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt throws JSONException when status is missing, and the catch
                            // below turns that into a snackbar.
                            if (response.getInt("status") == 200) {

                                JSONArray resultArray = response.getJSONObject("result").getJSONArray("statements");

                                // An empty page leaves items unchanged, stops the indicators and shows a message.
                                if (resultArray.length() > 0) {

                                    if (items == null) {
                                        items = new ArrayList<Bill>();
                                    }

                                    // Rows are appended, so items only grows between refreshes;
                                    // StatementRefreshListener clears it before asking for page 1
                                    // again.
                                    items.addAll(NotifyHelper.getInstance().parseBills(resultArray));

                                    // A further page only refreshes the existing list
                                    if (totalItemCount > 0)
                                    {
                                        adapter.notifyDataSetChanged();

                                        progressBar.setVisibility(View.GONE);

                                        swipeRefresh.setRefreshing(false);
                                    }
                                    else
                                    {
                                        showStatements(StatementFragment.this);
                                    }

                                } else {

                                    showMessage(StatementFragment.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                                    swipeRefresh.setRefreshing(false);
                                    ProgressManager.getInstance().dismiss();
                                    progressBar.setVisibility(View.GONE);

                                }

                            } else {
                                swipeRefresh.setRefreshing(false);
                                ProgressManager.getInstance().dismiss();
                                progressBar.setVisibility(View.GONE);
                                showMessage(StatementFragment.this, response.getString("result"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeRefresh.setRefreshing(false);
                            ProgressManager.getInstance().dismiss();
                            progressBar.setVisibility(View.GONE);
                            showMessage(StatementFragment.this, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The server reports failures as 417 with the message under "result"
                        if (error.networkResponse != null) {
                            try {
                                if (error.networkResponse.statusCode == 417) {
                                    // Decodes the body with the platform default charset before
                                    // parsing it as JSON.
                                    String json = new String(error.networkResponse.data);
                                    JSONObject jObjError = new JSONObject(json);
                                    String message = jObjError.getString("result");
                                    showMessage(StatementFragment.this, message);
                                }
                            } catch (JSONException e) {
                                error.printStackTrace();
                            }
                        }
                        error.printStackTrace();
                        swipeRefresh.setRefreshing(false);
                        ProgressManager.getInstance().dismiss();
                        progressBar.setVisibility(View.GONE);
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                headers.put("Authorization", AppConfig.token);
                return headers;
            }
        };

        // Queued through the shared RequestQueueManager. The callbacks above touch this fragment's
        // views and activity when the reply arrives.
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(jsonRequest);

    }

    }
