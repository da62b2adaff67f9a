package com.welmedor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.welmedor.app.bean.UserVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.stub.server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's tests: a fresh backend stand-in for each test with HttpCall pointed at it, and
 * nobody logged in (the login singleton is read again from the fresh preferences), and a fresh
 * EventBus, so that no earlier test's screen takes this test's events. The NIM cloud stand-in
 * forgets everything after each test.
 */
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        Field instance = UserInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = new BackendServer().start(0);
        HttpCall.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
        LocalServer.reset();
    }

    /** Runs the main looper until the condition holds: the server's answers arrive from OkHttp's threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Registers mobile (password "abc12345") on the stand-in, logs in to NIM with the token it
     * issued and saves the login, as the app's login screens do.
     */
    protected UserVo loggedIn(String mobile) {
        HttpCall http = HttpCall.getInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        AtomicReference<Object> sent = new AtomicReference<>();
        http.send(params, observer(sent));
        waitUntil(() -> sent.get() != null);
        params.put("validateCode", server.smsCode(mobile));
        params.put("password", "abc12345");
        AtomicReference<Object> user = new AtomicReference<>();
        http.register(params, observer(user));
        waitUntil(() -> user.get() != null);
        return logInAs((UserVo) user.get());
    }

    /** Saves an account's login (one registered before) as this device's, and logs in to NIM with it. */
    protected static UserVo logInAs(UserVo vo) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(vo.getAccid(), vo.getToken()));
        UserInfoManager.getInstance().saveLoginInfo(vo);
        NimUIKit.setAccount(vo.getAccid());
        return vo;
    }

    /** The bytes the backend stand-in serves (200) at a link it answered. */
    protected byte[] served(String link) throws IOException {
        assertTrue(link, link.startsWith(server.baseUrl()));
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    protected static <T> Observer<T> observer(AtomicReference<Object> result) {
        return new Observer<T>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(T t) {
                result.set(t);
            }

            public void onError(Throwable e) {
                result.set(e);
                fail(String.valueOf(e));
            }

            public void onComplete() {
            }
        };
    }
}
