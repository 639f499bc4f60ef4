package ir.taltanix.tabassom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.snackbar.SnackbarContentLayout;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import org.robolectric.RuntimeEnvironment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiClient;
import app.api.SettingsApiClient;
import app.common.AppConfig;
import app.common.NotifyHelper;
import app.common.PreferenceStore;
import app.common.ProgressManager;
import app.common.RequestQueueManager;
import app.handlers.AuthenticationSuccessListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiServer;

/**
 * Starts the server stand-in in-process for each test class, points the app at it and clears the
 * app's singletons between tests, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String MANAGER = "09120000001";
    public static final String RESIDENT = "09120000002";
    public static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        AppConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        AppConfig.token = "";
        RequestQueueManager.instance = null;
        PreferenceStore.instance = null;
        ApiClient.instance = null;
        SettingsApiClient.instance = null;
        ProgressManager.instance = null;
        NotifyHelper.instance = null;
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "ir.taltanix.tabassom.com.squareup.picasso");
    }

    /** Starts the server stand-in again from its seed data. */
    public static void restartServer() {
        server.stop();
        server = ApiServer.start(0);
        AppConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/";
    }

    /** Points the app at a port where nothing listens, so that its next requests fail. */
    public static void loseTheServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConfig.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Idles the main looper until the condition holds, so that the server's replies are delivered. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets the main looper deliver whatever the server sends back within the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Posts one call to the server as the app does, with the stored token. */
    public static JSONObject call(String name, JSONObject param) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.baseUrl).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("Authorization", AppConfig.token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("name", name).put("param", new JSONArray().put(param)).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Signs in with the SMS code and stores the session through the app's own listener. */
    public static void signIn(String mobile) throws Exception {
        call("Authentication-sendIncomeCode", new JSONObject().put("mobile", mobile));
        JSONObject reply = call("Authentication-validateIncomeCode",
                new JSONObject().put("mobile", mobile).put("code", server.codeFor(mobile)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), authentication_get_activity.class)
                .putExtra("MOBILE_NO", mobile);
        authentication_get_activity screen = Robolectric.buildActivity(authentication_get_activity.class, intent)
                .setup().get();
        new AuthenticationSuccessListener(screen).onResponse(reply);
    }

    /** Ends the app's process as Android does: only the stored preferences keep the session. */
    public static void endProcess() {
        AppConfig.token = "";
        AppConfig.buildingId = AppConfig.buildingName = AppConfig.buildingValidate = null;
        AppConfig.firstName = AppConfig.lastName = AppConfig.userType = null;
    }

    /** Every text that the views under root show, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    public static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** The text of the newest snackbar under root, or null when none shows. */
    public static String message(View root) {
        if (root instanceof SnackbarContentLayout) return ((SnackbarContentLayout) root).getMessageView().getText().toString();
        String found = null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String inChild = message(((ViewGroup) root).getChildAt(i));
            if (inChild != null) found = inChild;
        }
        return found;
    }

    public static String message(Activity activity) {
        return message(activity.getWindow().getDecorView());
    }

    /** Lets the shown snackbars time out, so that the next message is the next action's. */
    public static void clearMessages() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Taps the item with the title in the popup menu the screen opened last. */
    public static void chooseMenuItem(Activity activity, String title) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            ListView list = find(views.get(i), ListView.class);
            for (int p = 0; list != null && p < list.getAdapter().getCount(); p++) {
                if (String.valueOf(list.getAdapter().getItem(p)).equals(title)) {
                    list.performItemClick(null, p, p);
                    return;
                }
            }
        }
        fail("no menu item " + title);
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The rows of a list after a layout tall enough to hold them all. */
    public static List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The row whose texts hold the text. */
    public static View row(ViewGroup list, String text) {
        for (View r : rows(list)) if (String.join("\n", texts(r)).contains(text)) return r;
        fail("no row with " + text);
        return null;
    }

    /** Ends a pull on the list as the layout does: it calls the listener the screen registered. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
