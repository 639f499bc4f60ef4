/*
 * Gathers app-wide helpers behind one lazily created shared instance: session fields copied
 * between stored preferences and the static AppConfig fields, a fetch of pending notify items that
 * posts an Android notification per item, a request that marks a group of items read, and a set of
 * JSON parsers for the model types. fetchNotifyItems sends its task through ApiClient, fills
 * notifyItems through parseNotifyItems and hands each item to showNotification, which picks the
 * screen to open and the title from the item's reference table. markItemsRead instead builds its
 * own Volley POST to AppConfig.baseUrl and reads AppConfig.token and AppConfig.buildingId, so
 * loadSession must have run before it. Every parser turns an array of objects into a list of one
 * model type and returns null rather than a partial list when any element lacks a key or has the
 * wrong type. The rest are small text and view helpers: number grouping, bold colored spans, a
 * poll answer label and a row slide animation.
 */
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implicit public constructor means objects other than the shared one can exist;
 * fetchNotifyItems fills the notifyItems of the object it is called on, but parses and posts
 * through getInstance().
 */
public class NotifyHelper {


    /**
     * Set on the first getInstance call and reused after that; being public and static, assigning
     * it directly changes what every later getInstance call returns.
     */
    public static NotifyHelper instance;
    /**
     * Null until the first fetch that returns a non-empty array; each such fetch then clears and
     * refills it, while a null or empty reply leaves the previous items in place.
     */
    public ArrayList<NotifyItem> notifyItems;

    /**
     * Log tag used by every parser when an element fails to parse.
     */
    public final String tag = NotifyHelper.class.getSimpleName();

    public String notifyReferenceId="";
    public String notifyRowId;

    /**
     * Copies the seven stored session keys into the matching AppConfig static fields, and a
     * missing key gives null; clearSession removes exactly these keys. Call it before
     * markItemsRead, which reads AppConfig rather than the preferences.
     */
    public void loadSession(Context context) {
        try {
            SharedPreferences prefs = PreferenceStore.getInstance(context).preferences;
            // With no preferences object every field is set to null instead of throwing; a key
            // stored as a non-string type throws ClassCastException into the catch, leaving the
            // fields after it with their earlier values.
            AppConfig.token = prefs != null ? prefs.getString("token", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            AppConfig.buildingId = prefs != null ? prefs.getString("building_id", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            AppConfig.buildingName = prefs != null ? prefs.getString("building_name", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            AppConfig.buildingValidate = prefs != null ? prefs.getString("building_validate", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            AppConfig.firstName = prefs != null ? prefs.getString("fname", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            AppConfig.lastName = prefs != null ? prefs.getString("lname", null) : null;
            prefs = PreferenceStore.getInstance(context).preferences;
            AppConfig.userType = prefs != null ? prefs.getString("user_type", null) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The building id comes from stored preferences, not from AppConfig. If it is absent, put with
     * a null value leaves "building_id" out of the request.
     */
    public void fetchNotifyItems(Context context) {

        SharedPreferences prefs = PreferenceStore.getInstance(context).preferences;
        String buildingId = null;
        if (prefs != null) {
            buildingId = prefs.getString("building_id", null);
        }

        // The server task is an object holding the operation name and a one-element param array
        // with the arguments; markItemsRead builds the same shape.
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

        // The reply arrives later through the callback, so this method returns before anything is
        // posted; showList handles an array result and showMessage only logs text.
        ApiClient.getInstance(context).sendRequest(task, "items", new ResultCallback() {
            @Override
            public void showList(JSONArray jsonArr) {
                // A null or empty response changes nothing. Otherwise notifyItems holds this
                // fetch's items alone, and they are posted.
                if (jsonArr == null) return;

                if (jsonArr.length() > 0) {
                    // Created here on first use, which is why notifyItems stays null until a
                    // non-empty result arrives.
                    if (notifyItems == null)
                        notifyItems = new ArrayList<>();
                    notifyItems.clear();
                    // The parser gives null when an item lacks a key; then nothing is posted.
                    ArrayList<NotifyItem> parsed = NotifyHelper.getInstance().parseNotifyItems(jsonArr);
                    if (parsed != null) notifyItems.addAll(parsed);
                    if (!notifyItems.isEmpty()) {
                        try {
                            // One try wraps the whole loop, so an exception from any item, such as
                            // a row id shorter than nine characters, stops the items after it from
                            // being posted while those before it stay shown.
                            for (NotifyItem item : notifyItems) {
                                // The item's title goes in as both title and message: it appears
                                // bold red inside the body, while the shown title comes from the
                                // reference table.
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
                // Text replies are only logged; no notification or state change follows.
                Log.d("Tabassom", message);
            }
        });
    }


    /**
     * Clears each session field in AppConfig, removes its stored key and commits at once, in the
     * same order loadSession reads them, then blanks the session tokens of both API clients. If
     * the preferences object is null, the first edit throws after AppConfig.token is already null,
     * and the catch leaves every later field and both client tokens as they were.
     */
    public void clearSession(Context context) {
        try {
            AppConfig.token = null;
            SharedPreferences.Editor editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("token");
            // commit writes synchronously and blocks the calling thread, once per key, seven times
            // in all.
            editor.commit();

            AppConfig.buildingId = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("building_id");
            editor.commit();

            AppConfig.buildingName = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("building_name");
            editor.commit();

            AppConfig.buildingValidate = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("building_validate");
            editor.commit();

            AppConfig.firstName = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("fname");
            editor.commit();

            AppConfig.lastName = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("lname");
            editor.commit();

            AppConfig.userType = null;
            editor = PreferenceStore.getInstance(context).preferences.edit();
            editor.remove("user_type");
            editor.commit();

            // Reached only when every key was removed without an exception, so both clients lose
            // their token in the same call.
            ApiClient.getInstance(context).sessionToken="";
            SettingsApiClient.getInstance(context).sessionToken="";


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts one notification for a notify item. The body is fixed text, then msg in
     * bold red, then fixed closing text; domain, the item's reference table, chooses both the
     * screen opened on tap and the title. domain and msg must not be null, since domain.equals and
     * the span setup would throw, and id must end in nine digits as described below.
     */
    public void showNotification(Context context, String id, String title, String msg,
                                 String domain, String referenceId) {

        String intro = "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u0634\u0645\u0627 \u06cc\u06a9 \u067e\u06cc\u0627\u0645 \u062e\u0648\u0627\u0646\u062f\u0647 \u0646\u0634\u062f\u0647 \u0628\u0627 \u0639\u0646\u0648\u0627\u0646 ";

        SpannableString boldMessage = getInstance().boldRed(msg);

        SpannableString closing=new SpannableString(" \u062f\u0627\u0631\u06cc\u062f\u060c \n\u0644\u0637\u0641\u0627 \u0628\u0631\u0627\u06cc \u0645\u0634\u0627\u0647\u062f\u0647 \u067e\u06cc\u0627\u0645\u060c \u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0644\u0645\u0633 \u0646\u0645\u0627\u06cc\u06cc\u062f.");

        // concat keeps each part's spans, so only the message in the middle is bold red and the
        // fixed text keeps the default style.
        CharSequence text= TextUtils.concat(intro,boldMessage,closing);

        PendingIntent pi;
        Intent it;

        // Instantiating the Notification class

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,"TABASSOM_CH_ID");

        // Manager messages open ManagerMessageActivity on top of its declared parent stack and
        // carry no extras. The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so
        // every manager message notification shares one PendingIntent.
        if(domain.equals("manager_message_tbl")){
            it = new Intent(context, ManagerMessageActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(it);
            pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            // Masking keeps the low 28 bits of the clock, so the request code always lies between
            // 0 and 268,435,455 and is a non-negative int; for example a time of 268,435,461 ms
            // gives 5, and the value wraps about every 74.5 hours. A fresh code per call gives
            // each notification its own PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite
            // an earlier notification's extras.
            int requestID = (int) (System.currentTimeMillis() & 0xfffffffL);
            it = new Intent(context, MainActivity.class);
            // These three extra keys, with REFRENCE_ID spelled as it stands, are how the opened
            // activity finds the item; renaming one needs the same change wherever the extras are
            // read.
            it.putExtra("TABLE_NAME", domain);
            it.putExtra("REFRENCE_ID", referenceId);
            it.putExtra("ROW_ID", id);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pi = PendingIntent.getActivity(context, requestID, it,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // BigTextStyle shows the whole multi-line body when the notification is expanded;
        // setContentText below gives the collapsed view the same text.
        NotificationCompat.BigTextStyle bigText=new NotificationCompat.BigTextStyle();
        bigText.bigText(text);
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentIntent(pi);

        // DEFAULT_ALL turns on every default: sound, vibration and lights.
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        // Used to set time to your notification
        notificationBuilder.setWhen(System.currentTimeMillis());

        // A shared group key lets the system bundle these notifications together.
        notificationBuilder.setGroup("ir.taltanix.tabassom.BUILDING_MESSAGE");
        notificationBuilder.setSmallIcon(R.drawable.advertise_24dp);
        String app_name = context.getResources().getString(R.string.app_name);
        notificationBuilder.setTicker(app_name);
        // PRIORITY_MAX applies before Android 8; from 8 on, the channel's IMPORTANCE_DEFAULT
        // governs instead.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);

        // Stays empty for any table not listed below; each check compares against a different
        // name, so at most one assignment runs.
        String contentTitle="";
        if(domain.equals("message_tbl")) {
            contentTitle = "\u0627\u0637\u0644\u0627\u0639\u06cc\u0647 \u062c\u062f\u06cc\u062f \u0633\u0627\u062e\u062a\u0645\u0627\u0646";
        }
        if(domain.equals("cost_statement_tbl")) {
            contentTitle = "\u0635\u0648\u0631\u062a\u062d\u0633\u0627\u0628 \u062c\u062f\u06cc\u062f \u0633\u0627\u062e\u062a\u0645\u0627\u0646";
        }
        if(domain.equals("poll_tbl")) {
            contentTitle = "\u0646\u0638\u0631\u0633\u0646\u062c\u06cc \u062c\u062f\u06cc\u062f \u0633\u0627\u062e\u062a\u0645\u0627\u0646";
        }
        if(domain.equals("manager_message_tbl")) {
            contentTitle = "\u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f \u0628\u0631\u0627\u06cc \u0645\u062f\u06cc\u0631\u06cc\u062a";
        }
        if(domain.equals("cost_tbl")) {
            contentTitle = "\u062b\u0628\u062a \u0647\u0632\u06cc\u0646\u0647 \u062c\u062f\u06cc\u062f \u0628\u0631\u0627\u06cc \u0633\u0627\u062e\u062a\u0645\u0627\u0646";
        }

        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentInfo(app_name);
        // Tapping the notification dismisses it.
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from Android 8 on. Creating a channel whose id already exists keeps the
        // importance first set, so repeating this on every post neither raises nor lowers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must equal the one given to the builder above, or the notification is not
            // shown on Android 8 and later; the id doubles as the visible channel name, and the
            // description is the app's name.
            NotificationChannel notificationChannel = new NotificationChannel("TABASSOM_CH_ID",
                    "TABASSOM_CH_ID", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getResources().getString(R.string.app_name));
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The last nine digits of the row id are used as the notification id
        int notificationId=Integer.parseInt(id.substring(id.length()-9));
        // The row id must end in nine digits, or substring or parseInt throws. For example
        // "4500123456789" gives 123456789. Nine digits reach at most 999,999,999, which fits in an
        // int. A later item with the same trailing nine digits replaces this notification instead
        // of adding one.
        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Creates the shared object on the first call and returns that same object afterwards;
     * callbacks in this class use it to reach the parsers and showNotification.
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
     * null. The format's locale is fixed to US, so the digits and the ',' separator are the ASCII
     * ones that the savers strip and read back, whatever the phone's language.
     */
    public String formatNumber(String num) {
        String mask = "%,d";
        String strNum= num.replace(",", "");
        long converted;
        String result;
        try {
            // Signs survive: "-1,234" gives "-1,234". A value past the long range, such as
            // "9223372036854775808", throws here and falls back to "0", as does text with a space
            // like " 12".
            converted = Long.parseLong(strNum);
            result = String.format(Locale.US, mask, converted);
        } catch (NumberFormatException e) {
            result = "0";
        }
        return result;
    }



    /**
     * Reads four string keys from each element; one element without a key, or one that is not an
     * object, makes the whole result null. The declared JSONException is caught inside, so callers
     * see null rather than an exception, while a null array throws NullPointerException, which is
     * not caught.
     */
    public ArrayList<BuildingItem> parseBuildings(JSONArray array) throws JSONException {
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
     * Tells the server that items of one table group were read: type 0 sends
     * "poll_tbl;message_tbl" as one semicolon-joined string, 1 to 3 send a single table, and any
     * other value sends an empty table name. Unlike fetchNotifyItems, it posts through Volley
     * directly.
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

            // Taken from AppConfig, not the preferences; if loadSession has not run it is null,
            // and put then drops the key from the request.
            param.put("building_id", AppConfig.buildingId);
            // The key keeps the spelling refrence_table, the same spelling parseNotifyItems reads.
            param.put("refrence_table", tableName);

            subSet.put(param);

            task.put("name", "Notify-setNotifyItemsRead");
            task.put("param", subSet);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success is judged by the status field inside the body; Volley calls the error listener
        // instead for failed connections and non-success HTTP codes.
        final JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, AppConfig.baseUrl, task,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int status = response.getInt("status");
                            // Only type 0 has a local effect: the main screen's unread count is
                            // reset and badge 0 is cleared. Other types, and any status besides
                            // 200, change nothing on the device.
                            if (status == 200) {
                                if (type == 0) {
                                    MainActivity.mainUnreadCount = 0;
                                    MainActivity.clearBadge(0);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Tabassom_ReadBadge", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // networkResponse is null when no HTTP reply arrived, such as on a timeout
                        // or with no connection; then only the stack trace is printed.
                        if (error.networkResponse != null) {
                            try {
                                // A 417 reply carries a JSON body whose result text is logged;
                                // other codes are only traced. If that body is not JSON, the
                                // Volley error is printed rather than the parse error.
                                if (error.networkResponse.statusCode == 417) {
                                    String body = new String(error.networkResponse.data);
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
            // Volley asks for these headers when it sends the request, so the token in AppConfig
            // at send time is used, not the one at construction.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                // AppConfig.token must be loaded first, or this header value is null.
                params.put("Authorization", AppConfig.token);
                return params;
            }
        };

        // Only queues the request; the method returns before any reply, and the listeners above
        // run when it completes.
        RequestQueueManager.getInstance(context).addToRequestQueue(req);
    }

    /**
     * Slides a list row into place over 500 ms: down true starts it 100 pixels below, so
     * translationY runs from 100 to 0, and false starts it 100 pixels above. Ending at 0 replaces
     * any earlier translation on the view.
     */
    public void animateSlide(RecyclerView.ViewHolder holder, boolean down){
        float start = down ? 100f : -100f;
        ObjectAnimator slide = ObjectAnimator.ofFloat(holder.itemView, "translationY", start, 0);
        slide.setDuration(500);
        slide.start();
    }

    /**
     * Maps the three answer codes, matched case-sensitively, to fixed display labels; "agree" in
     * lower case or any other text gives null. A null argument throws NullPointerException, since
     * a switch on a String calls its hashCode.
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

    /**
     * Each element needs string id and name keys; one element missing either makes the whole
     * result null.
     */
    public ArrayList<AltOption> parseIdNames(JSONArray array) throws JSONException {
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
     * Styles the whole text bold and black; boldRed and boldOrg do the same with other colors.
     * text must not be null, since its length sets the span end.
     */
    public SpannableString boldBlack(String text) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * id is read with getInt, so a number or numeric string works and 3.8 gives 3, while a value
     * such as "a1" makes the whole result null.
     */
    public ArrayList<IndexedOption> parseDescriptions(JSONArray array) throws JSONException {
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
     * Used by showNotification to mark the message inside the notification body.
     */
    public SpannableString boldRed(String text) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Color.rgb(255, 140, 0) is full red, a little over half green and no blue, an orange with
     * alpha fixed at fully opaque.
     */
    public SpannableString boldOrg(String text) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(Color.rgb(255, 140, 0)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }


    /**
     * Six string fields per element in constructor order; amount stays text here, and formatNumber
     * can group it for display.
     */
    public ArrayList<FundItem> parseTransactions(JSONArray array) throws JSONException {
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


    /**
     * Seven string fields per element in constructor order; numeric-looking fields such as year
     * and amount stay strings, and a JSON number like 1200 becomes "1200" through getString.
     */
    public ArrayList<CostItem> parseCharges(JSONArray array) throws JSONException {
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


    /**
     * read_date is required like the rest, so every message must carry that key or the whole list
     * becomes null.
     */
    public ArrayList<ManagerMessageItem> parseMessages(JSONArray array) throws JSONException {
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


    /**
     * Six string keys per element; elements keep their array order, so the list follows the
     * server's order.
     */
    public ArrayList<Notice> parseNotices(JSONArray array) throws JSONException {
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


    /**
     * Reads id, title, refrence_table and refrence_id; the id read here becomes the notification
     * id in showNotification, so it must end in nine digits there. Unlike the other parsers it
     * declares no exception.
     */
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


    /**
     * Phone number comes first and full name second, matching the constructor's order; the name
     * key is the camel-case fullName.
     */
    public ArrayList<TextOption> parseContacts(JSONArray array) throws JSONException {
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

    /**
     * Five string keys per element, all required; one missing key in any answer discards every
     * answer.
     */
    public ArrayList<PollAnswer> parsePollAnswers(JSONArray array) throws JSONException {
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
     * The four totals are read with getInt, so 12, "12" and 12.9 all give 12, while a missing or
     * non-numeric total makes the whole list null.
     */
    public ArrayList<Poll> parsePolls(JSONArray array) throws JSONException {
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

    /**
     * Each change record needs five string keys, passed on as given.
     */
    public ArrayList<ManagerChange> parseManagerChanges(JSONArray array) throws JSONException {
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

    /**
     * row_no stays a string, so comparing two of them here would be by text, where "10" sorts
     * before "9".
     */
    public ArrayList<Triplet> parseMenuItems(JSONArray array) throws JSONException {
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

    /**
     * skip_empty stays a string, so a JSON true arrives as "true".
     */
    public ArrayList<CalcRule> parseCalcRules(JSONArray array) throws JSONException {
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

    /**
     * Nine string keys per element; one missing key in any bill discards every bill.
     */
    public ArrayList<Bill> parseBills(JSONArray array) throws JSONException {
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

    /**
     * Eight string keys; amount, year_id and period_id are kept as text, as in parseDues.
     */
    public ArrayList<Debt> parseDebts(JSONArray array) throws JSONException {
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

    /**
     * Six string keys; year_id and period_id stay text, so a value like "01" keeps its leading
     * zero.
     */
    public ArrayList<StatementItem> parseDues(JSONArray array) throws JSONException {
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

    /**
     * Sixteen string keys per element, all required; flags such as is_empty are kept as text, so a
     * JSON false becomes "false".
     */
    public ArrayList<UserProfileItem> parseResidents(JSONArray array) throws JSONException {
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
