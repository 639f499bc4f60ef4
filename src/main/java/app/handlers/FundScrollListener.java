package app.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;

import ir.taltanix.tabassom.FundActivity;

/**
 * Drives paging for FundActivity: a drag arms isLoading, and the first scroll event meeting the
 * end condition disarms it and requests more funds.
 */
public class FundScrollListener extends RecyclerView.OnScrollListener {

    public final FundActivity activity;

    public FundScrollListener(FundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a drag arms loading, so scroll events that follow no drag never fetch.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            this.activity.isLoading = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.activity.visibleItemCount = this.activity.layoutManager.getChildCount();
        this.activity.totalItemCount = this.activity.layoutManager.getItemCount();
        this.activity.firstVisibleItem = this.activity.layoutManager.findFirstVisibleItemPosition();
        // request the next page once the user has scrolled to the end of the list
        if (this.activity.isLoading && this.activity.visibleItemCount + this.activity.firstVisibleItem == this.activity.totalItemCount) {
            // Cleared before the request, so later scroll events cannot send a second one until
            // the next drag.
            this.activity.isLoading = false;
            // No request is made while totalItemCount is below AppConfig.pageSize. Otherwise the
            // count itself is the offset: 20 loaded sends "20".
            if (this.activity.totalItemCount >= AppConfig.pageSize) {
                this.activity.progressBar.setVisibility(View.VISIBLE);
                this.activity.loadFunds(String.valueOf(this.activity.totalItemCount));
            }
        }
    }

}
