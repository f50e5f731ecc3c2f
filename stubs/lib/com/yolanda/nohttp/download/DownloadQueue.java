/* Stand-in for NoHttp (com.yolanda.nohttp, not served): only the members the app calls. */
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.error.NetworkError;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/** Downloads on a worker thread, reporting start, progress (0-100) and the file on the main thread. */
public class DownloadQueue {

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Each add starts its own daemon thread, so downloads never wait for one another, unlike
     * NoHttp's download queue, which runs them on a fixed number of threads.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        Thread worker = new Thread(() -> {
            try {
                if (request.deleteOld) {
                    request.file.delete();
                }
                HttpURLConnection connection = request.open();
                if (connection.getResponseCode() >= 400) {
                    throw new NetworkError("HTTP " + connection.getResponseCode());
                }
                final long allCount = connection.getContentLengthLong();
                final Headers headers = new Headers();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), String.join(",", header.getValue()));
                    }
                }
                // isResume is always false and rangeSize 0, because this stub never continues a
                // partly downloaded file, while NoHttp's download requests can resume with a Range
                // header.
                main.post(() -> listener.onStart(what, false, 0, headers, allCount));
                request.file.getParentFile().mkdirs();
                long count = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(request.file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        count += n;
                        final long fileCount = count;
                        final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                        main.post(() -> listener.onProgress(what, progress, fileCount));
                    }
                }
                main.post(() -> listener.onFinish(what, request.file.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> listener.onDownloadError(what, e));
            }
        }, "NoHttpDownload");
        worker.setDaemon(true);
        worker.start();
    }
}
