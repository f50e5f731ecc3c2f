/* Stand-in for NoHttp (com.yolanda.nohttp, not served): only the members the app calls. */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on worker threads and hands each result to the main thread. */
public class RequestQueue {

    /**
     * The pool grows without limit, so every added request runs at once, whereas NoHttp's request
     * queue runs requests on a fixed number of threads.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "NoHttp");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> pending = new CopyOnWriteArrayList<>();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        pending.add(request);
        main.post(() -> {
            if (!request.canceled) {
                listener.onStart(what);
            }
        });
        WORKERS.execute(() -> {
            long start = System.currentTimeMillis();
            Response<T> response = request.execute();
            long millis = System.currentTimeMillis() - start;
            main.post(() -> {
                pending.remove(request);
                if (request.canceled) {
                    return;
                }
                if (response.getException() == null) {
                    listener.onSucceed(what, response);
                } else {
                    // The tag is always null here, as this stub keeps no tag on a request, whereas
                    // NoHttp passes the request's own tag.
                    listener.onFailed(what, request.url(), null, response.getException(), response.responseCode(), millis);
                }
                listener.onFinish(what);
            });
        });
    }

    public void cancelAll() {
        for (Request<?> request : pending) {
            request.cancel();
        }
        pending.clear();
    }
}
