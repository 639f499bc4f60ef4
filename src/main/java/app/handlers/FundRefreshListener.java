/*
 * Pull-to-refresh for the fund list: it clears the loaded items and paging counters, tells the
 * adapter the data changed, shows the progress dialog and reloads from the start.
 */
package app.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ProgressManager;
import ir.taltanix.tabassom.FundActivity;

public class FundRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final FundActivity activity;

    public FundRefreshListener(FundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.items != null)
            this.activity.items.clear();
        // The adapter is told of the clear before the reload, so the list shows empty while the
        // new rows arrive.
        if (this.activity.adapter != null) this.activity.adapter.notifyDataSetChanged();
        this.activity.totalItemCount = 0;
        this.activity.visibleItemCount = 0;
        this.activity.firstVisibleItem = 0;
        this.activity.isLoading = false;
        ProgressManager.getInstance()
                .show(this.activity, "دریافت اطلاعات، لطفا منتظر بمانید...");
        // The reload is passed the string "1" as its starting argument.
        this.activity.loadFunds(String.valueOf(1));
    }
}
