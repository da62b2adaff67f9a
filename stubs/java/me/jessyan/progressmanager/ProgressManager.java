// Stand-in for ProgressManager (me.jessyan.progressmanager): an OkHttp interceptor that counts
// the request body bytes written for URLs with registered listeners and reports them on the
// main thread.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Reports upload progress only: the interceptor wraps a request body when listeners were added for
 * its exact URL, and each write reports bytes sent on the main thread, at most once per 150 ms,
 * with a final report on completion and onError on failure. The ProgressManager library also
 * reports download progress through response listeners, which this stub does not offer.
 */
public class ProgressManager {
    private static final long REFRESH_MS = 150;
    private static final ProgressManager INSTANCE = new ProgressManager();
    private final Map<String, List<ProgressListener>> requestListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Interceptor interceptor = chain -> {
        Request request = chain.request();
        List<ProgressListener> listeners = listenersOf(request.url().toString());
        if (request.body() == null || listeners.isEmpty()) return chain.proceed(request);
        RequestBody body = new ProgressRequestBody(request.body(), listeners);
        return chain.proceed(request.newBuilder().method(request.method(), body).build());
    };

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(interceptor);
    }

    public void addRequestListener(String url, ProgressListener listener) {
        synchronized (requestListeners) {
            List<ProgressListener> list = requestListeners.get(url);
            if (list == null) requestListeners.put(url, list = new ArrayList<>());
            list.add(listener);
        }
    }

    private List<ProgressListener> listenersOf(String url) {
        synchronized (requestListeners) {
            List<ProgressListener> list = requestListeners.get(url);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    private class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final List<ProgressListener> listeners;
        private final long id = System.currentTimeMillis();

        ProgressRequestBody(RequestBody delegate, List<ProgressListener> listeners) {
            this.delegate = delegate;
            this.listeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        private void report(long written, long length, boolean finish) {
            ProgressInfo info = new ProgressInfo(id, written, length, finish);
            for (ProgressListener listener : listeners) handler.post(() -> listener.onProgress(info));
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long length = contentLength();
            report(0, length, false);
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long lastReport = SystemClock.elapsedRealtime();

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= REFRESH_MS) {
                        lastReport = now;
                        report(written, length, false);
                    }
                }
            });
            try {
                delegate.writeTo(counting);
                counting.flush();
            } catch (IOException | RuntimeException e) {
                for (ProgressListener listener : listeners) handler.post(() -> listener.onError(id, e));
                throw e;
            }
            report(length, length, true);
        }
    }
}
