/*
 * Turns one asynchronous HttpCall request into a plain return value for commerce tests. The caller
 * passes a lambda that starts the request with the given Observer. fetch then polls until onNext
 * or onError has stored something, failing the test on an error and otherwise returning the value.
 */
package com.welmedor.app.activity.commerce;

import static org.junit.Assert.fail;

import com.welmedor.app.AppTest;
import com.welmedor.app.http.HttpCall;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Commerce tests: reads the stand-in's catalogue the way the app asks for it. */
public abstract class CommerceTestBase extends AppTest {
    /** The answer of one HttpCall method. */
    protected static <T> T fetch(BiConsumer<HttpCall, Observer<T>> call) {
        // Holds either the answer or the error, hence the Object type. RxJava 2 never delivers
        // null to onNext, so a non-null entry means something arrived.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(HttpCall.getInstance(RuntimeEnvironment.getApplication()), new Observer<T>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(T t) {
                result.set(t);
            }

            public void onError(Throwable e) {
                result.set(e);
            }

            public void onComplete() {
            }
        });
        waitUntil(() -> result.get() != null);
        // An error fails the test with its text instead of being cast and returned.
        if (result.get() instanceof Throwable) fail(String.valueOf(result.get()));
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }
}
