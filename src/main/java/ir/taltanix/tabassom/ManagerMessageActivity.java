/*
 * Shows the building's manager messages as a paged list. onCreate resets the paging state, shows a
 * progress dialog, requests the first page through loadMessages and registers
 * ManagerMessageRefreshListener on the swipe layout. loadMessages posts
 * ManagerMessage-getManagerMSGItems with page_no and building_id and appends the parsed replies to
 * messages. On the first filled reply it builds the RecyclerView, adapter and
 * ManagerMessageScrollListener; on later replies it only notifies the adapter. The paging fields
 * are public, and the scroll and refresh listeners both receive this activity.
 */
package ir.taltanix.tabassom;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.AppConfig;
import app.common.ManagerMessageDialog;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import app.common.SnackbarHelper;
import app.adapter.ManagerMessageAdapter;
import app.callbacks.ResultCallback;
import app.handlers.ManagerMessageRefreshListener;
import app.handlers.ManagerMessageScrollListener;
import app.model.ManagerMessageItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paged list of manager messages. The first page is asked for as totalItemCount + 1, that is "1".
 */
public class ManagerMessageActivity extends AppCompatActivity {

    /**
     * This class only resets it to false in onCreate and never reads it.
     */
    public boolean loading = false;
    /**
     * Counts the items already shown. 0 means the recycler and adapter are not built yet, as
     * loadMessages checks.
     */
    public int totalItemCount;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public ManagerMessageAdapter messageAdapter;
    public ArrayList<ManagerMessageItem> messages;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;

    /**
     * Both are reset to 0 in onCreate and not otherwise touched in this class.
     */
    public int visibleItemCount, firstVisibleItem;
    public FloatingActionButton addButton;
    public View.OnClickListener onAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = ManagerMessageActivity.this.getSupportFragmentManager();
            // The add button opens ManagerMessageDialog under the tag "fragment_edit_name".
            ManagerMessageDialog dialogFragment = new ManagerMessageDialog();
            dialogFragment.show(fm, "fragment_edit_name");
        }
    };

    public static void showMessage(ManagerMessageActivity activity, String message) {
        SnackbarHelper.show(
                activity,
                message,
                activity.findViewById(R.id.managerMessageRegisterLayout));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_message_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("پیامهای مدیریت");

        // The session is loaded only when no token is held yet, so an existing token is kept.
        if (AppConfig.token.isEmpty()) {
            NotifyHelper.getInstance().loadSession(this);
        }

        addButton = findViewById(R.id.fbManagerMessageLayout);
        addButton.setOnClickListener(onAddClickListener);

        ProgressManager.getInstance().show(this, "بازآوری اطلاعات , لطفا منتظر بمانید...");
        swipeRefresh = findViewById(R.id.managerMessageSwipeRefresh);
        progressBar = findViewById(R.id.managerMessageProgressBar);

        // On a fresh instance messages is still null, so this clears only a list that already
        // exists.
        if(messages!=null){
            messages.clear();
        }
        totalItemCount = 0;
        visibleItemCount = firstVisibleItem = 0;
        loading = false;

        // With totalItemCount just reset to 0, this asks for page "1".
        loadMessages(String.valueOf(totalItemCount + 1));
        swipeRefresh.setOnRefreshListener(new ManagerMessageRefreshListener(this));

    }
    /**
     * pageNo is sent as a string; the body is
     * {"name":"ManagerMessage-getManagerMSGItems","param":[{"page_no":...,"building_id":...}]}.
     */
    public final void loadMessages(String pageNo) {
        JSONObject postJson = new JSONObject();
        try {

            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("page_no", pageNo);
            obj.put("building_id", AppConfig.buildingId);

            array.put(obj);

            postJson.put("name", "ManagerMessage-getManagerMSGItems");
            postJson.put("param", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(this).sendRequest(postJson, "items", new ResultCallback() {
            @Override
            public void showMessage(String msg) {
                // The error path hides all three loading indicators before showing the message.
                ProgressManager.getInstance().dismiss();
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                SnackbarHelper.show(ManagerMessageActivity.this, msg, findViewById(R.id.managerMessageRegisterLayout));

            }

            @Override
            public void showList(JSONArray result) {
                // A null result returns before any indicator is hidden.
                if (result == null) return;

                if (result.length() > 0) {

                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    try {
                        // If parseMessages throws, addAll never runs and messages keeps the items
                        // it already had.
                        messages.addAll(NotifyHelper.getInstance().parseMessages(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // When totalItemCount is above 0 the adapter is already bound to messages and is
                    // only notified. This method never changes totalItemCount itself.
                    if (totalItemCount > 0) {
                        // Notify the adapter's observers that the data changed
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        try {
                            if (messages != null) {
                                recyclerView = findViewById(R.id.managerMessageRecyclerView);

                                // The adapter holds the same messages list that later pages append
                                // to, so notifyDataSetChanged is enough to show them.
                                messageAdapter = new ManagerMessageAdapter(ManagerMessageActivity.this, messages);
                                layoutManager = new LinearLayoutManager(ManagerMessageActivity.this, RecyclerView.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                                recyclerView.setAdapter(messageAdapter);
                                // Clearing first ensures only one ManagerMessageScrollListener is
                                // attached even if this branch runs more than once.
                                recyclerView.clearOnScrollListeners();
                                recyclerView.addOnScrollListener(new ManagerMessageScrollListener(ManagerMessageActivity.this));

                                swipeRefresh.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);

                                ProgressManager.getInstance().dismiss();
                            }
                        } catch (Exception e) {
                            // Any exception while wiring the list is shown as a snackbar, and the
                            // dialog is still dismissed just below.
                            SnackbarHelper.show(ManagerMessageActivity.this, e.getMessage(), findViewById(R.id.managerMessageRegisterLayout));
                        }
                        ProgressManager.getInstance().dismiss();
                    }
                } else {
                    // The no-data message shows only while no message is listed.
                    if (messages == null || messages.isEmpty())
                        ManagerMessageActivity.showMessage(ManagerMessageActivity.this, "اطلاعاتی جهت نمایش موجود نمی باشد.");
                    ProgressManager.getInstance().dismiss();
                    swipeRefresh.setRefreshing(false);
                }
                // Runs on every non-null reply, so the bottom progress bar hides whether the page
                // had items or not.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
