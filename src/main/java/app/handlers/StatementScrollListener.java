/*
 * Drives paging of the statement list. A drag arms the loader; when a later scroll reaches the end
 * of the list, the activity is asked for more rows, starting from the current item count.
 */
package app.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;
import ir.taltanix.tabassom.StatementSettingActivity;

public class StatementScrollListener extends RecyclerView.OnScrollListener {
    private final StatementSettingActivity activity;

    public StatementScrollListener(StatementSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // Only a drag sets isLoading, so scrolling without a drag does not arm a load by
            // itself.
            case RecyclerView.SCROLL_STATE_DRAGGING:
                this.activity.isLoading = true;
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.activity.visibleItemCount = this.activity.layoutManager.getChildCount();
        this.activity.totalItemCount = this.activity.layoutManager.getItemCount();
        this.activity.firstVisibleItem = this.activity.layoutManager.findFirstVisibleItemPosition();
        // load the next part once the list has been scrolled to its end
        if (this.activity.isLoading) {
            if ((this.activity.visibleItemCount + this.activity.firstVisibleItem) == this.activity.totalItemCount) {
                // The flag is cleared before the size check, so each drag can start at most one
                // load.
                this.activity.isLoading = false;
                // The list must hold at least one full page: with a pageSize of 20, 20 rows load
                // more from offset 20, while 15 rows mean the last page is already in.
                if (this.activity.totalItemCount >= AppConfig.pageSize) {
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                    this.activity.loadStatements(String.valueOf(this.activity.totalItemCount));
                }
            }
        }
    }
}
