package app.common;

import android.content.Context;

import java.io.File;

/**
 * Process-wide holder of a single request queue.
 */
public class RequestQueueManager {
    public static RequestQueueManager instance;
    public static Context appContext;
    public f.b.b.p requestQueue;

    /**
     * Only the first caller's context is kept. Later calls return the same instance and ignore
     * their context.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        RequestQueueManager requestQueueManager;
        synchronized (RequestQueueManager.class) {
            if (instance == null) {
                instance = new RequestQueueManager(context);
            }
            requestQueueManager = instance;
        }
        return requestQueueManager;
    }

    public RequestQueueManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public f.b.b.p getRequestQueue() {
        if (this.requestQueue == null) {
            f.b.b.w.b_2 basicNetwork = new f.b.b.w.b_2(new f.b.b.w.f_2());
            // The on-disk cache lives in a "volley" folder under the application cache directory.
            // The queue is built once and then reused.
            f.b.b.p queue = new f.b.b.p(new f.b.b.w.d_2(new File(appContext.getApplicationContext().getCacheDir(), "volley")), basicNetwork);
            // stop any running dispatchers before starting new ones
            f.b.b.d_2 cacheDispatcher = queue.i;
            if (cacheDispatcher != null) {
                cacheDispatcher.f_4 = true;
                cacheDispatcher.interrupt();
            }
            for (f.b.b.j_2 dispatcher : queue.h) {
                if (dispatcher != null) {
                    dispatcher.f_4 = true;
                    dispatcher.interrupt();
                }
            }
            (queue.i = new f.b.b.d_2(queue.c, queue.d, queue.e, queue.g)).start();
            for (int i = 0; i < queue.h.length; i++) {
                f.b.b.j_2 networkDispatcher = new f.b.b.j_2(queue.d, queue.f, queue.e, queue.g);
                queue.h[i] = networkDispatcher;
                networkDispatcher.start();
            }
            this.requestQueue = queue;
        }
        return this.requestQueue;
    }

    public <T> void addToRequestQueue(f.b.b.o<T> req) {
        // Every request added here has its n replaced with f_2(30000, 1, 1.0f), so any value set
        // on it earlier is lost.
        req.n = new f.b.b.f_2(30000, 1, 1.0f);
        getRequestQueue().a(req);
    }
}
