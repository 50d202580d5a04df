/*
 * Downloads a request to a file on a shared cached thread pool. It reports onHttpStart and then
 * onHttpFinish with the result, and both callbacks run on the worker thread.
 */
package com.wellebex.gmubase.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 默认 HTTP 适配器：在后台线程下载，带上请求头；失败时删除写了一半的文件
 */
public class GMUDefaultHttpAdapter implements IGMUHttpAdapter {
    private static final GMUDefaultHttpAdapter sInstance = new GMUDefaultHttpAdapter();
    /**
     * A cached pool starts a new thread when none is idle, so concurrent downloads do not wait for
     * each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static GMUDefaultHttpAdapter getInstance() {
        return sInstance;
    }

    @Override
    public void download(final GMUHTTPRequest request, final String saveFilePath, final OnHttpListener listener) {
        // Callers on the main thread must post any UI work from these callbacks themselves.
        executor.execute(() -> {
            listener.onHttpStart();
            listener.onHttpFinish(fetch(request, new File(saveFilePath)));
        });
    }

    private static GMUHTTPResponse fetch(GMUHTTPRequest request, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // Headers are sent in insertion order.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            // Any status outside 2xx fails without creating or touching the target file; for
            // example, 404 gives "HTTP 404".
            if (code < 200 || code >= 300) {
                return new GMUHTTPResponse(false, "HTTP " + code);
            }
            // Creates missing parent directories so FileOutputStream can create the file.
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return new GMUHTTPResponse(true, null);
        } catch (Exception e) {
            // Deletes the partial file after a read or write error, so a failed download leaves no
            // file behind.
            target.delete();
            return new GMUHTTPResponse(false, e.toString());
        } finally {
            // Runs on every path, including the early non-2xx return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
