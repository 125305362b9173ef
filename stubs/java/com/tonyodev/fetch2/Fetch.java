// Stand-in for Fetch2's Fetch: downloads enqueued requests on worker threads with the configured
// downloader (OkHttp) and reports added/queued/started/progress/completed/error to the listeners
// on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fetch {
    private interface Event {
        void deliver(FetchListener listener);
    }

    private final FetchConfiguration configuration;
    private final ExecutorService workers;
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
        workers = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    public Fetch enqueue(Request request) {
        Download download = new Download(request);
        post(l -> l.onAdded(download));
        post(l -> l.onQueued(download, false));
        workers.execute(() -> run(download));
        return this;
    }

    private void run(Download download) {
        post(l -> l.onStarted(download, Collections.emptyList(), 1));
        File file = new File(download.getFile());
        long start = SystemClock.elapsedRealtime();
        long[] lastReport = {0};
        try {
            configuration.downloader.download(download.getUrl(), file, (done, total) -> {
                download.downloaded = done;
                download.total = total;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport[0] < 500) return;
                lastReport[0] = now;
                long speed = done * 1000 / Math.max(1, now - start);
                long eta = total > 0 && speed > 0 ? (total - done) * 1000 / speed : -1;
                post(l -> l.onProgress(download, eta, speed));
            });
            if (download.total < 0) download.total = download.downloaded;
            post(l -> l.onCompleted(download));
        } catch (IOException | RuntimeException e) {
            file.delete();
            Error error = e instanceof SocketTimeoutException ? Error.CONNECTION_TIMED_OUT
                    : e.getMessage() != null && e.getMessage().startsWith("HTTP ") ? Error.REQUEST_NOT_SUCCESSFUL : Error.UNKNOWN;
            post(l -> l.onError(download, error, e));
        }
    }

    private void post(Event event) {
        main.post(() -> {
            for (FetchListener listener : listeners) event.deliver(listener);
        });
    }
}
