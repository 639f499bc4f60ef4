package services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.common.NotifyHelper;

public class AlarmServiceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure while fetching is caught and logged, so no exception escapes onReceive.
        try {
            Log.d("Tabassom", "Notification Service Start fetch data.");
            // The process may have been started for this alarm alone, so the token is loaded first.
            NotifyHelper.getInstance().loadSession(context);
            NotifyHelper.getInstance().fetchNotifyItems(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Tabassom", String.valueOf(e.getMessage()));
        }
    }
}
