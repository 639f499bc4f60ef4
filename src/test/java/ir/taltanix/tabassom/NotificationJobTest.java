/*
 * Checks the background notification job from end to end against the test backend. It covers the
 * service scheduling a repeating alarm, the alarm receiver fetching unread items and posting them,
 * the content intents those notifications carry, and the boot receiver. Items are created by one
 * signed-in user through backend calls and fetched as another, so each test prepares its data
 * before the receiver runs. The alarm, notification and activity managers are read and set through
 * Robolectric shadows, and the private helpers read posted notifications from the shadow
 * notification manager.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CostsAdapter;
import app.common.AppConfig;
import app.common.NotifyHelper;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import services.AlarmServiceBroadcastReceiver;
import services.notificationService;

/**
 * The notification service keeps an alarm, the alarm's receiver posts the unread items, a
 * tap opens the item's screen, and boot starts the service.
 */
public class NotificationJobTest extends AppTestBase {
    /**
     * The Robolectric application, used for system services and broadcasts throughout.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceKeepsARepeatingFetchAlarmAfterItStops() {
        // startCommand(0, 1) passes no flags and start id 1. The alarm is expected to be scheduled
        // by the time this returns.
        ServiceController<notificationService> service = Robolectric.buildService(notificationService.class)
                .create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The platform's fifteen-minute interval constant, which marks the alarm as repeating.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        // The alarm's PendingIntent must target the receiver class, read from the intent the
        // shadow saved.
        assertEquals(AlarmServiceBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Destroying the service must leave the alarm in place, so fetches go on without the
        // service.
        service.destroy();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmPostsTheUnreadItemsAndATapOpensTheCostTab() throws Exception {
        signIn(MANAGER);
        // As the manager, one cost and one poll are created, so the resident has two unread items.
        call("Costs-insertCosts", new JSONObject().put("title_id", "1").put("title", "آب").put("description", "")
                .put("year", "1403").put("month_id", "2").put("amount", "500000").put("allocated_method", "Equal"));
        call("Polls-saveNewPoll", new JSONObject().put("title", "رنگ نما").put("content", "کرم؟")
                .put("valid_date", "1405/01/01"));
        signIn(RESIDENT);
        JSONArray unread = call("Notify-getNotifyItems", new JSONObject()).getJSONObject("result").getJSONArray("items");
        // The order of the unread items is not fixed, so the cost row is picked by its reference
        // table.
        JSONObject cost = unread.getJSONObject(0).getString("refrence_table").equals("cost_tbl")
                ? unread.getJSONObject(0) : unread.getJSONObject(1);

        AppConfig.token = "";  // a process started for the alarm alone
        new AlarmServiceBroadcastReceiver().onReceive(app, new Intent());
        // One notification per unread item, so two in all.
        waitFor(() -> posted().size() == 2);
        // A TreeMap sorts the titles, so the assertion below does not depend on the order of
        // posting.
        Map<String, Notification> byTitle = new TreeMap<>();
        for (Notification note : posted()) byTitle.put(title(note), note);
        assertEquals(List.of("ثبت هزینه جدید برای ساختمان", "نظرسنجی جدید ساختمان"), List.copyOf(byTitle.keySet()));
        Notification costNote = byTitle.get("ثبت هزینه جدید برای ساختمان");
        assertTrue(costNote.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("آب"));

        // The tap intent is read back as the shadow PendingIntent saved it. It carries the table,
        // the row id and the reference id.
        Intent tap = shadowOf(costNote.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("cost_tbl", tap.getStringExtra("TABLE_NAME"));
        assertEquals(cost.getString("id"), tap.getStringExtra("ROW_ID"));
        assertEquals(cost.getString("refrence_id"), tap.getStringExtra("REFRENCE_ID"));

        // Launching MainActivity with that intent must show the cost list with the referenced row
        // highlighted.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        waitFor(() -> {
            RecyclerView rows = screen.findViewById(R.id.CostsRecyclerView);
            return rows != null && rows.getAdapter() != null;
        });
        RecyclerView rows = screen.findViewById(R.id.CostsRecyclerView);
        assertEquals(cost.getString("refrence_id"), ((CostsAdapter) rows.getAdapter()).highlightedId);
        // Opening the item must mark it read on the server, so the count reply eventually stops
        // naming cost_tbl. The checked exception from call is wrapped because the lambda cannot
        // throw it.
        waitFor(() -> {
            try {
                return !call("Notify-getNotifyItemsCount", new JSONObject()).toString().contains("cost_tbl");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void anIntentWithoutATableOpensTheMainScreen() throws Exception {
        signIn(RESIDENT);
        // ROW_ID is given without TABLE_NAME, and the screen must still open normally instead of
        // finishing.
        Intent intent = new Intent(app, MainActivity.class).putExtra("ROW_ID", "1");
        assertFalse(Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aManagerMessageNotificationOpensTheManagerMessages() throws Exception {
        signIn(MANAGER);
        call("Polls-saveNewPoll", new JSONObject().put("title", "رنگ نما").put("content", "کرم؟")
                .put("valid_date", "1405/01/01"));
        signIn(RESIDENT);
        new AlarmServiceBroadcastReceiver().onReceive(app, new Intent());
        waitFor(() -> !posted().isEmpty());
        // The resident's poll item is marked read, and cancelAll empties the shadow's list, so
        // posted() later holds only the manager's notification.
        call("Notify-setNotifyItemsRead", new JSONObject().put("refrence_table", "poll_tbl"));
        notifications().cancelAll();
        // The resident sends a message to the manager, which becomes the manager's only unread
        // item.
        call("ManagerMessage-saveManagerMsg", new JSONObject().put("title", "نشتی آب").put("content", "سقف حمام"));
        NotifyHelper.getInstance().clearSession(app);
        // after the resident's sign-out, the manager's alarm posts the manager's unread item alone
        signIn(MANAGER);
        new AlarmServiceBroadcastReceiver().onReceive(app, new Intent());
        waitFor(() -> !posted().isEmpty());
        assertEquals(1, posted().size());
        Notification note = posted().get(0);
        assertEquals("پیام جدید برای مدیریت", title(note));

        // The content intent can carry a back stack, so the last intent is the one that opens the
        // screen.
        Intent[] stack = shadowOf(note.contentIntent).getSavedIntents();
        Intent tap = stack[stack.length - 1];
        assertEquals(ManagerMessageActivity.class.getName(), tap.getComponent().getClassName());
        ManagerMessageActivity screen = Robolectric.buildActivity(ManagerMessageActivity.class, tap).setup().get();
        waitFor(() -> screenText(screen).contains("نشتی آب"));
    }

    @Test
    public void bootStartsTheServiceUnlessItRuns() {
        // With no running services reported, the first boot broadcast must start the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(notificationService.class.getName(), started.getComponent().getClassName());

        // Reporting the service as running through the shadow activity manager must make the
        // second boot start nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, notificationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(100);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The notifications the app has posted. */
    private List<Notification> posted() {
        return shadowOf(notifications()).getAllNotifications();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String title(Notification note) {
        // Reads the title from the extras, where Notification.Builder stores it. A notification
        // without a title would throw here.
        return note.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }
}
