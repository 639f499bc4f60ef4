/*
 * Infinite-scroll listener for CostsFragment. It works like the bulletin one but does not mark
 * items read. A drag arms fragment.loading, and reaching the last row disarms it and requests more
 * rows when the list holds at least AppConfig.pageSize items.
 */
package app.listing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;

public class CostsScrollListener extends RecyclerView.OnScrollListener {

    public final CostsFragment fragment;

    public CostsScrollListener(CostsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

            // Scrolls that begin without a user drag, such as programmatic ones, never arm a load.
            fragment.loading = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // These counts are updated on every callback. Once a scroll has happened, totalItemCount
        // is positive, and CostsFragment's response handler only notifies the adapter instead of
        // rebuilding.
        fragment.visibleItemCount = fragment.layoutManager.getChildCount();

        fragment.totalItemCount = fragment.layoutManager.getItemCount();

        fragment.firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();

        if (fragment.loading == true) {

            // For example, first 12 + visible 8 == total 20 clears the flag, and if 20 >=
            // AppConfig.pageSize, "20" is sent as page_no.
            if (fragment.visibleItemCount + fragment.firstVisibleItem == fragment.totalItemCount) {

                fragment.loading = false;

                if (fragment.totalItemCount >= AppConfig.pageSize) {
                    fragment.progressBar.setVisibility(View.VISIBLE);

                    fragment.loadCosts(String.valueOf(fragment.totalItemCount));
                }
            }
        }
    }

}
