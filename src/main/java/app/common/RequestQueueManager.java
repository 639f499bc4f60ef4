/*
 * Keeps one shared Volley RequestQueue for the app. It is created lazily with a disk cache in the
 * app's cache directory and started at once. The first context passed to getInstance() is kept in
 * a static field and used for the cache path. Later calls reuse the same instance and ignore their
 * context.
 */
package app.common;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueManager {
    public static RequestQueueManager instance;
    public static Context appContext;
    public RequestQueue requestQueue;

    public static synchronized RequestQueueManager getInstance(Context context) {
        RequestQueueManager requestQueueManager;
        synchronized (RequestQueueManager.class) {
            // Only the first call builds the instance; a different context passed later has no
            // effect.
            if (instance == null) {
                instance = new RequestQueueManager(context);
            }
            requestQueueManager = instance;
        }
        return requestQueueManager;
    }

    public RequestQueueManager(Context context) {
        // The static context must be set before getRequestQueue() runs, because that method reads
        // the cache directory from it.
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
            RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(appContext.getApplicationContext().getCacheDir(), "volley")), basicNetwork);
            queue.start();
            this.requestQueue = queue;
        }
        return this.requestQueue;
    }

    /**
     * With a 30000 ms timeout, one retry and a multiplier of 1.0, the retry gets 30000 + 30000 ×
     * 1.0 = 60000 ms.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added here has its retry policy replaced with DefaultRetryPolicy(30000, 1, 1.0f),
        // so any policy set on it earlier is lost.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        getRequestQueue().add(req);
    }
}
