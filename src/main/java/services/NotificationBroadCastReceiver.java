/*
 * On a boot-completed broadcast, asks the ActivityManager for running services and starts
 * notificationService only when none of them has its class name. Any other action skips that work,
 * and the closing log line runs for every intent.
 */
package services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBroadCastReceiver extends BroadcastReceiver {

    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The null check comes first, so an intent without an action skips the block instead of
        // throwing in equals.
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            this.context = context;
            boolean isServiceRunning = false;
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE requests every running service, so no count limit can hide a
            // match; the loop stops at the first one.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (notificationService.class.getName().equals(service.service.getClassName())) {
                    isServiceRunning = true;
                    Log.d("Tabassom", "Service is running");
                    break;
                }
            }
            if (!isServiceRunning) {
                try {
                    context.startService(new Intent(context.getApplicationContext(), notificationService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("Tabassom", "BOOT_COMPLETED started service");
    }
}
