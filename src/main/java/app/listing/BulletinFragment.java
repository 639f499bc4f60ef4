/*
 * Shows a paged list of announcements fetched by JSON POST to AppConfig.baseUrl. onCreateView
 * inflates the layout once, resets the paging state and requests page "1". The response handler
 * appends parsed Announcement rows to the shared list: on a first load (totalItemCount 0) it
 * builds the RecyclerView through showList, and otherwise it only notifies the adapter.
 * BulletinScrollListener reads and writes the public paging fields to request more rows, and
 * swipe-refresh clears everything and starts again from page "1". A non-empty "ver" from the
 * server that differs from the installed versionName makes checkVersion open an update dialog.
 */
package app.listing;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.FeedAdapter;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.RequestQueueManager;
import app.common.SnackbarHelper;
import app.model.Announcement;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.taltanix.tabassom.R;
import ir.taltanix.tabassom.mobile_get_activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinFragment extends Fragment {

    public FeedAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View view;
    /**
     * Paging counters written by BulletinScrollListener.onScrolled and reset to 0 on create and
     * refresh. While totalItemCount is 0, the next non-empty response builds the list with
     * showList instead of only notifying the adapter.
     */
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    public ProgressBar progressBar;
    /**
     * Set true by a drag in BulletinScrollListener and cleared when the end of the list is
     * reached, so each drag can request at most one further page.
     */
    public boolean loading = false;
    /**
     * Null until the first non-empty response creates it; every later page is appended to the same
     * list.
     */
    public ArrayList<Announcement> announcements;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated only once and cached in the field. Later calls return it without
        // resetting state or reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.bulletin_fragmant, container, false);
            // Blocking progress dialog; showList or one of the failure paths in loadAnnouncements
            // dismisses it.
            ProgressManager.getInstance().show(getActivity(), "دریافت اطلاعات، لطفا منتظر بمانید...");
            refreshLayout = view.findViewById(R.id.bulletinSwipeRefresh);
            progressBar = view.findViewById(R.id.bulletinProgressBar);
            // Resetting the counters to 0 here makes the response handler treat this as a first
            // load and build the list.
            if (announcements != null) announcements.clear();
            totalItemCount = firstVisibleItem = visibleItemCount = 0;
            loading = false;
            // The first request sends "1" as page_no; later requests from the scroll listener send
            // the current row count instead.
            loadAnnouncements(String.valueOf(1));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Rows are cleared and the adapter notified before the request, so the old
                    // rows disappear at once. The reset totalItemCount of 0 then makes the
                    // response rebuild the list via showList.
                    if (announcements != null) announcements.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    totalItemCount = firstVisibleItem = visibleItemCount = 0;
                    loading = false;
                    ProgressManager.getInstance().show(getActivity(), "دریافت اطلاعات، لطفا منتظر بمانید...");
                    loadAnnouncements(String.valueOf(1));
                }
            });
        }
        return view;
    }

    /**
     * Shows the message in a snackbar, anchored to the view with id CostsMasterLayout looked up in
     * the hosting activity.
     */
    public final void showError(String errorMessage)
    {
        SnackbarHelper.show(getActivity(), errorMessage, getActivity().findViewById(R.id.CostsMasterLayout));
    }

    /**
     * Builds the body {"name": "Announcements-getSummaryAnnouncements", "param": [{"page_no":
     * pageNo, "building_id": AppConfig.buildingId}]} and adds the POST to the shared request
     * queue. It returns at once; Volley delivers the outcome later to one of the two listeners
     * below.
     */
    public final void loadAnnouncements(String pageNo) {
        try {
            JSONObject data = new JSONObject();
            try {
                JSONArray param = new JSONArray();

                JSONObject obj = new JSONObject();
                obj.put("page_no", pageNo);
                obj.put("building_id", AppConfig.buildingId);

                param.put(obj);

                data.put("name", "Announcements-getSummaryAnnouncements");
                data.put("param", param);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, AppConfig.baseUrl,
                    data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getInt throws JSONException when "status" is missing, which lands in the
                        // catch below.
                        int status_code = response.getInt("status");
                        // Any status other than 200 stops the indicators and shows the body's result.
                        if (status_code == 200) {
                            JSONArray announcementsArray = response.getJSONObject("result").getJSONArray("announcements");
                            // "ver" is read before any row is parsed, so a missing key aborts the
                            // whole response and no announcements are added.
                            String appVersion =  response.getJSONObject("result").getString("ver");
                            if (!appVersion.isEmpty()){
                                checkVersion(BulletinFragment.this, appVersion);
                            }
                            // An empty page stops the indicators; the announcements
                            // already loaded stay as they are.
                            if (announcementsArray.length() > 0) {
                                if (announcements==null)
                                    announcements = new ArrayList<Announcement>();

                                // Each element needs all five keys. A missing key throws
                                // JSONException, and the rows of this page that were already added
                                // stay in the list.
                                for (int i = 0; i <= announcementsArray.length() - 1; i++) {
                                    //Gets each JSON object within the JSON array
                                    JSONObject jsonObjAnnouncement = announcementsArray.getJSONObject(i);

                                    String id = jsonObjAnnouncement.getString("id");
                                    String title = jsonObjAnnouncement.getString("title");
                                    String content = jsonObjAnnouncement.getString("content");
                                    String imgUrl = jsonObjAnnouncement.getString("img_url");
                                    String pRegDate = jsonObjAnnouncement.getString("p_reg_date");

                                    announcements.add(new Announcement(id,title,content,imgUrl,pRegDate));
                                }
                                // A positive totalItemCount means the scroll listener has measured
                                // an existing list, so the adapter exists and only needs
                                // notifying. For example, after scrolling through 20 rows the next
                                // page is appended and shown in place, while a fresh load with 0
                                // calls showList.
                                if (totalItemCount > 0) {
                                    adapter.notifyDataSetChanged();
                                    progressBar.setVisibility(View.GONE);
                                } else{
                                    showList(BulletinFragment.this);
                                }
                            }
                            else {
                                progressBar.setVisibility(View.GONE);
                                refreshLayout.setRefreshing(false);
                                ProgressManager.getInstance().dismiss();
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            ProgressManager.getInstance().dismiss();
                            showError(response.getString("result"));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        ProgressManager.getInstance().dismiss();
                        refreshLayout.setRefreshing(false);
                        showError(ex.getMessage());
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // networkResponse is null when no HTTP response arrived, such as on a timeout
                    // or with no connection; then only the indicators below are stopped.
                    if(error.networkResponse != null)
                    {
                        try
                        {
                            // Only a 417 body is parsed; its message is read from the "result"
                            // key.
                            if(error.networkResponse.statusCode == 417)
                            {
                                // The bytes are decoded with the platform default charset.
                                String json = new String(error.networkResponse.data);
                                JSONObject jObj = new JSONObject(json);
                                String errorMsg = jObj.getString("result");
                                // The comparison ignores case. On a match the session is cleared
                                // and mobile_get_activity is started, and the message is still
                                // shown afterwards.
                                if(errorMsg.toLowerCase().equals("expired token"))
                                {
                                    NotifyHelper.getInstance().clearSession(getActivity());
                                    Intent getLoginActivity = new Intent(getActivity(), mobile_get_activity.class);
                                    BulletinFragment.this.startActivity(getLoginActivity);
                                }
                                showError(errorMsg);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    // These run for every error outcome, including a 417 whose body could not be
                    // parsed.
                    ProgressManager.getInstance().dismiss();
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() {
                    // Volley asks for the headers when it sends the request, so Authorization
                    // carries the value AppConfig.token holds at that moment.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Authorization", AppConfig.token);
                    return headers;
                }
            };


            RequestQueueManager.getInstance(getActivity()).addToRequestQueue(req);


        } catch (Exception ex) {
            // Any exception while building or queueing the request hides the footer progress bar
            // and shows its message. The blocking dialog and the refresh spinner are left as they
            // are.
            showError(ex.getMessage());
            ex.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing while announcements is null. Otherwise it creates a new adapter and layout
     * manager over the current list, attaches one scroll listener, and stops all three progress
     * indicators.
     */
    public static void showList(BulletinFragment fragment) {
        try {
            if (fragment.announcements != null) {
                fragment.recyclerView = fragment.view.findViewById(R.id.bulletinRecyclerView);
                fragment.adapter = new FeedAdapter(fragment.getActivity(), fragment.announcements);
                fragment.layoutManager = new LinearLayoutManager(fragment.getActivity());
                fragment.recyclerView.setLayoutManager(fragment.layoutManager);
                fragment.recyclerView.setItemAnimator(new DefaultItemAnimator());
                fragment.recyclerView.setAdapter(fragment.adapter);

                // showList runs again after every refresh. Clearing first keeps earlier
                // BulletinScrollListener instances from stacking up and each firing its own page
                // request.
                fragment.recyclerView.clearOnScrollListeners();
                fragment.recyclerView.addOnScrollListener(new BulletinScrollListener(fragment));

                fragment.refreshLayout.setRefreshing(false);
                fragment.progressBar.setVisibility(View.GONE);
                ProgressManager.getInstance().dismiss();
            }
        } catch (Exception ex) {
            fragment.showError(ex.getMessage());
        }
    }

    /**
     * Compares the server version string with the installed versionName by exact string equality.
     * Any difference, whether the server's version is newer or older, opens the dialog: the
     * positive button goes to OkClickListener and the neutral one to DismissClickListener.
     */
    public static void checkVersion(BulletinFragment fragment, String appVersion) {

        try {
        //Check for current app version
        PackageInfo pInfo = fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getPackageName(), 0);
        String curVersion = pInfo.versionName;
        // Because this is a plain string comparison, "1.2" from the server and an installed
        // "1.2.0" also show the dialog.
        if (!appVersion.equals(curVersion)) {

            final String defaultMessage = String.format("%s %s %s %s", "\n", "اپلیکیشن شما نیاز به بروزرسانی دارد، آیا برای دانلود نسخه جدید اپلیکیشن موافق هستید ؟", "\n\n", "در صورت عدم بروزرسانی شاید نرم افزار شما بصورت صحیح کار نکند.");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity(),R.style.AlertDialogCustom);

            alertDialogBuilder.setTitle("بروزرسانی اپلیکیشن تبسم");

            alertDialogBuilder.setMessage(defaultMessage);

            alertDialogBuilder.setPositiveButton("بلی", new OkClickListener(fragment));
            alertDialogBuilder.setNeutralButton("خیر", new DismissClickListener(fragment));

            alertDialogBuilder.create().show();

        }
        } catch (PackageManager.NameNotFoundException ex){ex.printStackTrace();}
    }

}
