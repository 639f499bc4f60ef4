/*
 * Lists the user's buildings with a radio button per row, and makes a chosen building the default
 * while its row is bound. When selectedPosition names the row being bound and switchedPosition
 * does not, getView does the switch and shows a snackbar. switchedPosition then stops that row
 * from repeating the switch. While initialized is false, the row matching the current
 * AppConfig.buildingId is also checked.
 */
package app.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.PreferenceStore;
import app.common.SnackbarHelper;
import app.model.BuildingItem;

import ir.taltanix.tabassom.R;

import java.util.List;

import services.notificationService;

public class ChangeBuildingAdapter extends ArrayAdapter<BuildingItem> {

    /**
     * Cast to Activity for the success snackbar, so it must be an Activity.
     */
    public Context context;
    public int layoutId;
    /**
     * Starts at -1, which matches no position, so no switch happens until it is set to a row.
     */
    public int selectedPosition = -1;
    /**
     * While false, every bind also checks the row of the current default building.
     */
    public boolean initialized = false;
    /**
     * The row whose building was last made the default, so that a later bind of it switches nothing.
     */
    public int switchedPosition = -1;


    public ChangeBuildingAdapter(Context context, int layoutResourceID, List<BuildingItem> buildings) {
        super(context, layoutResourceID, buildings);
        this.context = context;
        layoutId = layoutResourceID;

    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        BuildingViewHolder buildingViewHolder;

        // A new row gets its views looked up once and kept in a holder in its tag; a recycled row
        // reuses that holder.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutId, parent, false);

            buildingViewHolder = new BuildingViewHolder();
            buildingViewHolder.nameView = row.findViewById(R.id.tvChangeBuildingBuildingName);
            buildingViewHolder.addressView = row.findViewById(R.id.tvChangeBuildingBuildingAddress);
            buildingViewHolder.radioButton = row.findViewById(R.id.rbChangeBuildingRadioButton);

            row.setTag(buildingViewHolder);


        } else {
            buildingViewHolder = (BuildingViewHolder) row.getTag();
        }

        buildingViewHolder.nameView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("ساختمان: "), NotifyHelper.getInstance().boldRed(getItem(position).buildingName)));
        buildingViewHolder.addressView.setText(TextUtils.concat(NotifyHelper.getInstance().boldBlack("آدرس: "), getItem(position).address));
        // The radio button carries the building id of the row it currently shows.
        buildingViewHolder.radioButton.setTag(getItem(position).buildingId);

        // The switch runs on the first bind after a tap, not on later ones. It clears the session,
        // stores the new building in AppConfig and preferences, reloads the session and restarts
        // the notification service.
        if (selectedPosition == position && switchedPosition != position) {
            switchedPosition = position;
            buildingViewHolder.radioButton.setChecked(true);

            //Clear previous user information
            NotifyHelper.getInstance().clearSession(context);

            // AppConfig is written first because the preference writes below read their values
            // back from it.
            AppConfig.buildingId = getItem(position).buildingId;
            AppConfig.buildingName = getItem(position).buildingName;
            AppConfig.userType = getItem(position).userType;
            // Each key gets its own editor and a synchronous commit, so all three are stored
            // before loadSession is called.
            SharedPreferences.Editor buildingIdEditor = PreferenceStore.getInstance(context).preferences.edit();
            buildingIdEditor.putString("building_id", AppConfig.buildingId);
            buildingIdEditor.commit();
            SharedPreferences.Editor buildingNameEditor = PreferenceStore.getInstance(context).preferences.edit();
            buildingNameEditor.putString("building_name", AppConfig.buildingName);
            buildingNameEditor.commit();
            SharedPreferences.Editor userTypeEditor = PreferenceStore.getInstance(context).preferences.edit();
            userTypeEditor.putString("user_type", AppConfig.userType);
            userTypeEditor.commit();

            NotifyHelper.getInstance().loadSession(context);

            /*
             * When building change, the background service will restart
             */
            boolean isServiceRunning = false;
            // Scans running services for notificationService by class name to choose between a
            // plain start and a stop-then-start.
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (notificationService.class.getName().equals(service.service.getClassName())) {
                    isServiceRunning = true;
                    Log.d("Tabassom", "Service is running");
                    break;
                }
            }

            if (isServiceRunning == false) {
                Log.d("Tabassom", "Main Activity service has been started.");

                try {
                    context.startService(new Intent(context, notificationService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A running service is stopped and started again; failures of either call are only
                // printed.
                try {
                    context.stopService(new Intent(context, notificationService.class));
                    context.startService(new Intent(context, notificationService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SnackbarHelper.show(context, "تغییر ساختمان پیش فرض با موفقیت انجام گردید.", ((Activity) context).findViewById(R.id.change_building_activity_layout));
        } else {
            // Other rows are unchecked, which also clears a check left on a recycled row.
            buildingViewHolder.radioButton.setChecked(selectedPosition == position);
        }


        // Runs after the branch above and only ever checks, never unchecks, so it can override the
        // uncheck made there. The match ignores case, e.g. row id b7 matches current id B7; both
        // ids must be non-null.
        if (initialized == false) {
            String currentBuilding = AppConfig.buildingId;
            String thisBuilding = getItem(position).buildingId;
            if (thisBuilding.toLowerCase().equals(currentBuilding.toLowerCase())) {
                buildingViewHolder.radioButton.setChecked(true);
            }
        }

        return row;
    }


    public class BuildingViewHolder {
        public TextView nameView;
        public TextView addressView;
        public RadioButton radioButton;
    }
}
