package app.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ProgressManager;
import ir.taltanix.tabassom.StatementSettingActivity;

/**
 * Pull-to-refresh for statements. It drops the loaded rows and paging counters, tells the adapter,
 * then reloads from the start, so an empty reply leaves an empty list.
 */
public class StatementRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final StatementSettingActivity activity;

    public StatementRefreshListener(StatementSettingActivity activity) { this.activity = activity; }

    @Override
    public void onRefresh() {
        // The counters are reset first so the scroll listener compares against fresh values.
        // isLoading stays false until the next drag.
        if (this.activity.statements != null)
            this.activity.statements.clear();
        if (this.activity.adapter != null) this.activity.adapter.notifyDataSetChanged();
        this.activity.totalItemCount = 0;
        this.activity.visibleItemCount = 0;
        this.activity.firstVisibleItem = 0;
        this.activity.isLoading = false;
        ProgressManager.getInstance()
                .show(this.activity, "دریافت اطلاعات، لطفا منتظر بمانید...");
        this.activity.loadStatements(String.valueOf(1));
    }
}
