/*
 * Swipe-refresh handler for CostsFragment. It empties the list, resets the paging fields, shows
 * the blocking dialog and requests page "1". Because totalItemCount is reset to 0, the response
 * rebuilds the list through showList.
 */
package app.listing;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ProgressManager;

public class CostsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final CostsFragment fragment;

    public CostsRefreshListener(CostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        // costs only becomes non-null in a response that goes on to build the adapter, so the
        // adapter is expected to exist here.
        if (fragment.costs != null) {

            fragment.costs.clear();
            fragment.adapter.notifyDataSetChanged();
        }

        fragment.totalItemCount = fragment.firstVisibleItem = fragment.visibleItemCount = 0;
        fragment.loading = false;
        ProgressManager.getInstance().show(fragment.getActivity(), "دریافت اطلاعات، لطفا منتظر بمانید...");
        fragment.loadCosts(String.valueOf(1));

    }
}
