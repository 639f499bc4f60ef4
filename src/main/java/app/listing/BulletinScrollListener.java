/*
 * Drives infinite scrolling for BulletinFragment by writing its public paging fields. A drag arms
 * fragment.loading. Every scroll callback then records the layout counts. When armed and the last
 * row is in view, the listener disarms and requests the next rows through loadAnnouncements while
 * showing the footer progress bar.
 */
package app.listing;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;
import app.common.NotifyHelper;

import ir.taltanix.tabassom.MainActivity;

public class BulletinScrollListener extends RecyclerView.OnScrollListener {

    public final BulletinFragment fragment;

    public BulletinScrollListener(BulletinFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Each drag arms one load. A drag also marks items read when MainActivity.mainUnreadCount
        // is positive.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

            Log.d("Tabassom","scrolled");
            if (MainActivity.mainUnreadCount >0)
                NotifyHelper.getInstance().markItemsRead(fragment.getActivity(),0);

            // markItemsRead is called with the activity and 0 only when the unread count is above
            // zero.
            fragment.loading = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // The counts are refreshed on every callback, even when not armed. This keeps the
        // fragment's totalItemCount current for the response handler's first-load check.
        fragment.visibleItemCount = fragment.layoutManager.getChildCount();

        fragment. totalItemCount = fragment.layoutManager.getItemCount();

        fragment.firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();

        if (fragment.loading == true) {

            // The sum equals the total only when the last item is in view. For example, first 15 +
            // visible 5 == total 20.
            if (fragment.visibleItemCount + fragment.firstVisibleItem == fragment.totalItemCount) {

                fragment.loading = false;

                // Fewer rows than AppConfig.pageSize means there is no further page. The row
                // count is sent as page_no, so 20 rows send "20".
                if (fragment.totalItemCount >= AppConfig.pageSize) {

                    fragment. progressBar.setVisibility(View.VISIBLE);

                    fragment.loadAnnouncements(String.valueOf(fragment.totalItemCount));
                }
            }
        }
    }

}
