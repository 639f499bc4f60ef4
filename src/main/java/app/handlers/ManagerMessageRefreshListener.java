/*
 * Pull-to-refresh for ManagerMessageActivity drops the loaded messages, resets the counters and
 * loading flag that ManagerMessageScrollListener also writes, shows a progress dialog and asks
 * loadMessages for the first page.
 */
package app.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ProgressManager;

import ir.taltanix.tabassom.ManagerMessageActivity;

public class ManagerMessageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ManagerMessageActivity activity;

    public ManagerMessageRefreshListener(ManagerMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.messages != null) {
            this.activity.messages.clear();
        }
        // Notifying the adapter right after clearing keeps it from drawing rows that are gone;
        // each step is skipped if its object is still null.
        if (this.activity.messageAdapter != null) this.activity.messageAdapter.notifyDataSetChanged();
        this.activity.totalItemCount = 0;
        this.activity.visibleItemCount = 0;
        this.activity.firstVisibleItem = 0;
        this.activity.loading = false;
        ProgressManager.getInstance().show(activity,
                "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f...");
        this.activity.loadMessages(String.valueOf(1));
    }

}
