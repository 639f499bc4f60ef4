/*
 * Handles pull-to-refresh for StatementFragment: it empties the shown list, resets the shared
 * scroll counters to 0 and asks for page 1 again, so the reply rebuilds the list through
 * showStatements.
 */
package app.listing;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ProgressManager;

public class StatementRefreshListener implements SwipeRefreshLayout.OnRefreshListener{

    private final StatementFragment fragment;

    public StatementRefreshListener(StatementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        if (fragment.items != null) {
            fragment.items.clear();
            fragment.adapter.notifyDataSetChanged();
        }

        // Resetting totalItemCount to 0 is what makes loadStatements rebuild the adapter instead
        // of appending.
        fragment.totalItemCount = 0;
        fragment.firstVisibleItem = 0;
        fragment.visibleItemCount = 0;
        fragment.isScrolling = false;

        ProgressManager.getInstance().show(fragment.getActivity(), "دریافت اطلاعات، لطفا منتظر بمانید...");

        fragment.loadStatements(String.valueOf(1));

    }
}
