// Stands in for the NetEase NIM cloud: the in-process state behind the SDK stand-in's services
// (accounts, messages, teams, friends, system messages, chat rooms), and the main-thread delivery
// of answers and observer events. Tests and the backend stand-in may seed it through the public
// methods marked "server side".
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalServer {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();

    /**
     * Token of each account the server side registered (as the app server does through the cloud's
     * API). An account registered here must log in with that token; others log in with any token.
     */
    static final Map<String, String> tokens = new HashMap<>();
    /** Account logged in on this client, or null. */
    public static String account;
    public static StatusCode status = StatusCode.UNLOGIN;

    private LocalServer() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Tells each observer of the list, on the main thread. */
    public static <T> void tell(List<Observer<T>> observers, T event) {
        for (Observer<T> o : new ArrayList<>(observers)) {
            post(() -> o.onEvent(event));
        }
    }

    public static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** Server side: registers an account with its token (again, when the token changes). */
    public static synchronized void addAccount(String account, String token) {
        tokens.put(account, token);
    }

    /** Checks a login and signs the account in; returns a response code. */
    public static synchronized int login(String account, String token) {
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            return 302;
        }
        String known = tokens.get(account);
        if (known != null && !known.equals(token)) {
            return 302;
        }
        LocalServer.account = account;
        return 200;
    }

    public static synchronized void logout() {
        account = null;
    }

    /** The service singletons; each holds its part of the cloud's state. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T service(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    /** Server side: sets the profile of an account. */
    public static synchronized void putUser(String account, String name, String avatar) {
        users.put(account, new UserInfo(account, name, avatar));
    }

    /** The profile of an account; an account without one shows its id as name. */
    public static synchronized UserInfo user(String account) {
        UserInfo info = users.get(account);
        return info != null ? info : new UserInfo(account, account, null);
    }

    /** Server side: forgets all state (between tests). */
    public static synchronized void reset() {
        services.clear();
        users.clear();
        tokens.clear();
        account = null;
        status = StatusCode.UNLOGIN;
    }
}
