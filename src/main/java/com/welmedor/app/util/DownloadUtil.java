/*
 * Streams a URL into saveDir/fileName through one shared OkHttpClient and calls the listener from
 * OkHttp's background thread. A failed request, a non-2xx status, a missing body or any I/O error
 * all end in onDownloadFailed. Otherwise progress is reported per buffer when the length is known,
 * then onDownloadSuccess follows once the file is closed.
 */
package com.welmedor.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a URL into a file, telling the listener the progress (on OkHttp's thread). */
public class DownloadUtil {
    /**
     * Created lazily by the synchronized get(), so every download shares one client.
     */
    private static DownloadUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download(String url, String saveDir, String fileName, OnDownloadListener listener) {
        // enqueue returns at once; both callbacks run on OkHttp's thread, so UI work must be
        // posted to the main thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(saveDir);
                File file = new File(dir, fileName);
                // try-with-resources closes the body on every path, including the thrown status
                // error.
                try (ResponseBody body = response.body()) {
                    // A 404, for example, becomes IOException "HTTP 404" and is reported through
                    // onDownloadFailed like a network error.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The result is not checked: if the directory can't be made, opening the
                    // output stream throws and is reported as a failure.
                    dir.mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // contentLength is -1 when unknown, and then no progress is sent.
                            // Example: 4096 of 8192 bytes gives 50. done is a long, so done * 100
                            // can't overflow int.
                            if (total > 0) {
                                listener.onDownloading((int) (done * 100 / total));
                            }
                        }
                    }
                    // This is reached only after both streams are closed, so the file is complete
                    // when the listener sees it.
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                }
            }
        });
    }
}
