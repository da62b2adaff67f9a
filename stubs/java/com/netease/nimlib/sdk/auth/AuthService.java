// Stand-in for the NetEase NIM SDK: login and logout against the in-process cloud.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        setStatus(StatusCode.LOGINING);
        // Status and result are settled before login returns, whereas the real SDK logs in
        // asynchronously over the network.
        int code = LocalServer.login(info.getAccount(), info.getToken());
        if (code != 200) {
            setStatus(code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
            return InvocationFuture.failed(code);
        }
        setStatus(StatusCode.LOGINED);
        return InvocationFuture.success(info);
    }

    public void logout() {
        LocalServer.logout();
        setStatus(StatusCode.UNLOGIN);
    }

    static void setStatus(StatusCode status) {
        LocalServer.status = status;
        LocalServer.tell(NIMClient.getService(AuthServiceObserver.class).statusObservers, status);
    }
}
