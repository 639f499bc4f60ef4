/*
 * Shows a paged list of cost items fetched by JSON POST, with the same paging fields and flow as
 * BulletinFragment. Here loading starts in onViewCreated and views are looked up through the
 * activity. The response is parsed by NotifyHelper.parseCharges and appended to the costs list. A
 * first load builds the list through showList, which also applies any pending notification
 * highlight. CostsScrollListener requests later rows, and CostsRefreshListener restarts from page
 * "1".
 */
package app.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CostsAdapter;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.RequestQueueManager;
import app.common.SnackbarHelper;
import app.model.CostItem;

import androidx.recyclerview.widget.DefaultItemAnimator;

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

public class CostsFragment extends Fragment {

    public CostsAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View view;
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    public ProgressBar progressBar;
    public boolean loading = false;
    public ArrayList<CostItem> costs;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once; later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.costs_fragment, container, false);
        }
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState)
    {

        // costs stays null until a response with at least one row arrives. An earlier load that
        // came back empty therefore leads to another load the next time the view is created.
        if (costs == null) {
            ProgressManager.getInstance().show(getActivity(), "بازآوری اطلاعات , لطفا منتظر بمانید...");
            // These lookups go through the activity's view hierarchy rather than this fragment's
            // view, so the ids must be reachable from the activity when this runs.
            refreshLayout = getActivity().findViewById(R.id.costMasterSwipeRefresh);
            progressBar = getActivity().findViewById(R.id.costMasterProgressBar);
            if (costs!=null) costs.clear();
            totalItemCount = firstVisibleItem = visibleItemCount = 0;
            loading = false;
            // The first page is requested as "1"; later pages send the row count.
            loadCosts(String.valueOf(1));
            refreshLayout.setOnRefreshListener(new CostsRefreshListener(this));
        }
    }

    /**
     * Does nothing while costs is null. Otherwise it creates a new adapter and layout manager over
     * the current list, replaces all scroll listeners with one CostsScrollListener, and stops the
     * three progress indicators.
     */
    public static void showList(CostsFragment fragment) {
                try {
                    if (fragment.costs != null) {
                        fragment.recyclerView = fragment.getActivity().findViewById(R.id.CostsRecyclerView);
                        fragment.adapter = new CostsAdapter(fragment.getActivity(), fragment.costs);
                        // A pending reference id from a tapped notification is handed to the
                        // adapter as highlightedId. Then both notify ids are cleared so the
                        // highlight applies to one list build only.
                        if(!NotifyHelper.getInstance().notifyReferenceId.isEmpty()){
                            fragment.adapter.highlightedId = NotifyHelper.getInstance().notifyReferenceId;
                            NotifyHelper.getInstance().notifyRowId = "";
                            NotifyHelper.getInstance().notifyReferenceId = "";
                        }
                        fragment.layoutManager = new LinearLayoutManager(fragment.getActivity());
                        fragment.recyclerView.setLayoutManager(fragment.layoutManager);
                        fragment.recyclerView.setItemAnimator(new DefaultItemAnimator());
                        fragment.recyclerView.setAdapter(fragment.adapter);

                        fragment.recyclerView.clearOnScrollListeners();
                        fragment.recyclerView.addOnScrollListener(new CostsScrollListener(fragment));
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.progressBar.setVisibility(View.GONE);
                        ProgressManager.getInstance().dismiss();
                    }
                } catch (Exception ex) {
                    showMessage(fragment, ex.getMessage());
                }
    }

    /**
     * Shows the message in a snackbar anchored to the activity's CostsMasterLayout view.
     */
    public static void showMessage(CostsFragment fragment, String errorMessage)
    {
        SnackbarHelper.show(fragment.getActivity(), errorMessage, fragment.getActivity().findViewById(R.id.CostsMasterLayout));
    }

    /**
     * Sends {"name": "Costs-getCostsSummary", "param": [{"page_no": pageNo, "building_id":
     * AppConfig.buildingId}]}. With no outer try, an exception while building or queueing the
     * request reaches the caller, which may be onViewCreated, the scroll listener or the refresh
     * listener.
     */
    public final void loadCosts(String pageNo) {
            JSONObject data = new JSONObject();
            try {
                JSONArray param = new JSONArray();

                JSONObject obj = new JSONObject();
                obj.put("page_no", pageNo);
                obj.put("building_id", AppConfig.buildingId);
                param.put(obj);

                data.put("name", "Costs-getCostsSummary");
                data.put("param", param);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, AppConfig.baseUrl,
                    data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status_code = response.getInt("status");
                        // Any other status stops the indicators and shows the body's result.
                        if (status_code == 200) {
                            JSONArray costsArray = response.getJSONObject("result").getJSONArray("costs");

                            // An empty page shows a fixed message even when it follows earlier
                            // pages. For example, after 20 rows a request with "20" that returns
                            // nothing shows the message and keeps the 20 rows.
                            if(costsArray.length()>0){

                                if (costs==null)
                                    costs = new ArrayList<CostItem>();

                                costs.addAll(NotifyHelper.getInstance().parseCharges(costsArray));

                                // Unlike BulletinFragment, this path also stops the refresh
                                // spinner. The blocking dialog is dismissed only by showList or
                                // the failure paths.
                                if (totalItemCount > 0) {
                                    adapter.notifyDataSetChanged();
                                    progressBar.setVisibility(View.GONE);
                                    refreshLayout.setRefreshing(false);
                                } else {
                                    CostsFragment.showList(CostsFragment.this);
                                }
                            }
                            else {
                                ProgressManager.getInstance().dismiss();
                                progressBar.setVisibility(View.GONE);
                                refreshLayout.setRefreshing(false);
                                showMessage(CostsFragment.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                            }
                        } else {
                            ProgressManager.getInstance().dismiss();
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            showMessage(CostsFragment.this, response.getString("result"));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        ProgressManager.getInstance().dismiss();
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        CostsFragment.showMessage(CostsFragment.this, ex.getMessage());
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A 417 body's "result" is shown as a message; no session handling happens
                    // here.
                    if(error.networkResponse != null)
                    {
                        try
                        {
                            if(error.networkResponse.statusCode == 417)
                            {
                                String json = new String(error.networkResponse.data);
                                JSONObject jObj = new JSONObject(json);
                                String errorMsg = jObj.getString("result");
                                CostsFragment.showMessage(CostsFragment.this, errorMsg);
                            }
                        }
                        catch (JSONException ex)
                        {
                            // On an unparsable 417 body the Volley error's trace is printed, not
                            // the parse exception's.
                            error.printStackTrace();
                        }
                    }
                    // The trace is printed and the indicators are stopped for every error,
                    // whatever the status.
                    error.printStackTrace();
                    refreshLayout.setRefreshing(false);
                    ProgressManager.getInstance().dismiss();
                    progressBar.setVisibility(View.GONE);
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() {
                    // The Authorization value comes from AppConfig.token when Volley sends the
                    // request.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Authorization", AppConfig.token);
                    return headers;
                }
            };

        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(req);

    }

}
