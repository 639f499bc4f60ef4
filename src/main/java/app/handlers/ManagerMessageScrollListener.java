package app.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;

import ir.taltanix.tabassom.ManagerMessageActivity;

/**
 * Pages ManagerMessageActivity. A drag arms loading, and the first scroll event meeting the end
 * condition disarms it and requests more messages.
 */
public class ManagerMessageScrollListener extends RecyclerView.OnScrollListener {

    public final ManagerMessageActivity activity;

    public ManagerMessageScrollListener(ManagerMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a drag arms loading, so scroll events that follow no drag never fetch.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            this.activity.loading = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.activity.visibleItemCount = this.activity.layoutManager.getChildCount();
        this.activity.totalItemCount = this.activity.layoutManager.getItemCount();
        this.activity.firstVisibleItem = this.activity.layoutManager.findFirstVisibleItemPosition();
        // request the next page once the user has scrolled to the end of the list
        if (this.activity.loading && this.activity.visibleItemCount + this.activity.firstVisibleItem == this.activity.totalItemCount) {
            // Cleared before the request, so further scroll events cannot send a duplicate until
            // the user drags again.
            this.activity.loading = false;
            // Nothing is requested while totalItemCount is below AppConfig.pageSize. The count is
            // sent as the offset: 30 loaded sends "30".
            if (this.activity.totalItemCount >= AppConfig.pageSize) {
                this.activity.progressBar.setVisibility(View.VISIBLE);
                this.activity.loadMessages(String.valueOf(this.activity.totalItemCount));
            }
        }
    }

}
