/*
 * Opens the popup menu for one user profile row. The edit entry stores the row's mobile number and
 * building id in UserProfileRegisterFragment's static fields and shows that fragment as a dialog.
 * The deactivate entry passes the row's building id, mobile number and current status to
 * UserProfileAdapter.updateStatus. The row is looked up by its stored position when the entry is
 * clicked, so it reflects the adapter's contents at that moment.
 */
package app.adapter;

import android.view.MenuItem;
import android.view.View;

import app.common.UserProfileRegisterFragment;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ir.taltanix.tabassom.R;

public class UserProfileMoreClickListener implements View.OnClickListener {

    private final int position;
    private final UserProfileAdapter adapter;

    public UserProfileMoreClickListener(UserProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        PopupMenu popupMenu = new PopupMenu(adapter.context, v);
        popupMenu.inflate(R.menu.user_profile_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnuEdit:
                        String buildingId = adapter.getItem(position).buildingId;
                        String mobileNo = adapter.getItem(position).mobileNo;
                        // adapter.context must be a FragmentActivity instance, or this cast throws
                        // ClassCastException.
                        FragmentActivity activity = (FragmentActivity) adapter.context;
                        FragmentManager manager = activity.getSupportFragmentManager();
                        DialogFragment fragment = new UserProfileRegisterFragment();
                        // These fields are static, shared by every instance, and are set before
                        // show() so they hold this row when the dialog opens.
                        UserProfileRegisterFragment.mobileNo = mobileNo;
                        UserProfileRegisterFragment.buildingId = buildingId;
                        fragment.show(manager, "fragment_edit_name");
                        return true;
                    case R.id.mnuDeActive:
                        String building_id = adapter.getItem(position).buildingId;
                        String mobile_No = adapter.getItem(position).mobileNo;
                        // The status sent is the row's current value, unchanged.
                        UserProfileAdapter.updateStatus(adapter, building_id, mobile_No, adapter.getItem(position).status);
                        return true;
                    default:
                        // Other ids return false so the click is not treated as handled.
                        return false;
                }
            }
        });
        popupMenu.show();
    }
}
