// Stand-in for the NetEase NIM SDK: observers of the client's online status.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {
    final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        LocalServer.observe(statusObservers, observer, register);
    }
}
