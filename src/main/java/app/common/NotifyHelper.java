package app.common;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.SettingsApiClient;
import app.callbacks.ResultCallback;
import app.model.AltOption;
import app.model.Bill;
import app.model.BuildingItem;
import app.model.CalcRule;
import app.model.CostItem;
import app.model.Debt;
import app.model.FundItem;
import app.model.IndexedOption;
import app.model.ManagerChange;
import app.model.ManagerMessageItem;
import app.model.Notice;
import app.model.NotifyItem;
import app.model.Poll;
import app.model.PollAnswer;
import app.model.StatementItem;
import app.model.TextOption;
import app.model.Triplet;
import app.model.UserProfileItem;
import ir.taltanix.tabassom.MainActivity;
import ir.taltanix.tabassom.ManagerMessageActivity;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyHelper {


    public static NotifyHelper instance;
    public ArrayList<NotifyItem> notifyItems;

    public final String tag = NotifyHelper.class.getSimpleName();

    public String placeholder="";
    public String pendingText;

    /**
     * Each field is read in turn, and a missing preferences object yields null. If one read
     * throws, the fields before it stay loaded and the ones after it keep their old values.
     */
    public void loadSession(Context context) {
        try {
            SharedPreferences prefs = PreferenceStore.getInstance(context).preferences;
            Session.token = prefs != null ? prefs.getString("token", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            Session.buildingId = prefs != null ? prefs.getString("building_id", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            Session.buildingName = prefs != null ? prefs.getString("building_name", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            Session.buildingValidate = prefs != null ? prefs.getString("building_validate", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            Session.firstName = prefs != null ? prefs.getString("fname", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            Session.lastName = prefs != null ? prefs.getString("lname", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            Session.userType = prefs != null ? prefs.getString("user_type", null) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The building id comes from stored preferences, not from Session. If it is absent, put with a
     * null value leaves "building_id" out of the request.
     */
    public void fetchNotifyItems(Context context) {

        SharedPreferences prefs = PreferenceStore.getInstance(context).preferences;
        String buildingId = null;
        if (prefs != null) {
            buildingId = prefs.getString("building_id", null);
        }

        JSONObject task = new JSONObject();
        try {
            JSONObject param = new JSONObject();

            JSONArray subSet = new JSONArray();
            param.put("building_id", buildingId);
            subSet.put(param);

            task.put("name", "Notify-getNotifyItems");
            task.put("param", subSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance(context).sendRequest(task, "items", new ResultCallback() {
            @Override
            public void showList(JSONArray jsonArr) {
                // A null or empty response changes nothing. Otherwise new items are appended to
                // notifyItems.
                if (jsonArr == null) return;

                if (jsonArr.length() > 0) {
                    if (notifyItems == null)
                        notifyItems = new ArrayList<>();
                    notifyItems.addAll(NotifyHelper.getInstance().parseNotifyItems(jsonArr));
                    if (!notifyItems.isEmpty()) {
                        // One try wraps the whole loop, so a notification that throws stops the
                        // ones after it.
                        try {
                            for (NotifyItem item : notifyItems) {
                                NotifyHelper.getInstance().showNotification(context, item.id, item.title,
                                        item.title, item.referenceTable, item.referenceId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void showMessage(String message) {
                Log.d("Tabassom", message);
            }
        });
    }


    /**
     * Each key is removed and committed on its own, with the in-memory field cleared first. A
     * failure partway leaves the later fields and keys in place. The clients' tokens are reset to
     * "", not null.
     */
    public void clearSession(Context context) {
        try {
            Session.token = null;
            SharedPreferences.Editor editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("token");
            editor.commit();

            Session.buildingId = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("building_id");
            editor.commit();

            Session.buildingName = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("building_name");
            editor.commit();

            Session.buildingValidate = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("building_validate");
            editor.commit();

            Session.firstName = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("fname");
            editor.commit();

            Session.lastName = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("lname");
            editor.commit();

            Session.userType = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("user_type");
            editor.commit();

            ApiClient.getInstance(context).sessionToken="";
            SettingsApiClient.getInstance(context).sessionToken="";


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts one notification for a row. The body is a fixed intro, then msg in bold
     * red, then a fixed closing. msg must be non-empty, because boldRed cannot span zero
     * characters. The channel is created on each call before posting.
     */
    public void showNotification(Context context, String id, String title, String msg,
                                 String domain, String referenceId) {

        String intro = "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u0634\u0645\u0627 \u06cc\u06a9 \u067e\u06cc\u0627\u0645 \u062e\u0648\u0627\u0646\u062f\u0647 \u0646\u0634\u062f\u0647 \u0628\u0627 \u0639\u0646\u0648\u0627\u0646 ";

        SpannableString spannable1 = getInstance().boldRed(msg);

        SpannableString spannable2=new SpannableString(" \u062f\u0627\u0631\u06cc\u062f\u060c \n\u0644\u0637\u0641\u0627 \u0628\u0631\u0627\u06cc \u0645\u0634\u0627\u0647\u062f\u0647 \u067e\u06cc\u0627\u0645\u060c \u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0644\u0645\u0633 \u0646\u0645\u0627\u06cc\u06cc\u062f.");

        // TextUtils.concat keeps the spans of each part, so the bold red styling survives into the
        // body text.
        CharSequence text= TextUtils.concat(intro,spannable1,spannable2);

        PendingIntent pi;
        Intent it;

        // Instantiating the Notification class

        d.h.d.g_2 notificationBuilder = new d.h.d.g_2(context,"TABASSOM_CH_ID");

        // The domain must not be null, because equals is called on it. Only "manager_message_tbl"
        // opens ManagerMessageActivity. Every other value opens MainActivity with the table,
        // reference and row passed as extras.
        if(domain.equals("manager_message_tbl")){
            it = new Intent(context, ManagerMessageActivity.class);
            d.h.d.l stackBuilder = new d.h.d.l(context);
            stackBuilder.a(it);
            if (stackBuilder.b_4.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }
            ArrayList stackIntents = stackBuilder.b_4;
            Intent[] intents = (Intent[]) stackIntents.toArray(new Intent[stackIntents.size()]);
            // Only the root intent gets these flags. Tapping starts a fresh task placed above
            // home, and any existing task of the activity is cleared first.
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // Request code 0 with FLAG_UPDATE_CURRENT means every manager-message notification
            // shares one PendingIntent. That works because these intents carry no per-item extras.
            pi = PendingIntent.getActivities(stackBuilder.c, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT, null);
        }else{
            // Masking to the low 28 bits keeps the request code a non-negative int from 0 to
            // 268,435,455. It wraps about every 74.6 hours (2^28 ms). Each tap intent then gets
            // its own PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of one
            // still shown. Two calls in the same millisecond share a code, and the later extras
            // win.
            int requestID = (int) (System.currentTimeMillis() & 0xfffffffL);
            it = new Intent(context, MainActivity.class);
            it.putExtra("TABLE_NAME", domain);
            // The extra keys are read back by name in the receiving activity, so they must stay
            // spelled exactly as here.
            it.putExtra("REFRENCE_ID", referenceId);
            it.putExtra("ROW_ID", id);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pi = PendingIntent.getActivity(context, requestID, it,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        d.h.d.f_2 bigText=new d.h.d.f_2();
        bigText.c = d.h.d.g_2.a(text);
        if (notificationBuilder.o != bigText) {
            notificationBuilder.o = bigText;
            if (bigText.a != notificationBuilder) {
                bigText.a = notificationBuilder;
                notificationBuilder.a(bigText);
            }
        }
        notificationBuilder.f = pi;

        Notification baseNotification = notificationBuilder.N;
        // -1 turns on every default: sound, vibration and lights.
        baseNotification.defaults = -1;
        baseNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // Used to set time to your notification
        notificationBuilder.N.when = System.currentTimeMillis();

        // This string becomes the group key. From API 20 it is passed with setGroup; below that it
        // is carried as an extra.
        notificationBuilder.u = "ir.taltanix.tabassom.BUILDING_MESSAGE";
        notificationBuilder.N.icon = R.drawable.advertise_24dp;
        String app_name = context.getResources().getString(R.string.app_name);
        notificationBuilder.N.tickerText = d.h.d.g_2.a(app_name);
        // PRIORITY_MAX only takes effect below API 26. From API 26 the channel importance decides.
        notificationBuilder.l = Notification.PRIORITY_MAX;

        // A domain not listed below leaves the title empty.
        String title1="";
        if(domain.equals("message_tbl")) {
            title1 = "\u0627\u0637\u0644\u0627\u0639\u06cc\u0647 \u062c\u062f\u06cc\u062f \u0633\u0627\u062e\u062a\u0645\u0627\u0646";
        }
        if(domain.equals("cost_statement_tbl")) {
            title1 = "\u0635\u0648\u0631\u062a\u062d\u0633\u0627\u0628 \u062c\u062f\u06cc\u062f \u0633\u0627\u062e\u062a\u0645\u0627\u0646";
        }
        if(domain.equals("poll_tbl")) {
            title1 = "\u0646\u0638\u0631\u0633\u0646\u062c\u06cc \u062c\u062f\u06cc\u062f \u0633\u0627\u062e\u062a\u0645\u0627\u0646";
        }
        if(domain.equals("manager_message_tbl")) {
            title1 = "\u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f \u0628\u0631\u0627\u06cc \u0645\u062f\u06cc\u0631\u06cc\u062a";
        }
        if(domain.equals("cost_tbl")) {
            title1 = "\u062b\u0628\u062a \u0647\u0632\u06cc\u0646\u0647 \u062c\u062f\u06cc\u062f \u0628\u0631\u0627\u06cc \u0633\u0627\u062e\u062a\u0645\u0627\u0646";
        }

        notificationBuilder.d = d.h.d.g_2.a(title1);
        notificationBuilder.e = d.h.d.g_2.a(text);
        notificationBuilder.j = d.h.d.g_2.a(app_name);
        // Bit 0x10 becomes setAutoCancel above, so tapping the notification dismisses it.
        notificationBuilder.N.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id must match the one passed when the builder was created, or the
        // notification has no channel on API 26 and above. Creating a channel that already exists
        // does not change its importance, so IMPORTANCE_DEFAULT holds from the first creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("TABASSOM_CH_ID",
                    "TABASSOM_CH_ID", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getResources().getString(R.string.app_name));
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The last nine digits of the row id are used as the notification id
        int userId=Integer.parseInt(id.substring(id.length()-9));
        // The row id must end in nine digits, or substring or parseInt throws. For example
        // "4500123456789" gives 123456789. Nine digits reach at most 999,999,999, which fits in an
        // int. A later item with the same trailing nine digits replaces this notification instead
        // of adding one.
        int notificationId=userId;
        ArrayList<Bundle> actionExtrasList = new ArrayList<>();
        // Create a bundle for extended notification data
        Bundle extras = new Bundle();

        Notification.Builder platformBuilder;
        // Only the API 26 constructor accepts a channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            platformBuilder = new Notification.Builder(notificationBuilder.a, notificationBuilder.I);
        } else {
            platformBuilder = new Notification.Builder(notificationBuilder.a);
        }
        Notification template = notificationBuilder.N;
        // The flag bits read here map to ongoing (2), only-alert-once (8), auto-cancel (0x10) and
        // high-priority full-screen (0x80). Flags set on the template earlier therefore reach the
        // platform builder through this call.
        platformBuilder.setWhen(template.when).setSmallIcon(template.icon, template.iconLevel)
                .setContent(template.contentView).setTicker(template.tickerText, notificationBuilder.h)
                .setVibrate(template.vibrate)
                .setLights(template.ledARGB, template.ledOnMS, template.ledOffMS)
                .setOngoing((template.flags & 2) != 0).setOnlyAlertOnce((template.flags & 8) != 0)
                .setAutoCancel((template.flags & 0x10) != 0).setDefaults(template.defaults)
                .setContentTitle(notificationBuilder.d).setContentText(notificationBuilder.e)
                .setContentInfo(notificationBuilder.j).setContentIntent(notificationBuilder.f)
                .setDeleteIntent(template.deleteIntent)
                .setFullScreenIntent(notificationBuilder.g, (template.flags & 0x80) != 0)
                .setLargeIcon(notificationBuilder.i).setNumber(notificationBuilder.k)
                .setProgress(notificationBuilder.r, notificationBuilder.s, notificationBuilder.t);
        // Below API 21 the sound is set with a stream type. From API 21 it is set again with audio
        // attributes further down.
        if (Build.VERSION.SDK_INT < 21) {
            platformBuilder.setSound(template.sound, template.audioStreamType);
        }
        platformBuilder.setSubText(notificationBuilder.p).setUsesChronometer(notificationBuilder.n)
                .setPriority(notificationBuilder.l);
        for (d.h.d.e_2 action : notificationBuilder.b) {
            if (Build.VERSION.SDK_INT >= 20) {
                Notification.Action.Builder actionBuilder = new Notification.Action.Builder(0, null, null);
                Bundle actionExtras = new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                if (Build.VERSION.SDK_INT >= 24) {
                    actionBuilder.setAllowGeneratedReplies(false);
                }
                actionExtras.putInt("android.support.action.semanticAction", 0);
                if (Build.VERSION.SDK_INT >= 28) {
                    actionBuilder.setSemanticAction(0);
                }
                actionExtras.putBoolean("android.support.action.showsUserInterface", false);
                actionBuilder.addExtras(actionExtras);
                platformBuilder.addAction(actionBuilder.build());
                continue;
            }
            // Below API 20 each action's extras are collected here and attached later under
            // "android.support.actionExtras".
            actionExtrasList.add(d.h.d.i_2.a(platformBuilder, action));
        }
        // The builder's extras are copied into the local bundle. The local bundle is what gets
        // attached below API 24; from API 24 the builder's own bundle is passed instead.
        Bundle builderExtras = notificationBuilder.B;
        if (builderExtras != null) {
            extras.putAll(builderExtras);
        }
        // Below API 20 the platform has no setters for local-only, group and sort key, so these
        // travel as support extras. From API 20 they are set directly further down.
        if (Build.VERSION.SDK_INT < 20) {
            if (notificationBuilder.x) {
                extras.putBoolean("android.support.localOnly", true);
            }
            String groupKey = notificationBuilder.u;
            if (groupKey != null) {
                extras.putString("android.support.groupKey", groupKey);
                extras.putBoolean(notificationBuilder.v ? "android.support.isGroupSummary"
                        : "android.support.useSideChannel", true);
            }
            String sortKey = notificationBuilder.w;
            if (sortKey != null) {
                extras.putString("android.support.sortKey", sortKey);
            }
        }
        RemoteViews contentView = notificationBuilder.F;
        RemoteViews bigContentView = notificationBuilder.G;
        if (Build.VERSION.SDK_INT >= 19) {
            platformBuilder.setShowWhen(notificationBuilder.m);
            if (Build.VERSION.SDK_INT < 21) {
                // People go into extras only on API 19–20. From API 21 they are added with
                // addPerson.
                ArrayList<String> people = notificationBuilder.O;
                if (people != null && !people.isEmpty()) {
                    extras.putStringArray("android.people", people.toArray(new String[people.size()]));
                }
            }
        }
        // Zero means no muting, and it is the value used below API 20, where groups are not set
        // natively.
        int groupAlertBehavior;
        if (Build.VERSION.SDK_INT >= 20) {
            platformBuilder.setLocalOnly(notificationBuilder.x).setGroup(notificationBuilder.u)
                    .setGroupSummary(notificationBuilder.v).setSortKey(notificationBuilder.w);
            groupAlertBehavior = notificationBuilder.M;
        } else {
            groupAlertBehavior = 0;
        }
        RemoteViews headsUpContentView;
        if (Build.VERSION.SDK_INT >= 21) {
            platformBuilder.setCategory(notificationBuilder.A).setColor(notificationBuilder.C)
                    .setVisibility(notificationBuilder.D).setPublicVersion(notificationBuilder.E)
                    .setSound(template.sound, template.audioAttributes);
            for (String person : notificationBuilder.O) {
                platformBuilder.addPerson(person);
            }
            headsUpContentView = notificationBuilder.H;
            // The null check must come before getBundle. Invisible actions are stored under the
            // keys "0", "1", … inside the car extensions bundle. The bundle is written both to the
            // builder's extras and to the local copy, so every API path carries it.
            if (notificationBuilder.c.size() > 0) {
                if (notificationBuilder.B == null) {
                    notificationBuilder.B = new Bundle();
                }
                Bundle carExtensions = notificationBuilder.B.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }
                Bundle invisibleActions = new Bundle();
                for (int i = 0; i < notificationBuilder.c.size(); i++) {
                    invisibleActions.putBundle(Integer.toString(i), d.h.d.i_2.a(notificationBuilder.c.get(i)));
                }
                carExtensions.putBundle("invisible_actions", invisibleActions);
                if (notificationBuilder.B == null) {
                    notificationBuilder.B = new Bundle();
                }
                notificationBuilder.B.putBundle("android.car.EXTENSIONS", carExtensions);
                extras.putBundle("android.car.EXTENSIONS", carExtensions);
            }
        } else {
            headsUpContentView = null;
        }
        // From API 24 custom views go through the builder's setters. Below that they are assigned
        // to the built notification's fields afterwards.
        if (Build.VERSION.SDK_INT >= 24) {
            platformBuilder.setExtras(notificationBuilder.B).setRemoteInputHistory(notificationBuilder.q);
            if (notificationBuilder.F != null) {
                platformBuilder.setCustomContentView(notificationBuilder.F);
            }
            if (notificationBuilder.G != null) {
                platformBuilder.setCustomBigContentView(notificationBuilder.G);
            }
            if (notificationBuilder.H != null) {
                platformBuilder.setCustomHeadsUpContentView(notificationBuilder.H);
            }
        }
        if (Build.VERSION.SDK_INT >= 26) {
            platformBuilder.setBadgeIconType(notificationBuilder.J).setShortcutId(notificationBuilder.K)
                    .setTimeoutAfter(notificationBuilder.L).setGroupAlertBehavior(notificationBuilder.M);
            if (notificationBuilder.z) {
                platformBuilder.setColorized(notificationBuilder.y);
            }
            // When a channel id was given to the platform builder, sound, defaults, lights and
            // vibration are cleared here. On API 26 and above these come from the channel instead.
            if (!TextUtils.isEmpty(notificationBuilder.I)) {
                platformBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        d.h.d.h_2 style = notificationBuilder.o;
        if (style != null) {
            // The cast holds for the style assigned above.
            d.h.d.f_2 bigTextStyle = (d.h.d.f_2) style;
            Notification.BigTextStyle platformStyle = new Notification.BigTextStyle(platformBuilder)
                    .setBigContentTitle(null).bigText(bigTextStyle.c);
            if (bigTextStyle.b) {
                platformStyle.setSummaryText(null);
            }
        }

        // Build the Notification the way the running platform version supports
        int sdk = Build.VERSION.SDK_INT;
        Notification notification;
        // From API 26 the platform applies the group alert behavior set earlier, so no muting is
        // done after build.
        if (sdk >= 26) {
            notification = platformBuilder.build();
        } else if (sdk >= 24) {
            notification = platformBuilder.build();
            if (groupAlertBehavior != 0) {
                // These manual checks stand in for setGroupAlertBehavior, which is only used from
                // API 26. Value 2 mutes a notification flagged as group summary (0x200). Value 1
                // mutes a non-summary member. Clearing bits 1 and 2 of defaults drops the default
                // sound and vibration as well as the explicit ones.
                if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && groupAlertBehavior == 2) {
                    notification.sound = null;
                    notification.vibrate = null;
                    notification.defaults &= ~1 & ~2;
                }
                if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && groupAlertBehavior == 1) {
                    notification.sound = null;
                    notification.vibrate = null;
                    notification.defaults &= ~1 & ~2;
                }
            }
        } else if (sdk >= 21) {
            platformBuilder.setExtras(extras);
            notification = platformBuilder.build();
            if (contentView != null) {
                notification.contentView = contentView;
            }
            if (bigContentView != null) {
                notification.bigContentView = bigContentView;
            }
            if (headsUpContentView != null) {
                notification.headsUpContentView = headsUpContentView;
            }
            if (groupAlertBehavior != 0) {
                if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && groupAlertBehavior == 2) {
                    notification.sound = null;
                    notification.vibrate = null;
                    notification.defaults &= ~1 & ~2;
                }
                if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && groupAlertBehavior == 1) {
                    notification.sound = null;
                    notification.vibrate = null;
                    notification.defaults &= ~1 & ~2;
                }
            }
        } else if (sdk < 20) {
            if (sdk >= 19) {
                SparseArray<Bundle> actionExtras = d.h.d.i_2.a(actionExtrasList);
                if (actionExtras != null) {
                    extras.putSparseParcelableArray("android.support.actionExtras", actionExtras);
                }
                platformBuilder.setExtras(extras);
                notification = platformBuilder.build();
                if (contentView != null) {
                    notification.contentView = contentView;
                }
                if (bigContentView != null) {
                    notification.bigContentView = bigContentView;
                }
            } else {
                notification = platformBuilder.build();
                Bundle notificationExtras = NotificationExtras.getExtras(notification);
                Bundle missingExtras = new Bundle(extras);
                // Below API 19 the extras are merged without overwriting. A key the platform
                // already put into the built notification keeps the platform's value.
                for (String key : extras.keySet()) {
                    if (notificationExtras.containsKey(key)) {
                        missingExtras.remove(key);
                    }
                }
                notificationExtras.putAll(missingExtras);
                SparseArray<Bundle> actionExtras = d.h.d.i_2.a(actionExtrasList);
                if (actionExtras != null) {
                    NotificationExtras.getExtras(notification).putSparseParcelableArray("android.support.actionExtras", actionExtras);
                }
                if (contentView != null) {
                    notification.contentView = contentView;
                }
                if (bigContentView != null) {
                    notification.bigContentView = bigContentView;
                }
            }
        } else {
            platformBuilder.setExtras(extras);
            notification = platformBuilder.build();
            if (contentView != null) {
                notification.contentView = contentView;
            }
            if (bigContentView != null) {
                notification.bigContentView = bigContentView;
            }
            if (groupAlertBehavior != 0) {
                if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && groupAlertBehavior == 2) {
                    notification.sound = null;
                    notification.vibrate = null;
                    notification.defaults &= ~1 & ~2;
                }
                if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && groupAlertBehavior == 1) {
                    notification.sound = null;
                    notification.vibrate = null;
                    notification.defaults &= ~1 & ~2;
                }
            }
        }
        // This runs on every version after build, so this content view replaces whatever the
        // builder produced.
        if (notificationBuilder.F != null) {
            notification.contentView = notificationBuilder.F;
        }
        if (style != null) {
            NotificationExtras.getExtras(notification);
        }
        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        notificationManager.notify(notificationId, notification);

    }

    /**
     * Creates the shared instance on first call and returns that same one afterwards.
     */
    public static NotifyHelper getInstance() {
        if (instance == null){
            instance=new NotifyHelper();
        }
        return instance;
    }


    /**
     * Strips commas and regroups. For example "1234567" and "1,234,567" both give "1,234,567".
     * Text that is not a whole number in long range, including "", gives "0". num must not be
     * null. String.format uses the default locale, so separator and digits follow it.
     */
    public String formatNumber(String num) {
        String mask = "%,d";
        String strNum= num.replace(",", "");
        long converted;
        String result;
        try {
            converted = Long.parseLong(strNum);
            result = String.format(mask, converted);
        } catch (NumberFormatException e) {
            result = "0";
        }
        return result;
    }



    /**
     * Every parser follows the same rule. Key names are matched exactly against the response. A
     * missing key or a non-object element makes the whole call return null, not a partial list. An
     * empty array gives an empty list.
     */
    public ArrayList<BuildingItem> parseBuildings(JSONArray array) {
        ArrayList<BuildingItem> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new BuildingItem(array.getJSONObject(i).getString("building_id"),
                        array.getJSONObject(i).getString("building_name"),
                        array.getJSONObject(i).getString("building_address"),
                        array.getJSONObject(i).getString("user_type")));

            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    /**
     * Type 0 clears two tables at once, joined by ';'. Any type other than 0–3 sends an empty
     * table name.
     */
    public void markItemsRead(Context context,int type) {

        String tableName = "";
        switch (type) {
            case 0:
                tableName = "poll_tbl;message_tbl";
                break;
            case 1:
                tableName = "cost_tbl";
                break;
            case 2:
                tableName = "cost_statement_tbl";
                break;
            case 3:
                tableName = "manager_message_tbl";
                break;

        }

        JSONObject task = new JSONObject();
        try {

            JSONObject param = new JSONObject();
            JSONArray subSet = new JSONArray();

            param.put("building_id", Session.buildingId);
            param.put("refrence_table", tableName);

            subSet.put(param);

            task.put("name", "Notify-setNotifyItemsRead");
            task.put("param", subSet);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        final f.b.b.w.g_2 req = new f.b.b.w.g_2(1, "https://server.example/", task,
                new f.b.b.q.b_2() {
                    @Override
                    public void a(Object result) {
                        JSONObject response = (JSONObject) result;
                        try {
                            int status = response.getInt("status");
                            if (status == 200) {
                                // Only type 0 resets the main badge, and only after a 200 status.
                                if (type == 0) {
                                    MainActivity.mainTableId = 0;
                                    MainActivity.clearBadge(MainActivity.mainTableId);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Tabassom_ReadBadge", e.getMessage());
                        }
                    }
                }, new f.b.b.q.a() {
                    @Override
                    public void a(f.b.b.u error) {
                        if (error.b != null) {
                            try {
                                if (error.b.a == 417) {
                                    String body = new String(error.b.b);
                                    JSONObject data = new JSONObject(body);
                                    Log.d("Tabassom_ReadBadge", data.getString("result"));
                                }
                            } catch (JSONException e) {
                                error.printStackTrace();
                            }
                        }
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> c() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                // Session.token must be loaded first, or this header value is null.
                params.put("Authorization", Session.token);
                return params;
            }
        };

        RequestQueueManager.getInstance(context).addToRequestQueue(req);
    }

    /**
     * Moves from 100 (down) or -100 (up) back to 0 over 500 ms, so the item ends where layout
     * placed it.
     */
    public void animateSlide(RecyclerView.d0 holder, boolean down){
        float start = down ? 100f : -100f;
        ObjectAnimator slide = ObjectAnimator.ofFloat(holder.b, "translationY", start, 0);
        slide.setDuration(500);
        slide.start();
    }

    /**
     * Matching is case-sensitive against these three codes, so "disAgree" must keep its capital A.
     * Any other value gives null. A null argument throws, because switch on a String needs a
     * value.
     */
    public String agreeLabel(String agree) {
        String label = null;
        switch (agree) {
            case "Agree":
                label = "موافقم";
                break;
            case "disAgree":
                label = "مخالفم";
                break;
            case "Conditional":
                label = "مشروط";
                break;
        }
        return label;
    }

    public ArrayList<AltOption> parseIdNames(JSONArray array) {
        ArrayList<AltOption> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new AltOption(array.getJSONObject(i).getString("id"),
                        array.getJSONObject(i).getString("name")));

            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    /**
     * The spans cover the whole text. Empty text throws, because SPAN_EXCLUSIVE_EXCLUSIVE spans
     * cannot have zero length.
     */
    public SpannableString boldBlack(String text) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * "id" must be an integer or a numeric string, or getInt throws and the list is null.
     */
    public ArrayList<IndexedOption> parseDescriptions(JSONArray array) {
        ArrayList<IndexedOption> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new IndexedOption(
                        array.getJSONObject(i).getInt("id"),
                        array.getJSONObject(i).getString("description")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    /**
     * Same rule as boldBlack: the text must be non-empty.
     */
    public SpannableString boldRed(String text) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }


    public ArrayList<FundItem> parseTransactions(JSONArray array) {
        ArrayList<FundItem> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new FundItem(
                        array.getJSONObject(i).getString("amount"),
                        array.getJSONObject(i).getString("direction"),
                        array.getJSONObject(i).getString("comment"),
                        array.getJSONObject(i).getString("reg_mobile"),
                        array.getJSONObject(i).getString("reg_date"),
                        array.getJSONObject(i).getString("cost_title")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }


    public ArrayList<CostItem> parseCharges(JSONArray array) {
        ArrayList<CostItem> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new CostItem(
                        array.getJSONObject(i).getString("row_id"),
                        array.getJSONObject(i).getString("title"),
                        array.getJSONObject(i).getString("year"),
                        array.getJSONObject(i).getString("month_id"),
                        array.getJSONObject(i).getString("amount"),
                        array.getJSONObject(i).getString("pay_method"),
                        array.getJSONObject(i).getString("calc_method")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }


    public ArrayList<ManagerMessageItem> parseMessages(JSONArray array) {
        ArrayList<ManagerMessageItem> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new ManagerMessageItem(
                        array.getJSONObject(i).getString("title"),
                        array.getJSONObject(i).getString("content"),
                        array.getJSONObject(i).getString("building_name"),
                        array.getJSONObject(i).getString("read_date"),
                        array.getJSONObject(i).getString("reg_user_name"),
                        array.getJSONObject(i).getString("reg_user"),
                        array.getJSONObject(i).getString("reg_date")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }


    public ArrayList<Notice> parseNotices(JSONArray array) {
        ArrayList<Notice> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new Notice(
                        array.getJSONObject(i).getString("id"),
                        array.getJSONObject(i).getString("title"),
                        array.getJSONObject(i).getString("content"),
                        array.getJSONObject(i).getString("reg_date"),
                        array.getJSONObject(i).getString("reg_name"),
                        array.getJSONObject(i).getString("status")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }


    public ArrayList<NotifyItem> parseNotifyItems(JSONArray array) {
        ArrayList<NotifyItem> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new NotifyItem(array.getJSONObject(i).getString("id")
                        , array.getJSONObject(i).getString("title")
                        , array.getJSONObject(i).getString("refrence_table")
                        , array.getJSONObject(i).getString("refrence_id")));

            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }


    public ArrayList<TextOption> parseContacts(JSONArray array) {
        ArrayList<TextOption> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new TextOption(array.getJSONObject(i).getString("phone_no")
                        , array.getJSONObject(i).getString("fullName")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    public ArrayList<PollAnswer> parsePollAnswers(JSONArray array) {
        ArrayList<PollAnswer> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new PollAnswer(array.getJSONObject(i).getString("mobile_no"),
                        array.getJSONObject(i).getString("reg_name"),
                        array.getJSONObject(i).getString("answer"),
                        array.getJSONObject(i).getString("description"),
                        array.getJSONObject(i).getString("reg_date")));

            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    /**
     * The four counts go through getInt, so a non-numeric count fails the whole list.
     */
    public ArrayList<Poll> parsePolls(JSONArray array) {
        ArrayList<Poll> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new Poll(array.getJSONObject(i).getString("id")
                        , array.getJSONObject(i).getString("title")
                        , array.getJSONObject(i).getString("reg_date")
                        , array.getJSONObject(i).getString("valid_date")
                        , array.getJSONObject(i).getInt("total_ans")
                        , array.getJSONObject(i).getInt("total_agree")
                        , array.getJSONObject(i).getInt("total_disagree")
                        , array.getJSONObject(i).getInt("total_cond")));

            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    public ArrayList<ManagerChange> parseManagerChanges(JSONArray array) {
        ArrayList<ManagerChange> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new ManagerChange(array.getJSONObject(i).getString("building_name"),
                        array.getJSONObject(i).getString("old_manager"),
                        array.getJSONObject(i).getString("new_manager"),
                        array.getJSONObject(i).getString("reg_date"),
                        array.getJSONObject(i).getString("description")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    public ArrayList<Triplet> parseMenuItems(JSONArray array) {
        ArrayList<Triplet> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                list.add(new Triplet(array.getJSONObject(i).getString("title")
                        , array.getJSONObject(i).getString("icon")
                        , array.getJSONObject(i).getString("activity_name")
                        , array.getJSONObject(i).getString("row_no")));

            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    public ArrayList<CalcRule> parseCalcRules(JSONArray array) {
        ArrayList<CalcRule> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new CalcRule(array.getJSONObject(i).getString("title")
                        , array.getJSONObject(i).getString("amount")
                        , array.getJSONObject(i).getString("calc_way")
                        , array.getJSONObject(i).getString("skip_empty")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    public ArrayList<Bill> parseBills(JSONArray array) {
        ArrayList<Bill> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new Bill(array.getJSONObject(i).getString("id")
                        , array.getJSONObject(i).getString("title")
                        , array.getJSONObject(i).getString("amount")
                        , array.getJSONObject(i).getString("due_date")
                        , array.getJSONObject(i).getString("payment")
                        , array.getJSONObject(i).getString("year_id")
                        , array.getJSONObject(i).getString("period_id")
                        , array.getJSONObject(i).getString("building_id")
                        , array.getJSONObject(i).getString("receiver_mobile_no")));
            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    public ArrayList<Debt> parseDebts(JSONArray array) {
        ArrayList<Debt> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new Debt(array.getJSONObject(i).getString("title")
                        , array.getJSONObject(i).getString("person_name")
                        , array.getJSONObject(i).getString("person_mobile")
                        , array.getJSONObject(i).getString("amount")
                        , array.getJSONObject(i).getString("year_id")
                        , array.getJSONObject(i).getString("period_id")
                        , array.getJSONObject(i).getString("due_date")
                        , array.getJSONObject(i).getString("status")));
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    public ArrayList<StatementItem> parseDues(JSONArray array) {
        ArrayList<StatementItem> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new StatementItem(array.getJSONObject(i).getString("title")
                        , array.getJSONObject(i).getString("amount")
                        , array.getJSONObject(i).getString("year_id")
                        , array.getJSONObject(i).getString("period_id")
                        , array.getJSONObject(i).getString("status")
                        , array.getJSONObject(i).getString("due_date")));
            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }

    public ArrayList<UserProfileItem> parseResidents(JSONArray array) {
        ArrayList<UserProfileItem> list = null;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new UserProfileItem(
                        array.getJSONObject(i).getString("phone_no")
                        , array.getJSONObject(i).getString("building_id")
                        , array.getJSONObject(i).getString("name")
                        , array.getJSONObject(i).getString("family")
                        , array.getJSONObject(i).getString("gender")
                        , array.getJSONObject(i).getString("unit_no")
                        , array.getJSONObject(i).getString("people_no")
                        , array.getJSONObject(i).getString("area")
                        , array.getJSONObject(i).getString("storage")
                        , array.getJSONObject(i).getString("parking")
                        , array.getJSONObject(i).getString("is_empty")
                        , array.getJSONObject(i).getString("building_name")
                        , array.getJSONObject(i).getString("address")
                        , array.getJSONObject(i).getString("valid_date")
                        , array.getJSONObject(i).getString("city_name")
                        , array.getJSONObject(i).getString("status")));

            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            return null;
        }
        return list;
    }


}
