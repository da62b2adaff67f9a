/*
 * Exercises HttpCall against the test server. A successful call gives its payload to the observer
 * on the main thread. A refused login gives an ApiException to onError and its code and message to
 * the error listener, with no toast. An unreachable server gives the listener code -1. Each test
 * polls the Result observer with waitUntil until a value or an error lands.
 */
package com.welmedor.app.http;

import static org.junit.Assert.*;

import android.os.Looper;

import com.welmedor.app.AppTest;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.bean.UserVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** HttpCall against the backend stand-in: the envelope's payload, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallTest extends AppTest {

    /**
     * Payload and error share one reference, so a test waits for non-null and then tells success
     * from failure by type. onMainThread records the thread of the latest callback.
     */
    private static class Result<T> implements Observer<T> {
        final AtomicReference<Object> value = new AtomicReference<>();
        boolean onMainThread;

        public void onSubscribe(Disposable d) {
        }

        public void onNext(T t) {
            // On a thread without a looper, myLooper returns null, so the flag is then false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            value.set(t);
        }

        public void onError(Throwable e) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            value.set(e);
        }

        public void onComplete() {
        }
    }

    @Test
    public void payloadReachesTheObserverOnTheMainThread() {
        loggedIn("13800000001");
        Result<AccountInfoVo> info = new Result<>();
        HttpCall.getInstance(RuntimeEnvironment.getApplication()).getAccountInfoVO(info);
        waitUntil(() -> info.value.get() != null);
        assertEquals("13800000001", ((AccountInfoVo) info.value.get()).getMobile());
        assertTrue(info.onMainThread);
    }

    @Test
    public void aRefusedCallReachesOnErrorAndTheErrorListener() {
        loggedIn("13800000002");
        HttpCall http = HttpCall.getInstance(RuntimeEnvironment.getApplication());
        AtomicReference<String> listener = new AtomicReference<>();
        // Code and message are joined with a space, so the expected "400 手机号或密码错误" means code 400
        // with that message.
        http.setOnErrorListener((code, message) -> listener.set(code + " " + message));
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000002");
        params.put("password", "wrong1234");
        params.put("loginType", "2");
        Result<UserVo> login = new Result<>();
        http.login(params, login);
        waitUntil(() -> login.value.get() != null);
        // The error reaching onError is an HttpCall.ApiException that carries the server's code.
        assertEquals(400, ((HttpCall.ApiException) login.value.get()).code);
        assertEquals("400 手机号或密码错误", listener.get());
        // With a listener set, the refusal is reported to the listener and no toast is shown.
        assertNull("the listener alone is told", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerThatCannotBeReachedIsANetworkError() {
        // With the server stopped, the connection itself fails, and the listener gets -1 instead
        // of a code sent by the server.
        server.stop();
        AtomicReference<Integer> listener = new AtomicReference<>();
        HttpCall http = HttpCall.getInstance(RuntimeEnvironment.getApplication());
        http.setOnErrorListener((code, message) -> listener.set(code));
        Result<Boolean> sent = new Result<>();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000003");
        http.send(params, sent);
        waitUntil(() -> sent.value.get() != null);
        // No payload arrives, only the Throwable set by onError.
        assertTrue(sent.value.get() instanceof Throwable);
        assertEquals(Integer.valueOf(-1), listener.get());
    }
}
