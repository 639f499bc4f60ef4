/*
 * Fills the change-building screen's list from a JSON array. Rows are parsed into the activity's
 * buildings list and shown through a ChangeBuildingAdapter in single-choice mode. A click listener
 * on the list requests a token for the chosen building. Messages dismiss the progress dialog and
 * go to the screen's error display, as do empty arrays.
 */
package app.handlers;

import android.widget.AbsListView;

import app.adapter.ChangeBuildingAdapter;
import app.callbacks.ResultCallback;
import app.common.NotifyHelper;
import app.common.ProgressManager;
import ir.taltanix.tabassom.ChangeBuildingActivity;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ChangeBuildingCallback implements ResultCallback {
    private final ChangeBuildingActivity activity;

    public ChangeBuildingCallback(ChangeBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        ProgressManager.getInstance().dismiss();
        ChangeBuildingActivity.showError(this.activity, message);
    }

    @Override
    public void showList(JSONArray data) {
        // A null array returns early and leaves the progress dialog open.
        if (data == null)
            return;
        if (data.length() > 0) {
            if (this.activity.buildings == null)
                this.activity.buildings = new ArrayList<>();
            try {
                // Parsed rows are appended, so a second call adds to any buildings already held; a
                // parse failure only logs, and the adapter is still built from whatever the list
                // holds.
                this.activity.buildings.addAll(NotifyHelper.getInstance().parseBuildings(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (this.activity.buildings != null) {
                ChangeBuildingAdapter adapter = new ChangeBuildingAdapter(
                        this.activity,
                        R.layout.change_building_activity_row_layout,
                        this.activity.buildings
                );
                this.activity.buildingList.setAdapter(adapter);
                this.activity.buildingList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                ChangeBuildingItemClickListener itemClickListener =
                        new ChangeBuildingItemClickListener(this.activity, adapter);
                this.activity.buildingList.setOnItemClickListener(itemClickListener);
                ProgressManager.getInstance().dismiss();
            }
        } else {
            ChangeBuildingActivity.showError(this.activity, "اطلاعاتی جهت نمایش موجود نمی باشد.");
        }
        ProgressManager.getInstance().dismiss();
    }
}
