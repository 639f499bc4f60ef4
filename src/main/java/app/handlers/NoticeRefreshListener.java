/*
 * Resets the paging state that NoticeScrollListener reads and writes, then shows a progress dialog
 * and calls loadNotices with "1" as the start, where scroll paging sends the loaded item count
 * instead.
 */
package app.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ProgressManager;

import ir.taltanix.tabassom.NoticeActivity;

/**
 * Pull-to-refresh for NoticeActivity discards loaded notices, tells the adapter, and reloads from
 * the start, so an empty reply leaves an empty list.
 */
public class NoticeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final NoticeActivity activity;

    public NoticeRefreshListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.notices != null) {
            this.activity.notices.clear();
        }
        if (this.activity.adapter != null) this.activity.adapter.notifyDataSetChanged();
        this.activity.totalItemCount = 0;
        this.activity.visibleItemCount = 0;
        this.activity.firstVisibleItem = 0;
        // With loading false, scrolling alone requests no page until the user drags again, since
        // only a drag sets it back to true in NoticeScrollListener.
        this.activity.loading = false;
        ProgressManager.getInstance().show(this.activity,
                "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f...");
        this.activity.loadNotices(String.valueOf(1));
    }

}
