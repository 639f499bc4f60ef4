/*
 * Drives paging for StatementFragment. It records a user drag, copies the layout manager's counts
 * into the fragment on every scroll, and calls loadStatements when the last item comes into view
 * after a drag.
 */
package app.listing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;

public class StatementScrollListener  extends RecyclerView.OnScrollListener {

    private final StatementFragment fragment;

    public StatementScrollListener(StatementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.isScrolling = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        fragment.visibleItemCount = fragment.layoutManager.getChildCount();
        fragment.totalItemCount = fragment.layoutManager.getItemCount();
        fragment.firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();

        // Load the next page once the user has scrolled to the end of a full page
        if (fragment.isScrolling && (fragment.visibleItemCount + fragment.firstVisibleItem == fragment.totalItemCount)) {
            fragment.isScrolling = false;
            if (fragment.totalItemCount >= AppConfig.pageSize)
            {
                fragment.progressBar.setVisibility(View.VISIBLE);
                // The current item count, not a page index, is sent as page_no.
                fragment.loadStatements(String.valueOf(fragment.totalItemCount));
            }
        }

    }

}
