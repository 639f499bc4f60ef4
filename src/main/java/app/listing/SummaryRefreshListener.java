/*
 * Swipe-refresh handler for SummaryFragment. It clears items and notifies the adapter when items
 * exist, resets the paging counters and isScrolling, shows the blocking dialog and calls
 * loadProfiles.
 */
package app.listing;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ProgressManager;

public class SummaryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SummaryFragment fragment;

    public SummaryRefreshListener(SummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        // The adapter is notified only when items exists, so the adapter is expected to be set
        // whenever the list is non-null.
        if (fragment.items != null){
            fragment.items.clear();
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.totalItemCount = fragment.firstVisibleItem = fragment.visibleItemCount = 0;

        fragment.isScrolling = false;
        ProgressManager.getInstance().show(fragment.getActivity(),"دریافت اطلاعات، لطفا منتظر بمانید...");
        fragment.loadProfiles();

    }
}
