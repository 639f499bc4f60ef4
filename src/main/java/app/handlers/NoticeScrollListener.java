/*
 * Pages NoticeActivity's list as the user scrolls: a drag arms the shared loading flag, and each
 * scroll copies item counts from the layout manager before checking whether the end is reached.
 */
package app.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;

import ir.taltanix.tabassom.NoticeActivity;

public class NoticeScrollListener extends RecyclerView.OnScrollListener {

    public final NoticeActivity activity;

    public NoticeScrollListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            this.activity.loading = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The end test is visible plus first-visible equals total: 5 rows visible from position 15
        // of 20 gives 20, so the last row is on screen.
        this.activity.visibleItemCount = this.activity.layoutManager.getChildCount();
        this.activity.totalItemCount = this.activity.layoutManager.getItemCount();
        this.activity.firstVisibleItem = this.activity.layoutManager.findFirstVisibleItemPosition();
        // request the next page once the user has scrolled to the end of the list
        if (this.activity.loading && this.activity.visibleItemCount + this.activity.firstVisibleItem == this.activity.totalItemCount) {
            // Disarming first makes one drag yield at most one request; a list shorter than
            // AppConfig.pageSize requests nothing more.
            this.activity.loading = false;
            if (this.activity.totalItemCount >= AppConfig.pageSize) {
                this.activity.progressBar.setVisibility(View.VISIBLE);
                this.activity.loadNotices(String.valueOf(this.activity.totalItemCount));
            }
        }
    }

}
