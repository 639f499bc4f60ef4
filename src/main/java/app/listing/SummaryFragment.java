/*
 * Shows the building's profile items in a three-column grid with pull-to-refresh. The first
 * onViewCreated finds the grid, refresh control and progress bar, then loadProfiles posts one
 * request with no paging. A non-empty reply is appended to items, and showProfiles builds the
 * adapter and grid over it. Every reply path stops the progress bar, the refresh spinner and the
 * ProgressManager dialog, and errors show as snackbars in profile_fragment_layout. Refresh is
 * handed to SummaryRefreshListener, which gets this fragment.
 */
package app.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ProfileItemAdapter;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.RequestQueueManager;
import app.common.SnackbarHelper;
import app.model.Triplet;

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

public class SummaryFragment extends Fragment {

    /**
     * Inflated once and kept, so a recreated view returns the same hierarchy.
     */
    public View rootView;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public ProfileItemAdapter adapter;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Null until the first non-empty reply, and onViewCreated loads only while it is null.
     */
    public ArrayList<Triplet> items;
    public boolean isScrolling;
    public int totalItemCount, firstVisibleItem, visibleItemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // An empty or failed reply leaves items null, so the next view creation asks again. Once
        // rows have arrived, a recreated view reuses the kept grid without sending a request.
        if (items == null) {

            ProgressManager.getInstance().show(getActivity(), "بازآوری اطلاعات , لطفا منتظر بمانید...");

            // These views are looked up through the activity, so the ids must be present in the
            // activity window when this runs.
            recyclerView = getActivity().findViewById(R.id.profileRecyclerView);
            swipeRefresh = getActivity().findViewById(R.id.profileSwipeRefresh);
            progressBar = getActivity().findViewById(R.id.profileProgressBar);

            if (items != null) {
                items.clear();
            }


            if (items != null) {
                items.clear();

            }

            ProgressManager.getInstance().show(getActivity(), "دریافت اطلاعات، لطفا منتظر بمانید...");
            // The progress bar is shown as well, so both indicators run until a reply path hides
            // them.
            progressBar.setVisibility(View.VISIBLE);
            loadProfiles();
            swipeRefresh.setOnRefreshListener(new SummaryRefreshListener(this));
        }

    }

    /**
     * Needs the fragment attached, since both getActivity calls are used directly.
     */
    public static void showMessage(SummaryFragment fragment, String message) {

        SnackbarHelper.show(fragment.getActivity(), message, fragment.getActivity().findViewById(R.id.profile_fragment_layout));

    }

    /**
     * The body sent is {"name": ..., "param": [{building_id}]}, with no paging. A JSONException
     * while building it is only printed, and the request is still queued.
     */
    public final void loadProfiles() {

        JSONObject requestObject = new JSONObject();

        try {
            JSONArray params = new JSONArray();
            JSONObject param = new JSONObject();
            param.put("building_id", AppConfig.buildingId);
            params.put(param);
            requestObject.put("name", "Profiles-getProfileItems");
            requestObject.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.baseUrl, requestObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any other body status stops the indicators and shows its result. A
                            // missing status key throws into the catch below.
                            if (response.getInt("status") == 200) {

                                JSONArray resultArray = response.getJSONObject("result").getJSONArray("profiles");

                                if (resultArray.length() > 0) {
                                    if (items == null) {
                                        items = new ArrayList<Triplet>();
                                    }
                                    // Rows are appended rather than replaced, so a reply that
                                    // arrives while items still holds rows adds the new rows after
                                    // them.
                                    items.addAll(NotifyHelper.getInstance().parseMenuItems(resultArray));
                                    // A new adapter and grid are built on every reply, so a second
                                    // reply replaces the adapter instead of notifying it.
                                    showProfiles(SummaryFragment.this);
                                } else {
                                    showMessage(SummaryFragment.this,"اطلاعاتی جهت نمایش موجود نمی باشد.");
                                }

                                // Runs after both branches, so the indicators stop whether rows or
                                // the empty message were shown.
                                progressBar.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                ProgressManager.getInstance().dismiss();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                ProgressManager.getInstance().dismiss();
                                showMessage(SummaryFragment.this, response.getString("result"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            ProgressManager.getInstance().dismiss();
                            showMessage(SummaryFragment.this,e.getMessage());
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
                                    // Decodes with the platform default charset.
                                    String json = new String(error.networkResponse.data);
                                    JSONObject jObjError = new JSONObject(json);
                                    String message = jObjError.getString("result");
                                    showMessage(SummaryFragment.this,message);
                                }
                            } catch (JSONException e) {
                                error.printStackTrace();
                            }
                        }
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        ProgressManager.getInstance().dismiss();
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                // The AppConfig token is sent as the Authorization header on every request.
                headers.put("Authorization", AppConfig.token);
                return headers;
            }
        };

        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(jsonRequest);

    }

    /**
     * Creates a new adapter over items and a GridLayoutManager with 3 spans, so items fill three
     * to a row, and attaches both. It then dismisses the ProgressManager dialog and leaves the
     * progress bar and spinner to loadProfiles. Null items do nothing, and any exception becomes a
     * snackbar.
     */
    public static void showProfiles(SummaryFragment fragment) {

        try {

            if (fragment.items != null) {

                fragment.adapter = new ProfileItemAdapter(fragment.getActivity(), fragment.items);

                fragment.layoutManager = new GridLayoutManager(fragment.getActivity(), 3);

                fragment.recyclerView.setLayoutManager(fragment.layoutManager);

                fragment.recyclerView.setItemAnimator(new DefaultItemAnimator());

                fragment.recyclerView.setAdapter(fragment.adapter);

                ProgressManager.getInstance().dismiss();

            }



        } catch (Exception e) {
            showMessage(fragment,e.getMessage());
        }
    }

    }
