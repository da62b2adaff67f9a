/*
 * Holds the signed-in user's record in memory and persists it as JSON under one SpManager key.
 * Separate keys hold an open id string, a payment-way record and two boolean flags. The lazily
 * created singleton restores the record in its constructor, and each setter changes the in-memory
 * record and then rewrites the whole JSON. Login state depends only on a non-empty token. Logging
 * out first calls the server; only a successful reply runs the local logout, which deletes the
 * stored keys, blanks the identity fields and ends the NIM sessions.
 */
package com.welmedor.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.welmedor.app.bean.PayWayVo;
import com.welmedor.app.bean.UserVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.util.GsonUtil;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UserInfoManager {
    /**
     * Key for the serialized UserVo; the other constants name separate entries in the same
     * preferences file.
     */
    private static final String LOGIN_INFO = "login_info";
    private static final String TOKEN = "token";
    private static final String IS_FIRST_LOGIN = "is_first_login";
    private static final String IS_FIRST_CHECK = "IS_FIRST_CHECK";
    private static volatile UserInfoManager instance;
    /**
     * Starts empty, so reads made before any login see empty fields instead of failing on a null
     * record.
     */
    private UserVo userVo = new UserVo();

    private static final String Wx_INFO = "wx_info";
    private static final String PAYWAY_INFO = "payWay_info";

    /**
     * Double-checked locking on the volatile field ensures that threads share a single instance.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    private UserInfoManager() {
        String user = SpManager.getString(LOGIN_INFO, "");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            userVo = gson.fromJson(user, UserVo.class);
        }
    }

    /**
     * The passed object becomes the live record without copying, so later setters and logout
     * change that same object.
     */
    public void saveLoginInfo(UserVo user) {
        userVo = user;
        saveLogin2Sp();
    }

    private void saveLogin2Sp() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(userVo);
            SpManager.saveString(LOGIN_INFO, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as a plain string outside the JSON record, so saveLoginInfo does not overwrite it.
     */
    public void saveWxOpenId(String openId) {
        try {
            SpManager.saveString(Wx_INFO, openId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWxOpenid() {
        return SpManager.getString(Wx_INFO, "");
    }

    public void savePayWayInfo(PayWayVo payWay) {
        try {
            SpManager.saveString(PAYWAY_INFO, GsonUtil.Object2Json2(payWay));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PayWayVo getPayWayInfo() {
        return GsonUtil.json2T(SpManager.getString(PAYWAY_INFO, ""), PayWayVo.class);
    }

    public void clearPayWayInfo() {
        SpManager.deleteKey(PAYWAY_INFO);
    }


    public void saveIsFirstLogin(Boolean isFirst) {
        try {
            SpManager.saveBoolean(IS_FIRST_LOGIN, isFirst);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to false when the flag was never saved or was removed by logout.
     */
    public boolean getIsFirstLogin() {
        return SpManager.getBoolean(IS_FIRST_LOGIN, false);
    }


    public void saveIsFirstCheck(Boolean isFirst) {
        try {
            SpManager.saveBoolean(IS_FIRST_CHECK, isFirst);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsFirstCheck() {
        return SpManager.getBoolean(IS_FIRST_CHECK, false);
    }


    /**
     * Only the token decides login state; an account id on its own does not count.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(userVo.getToken());
    }

    /**
     * Returns an empty string, never null, when no token is held.
     */
    public String getToken() {
        String token = "";
        try {
            if (isLogin()) {
                token = userVo.getToken();
            }
        } catch (Exception e) {

        }
        return token;
    }

    public String getId() {
        return userVo.getAccid();
    }

    public int getInitialize() {
        return userVo.getInitialize();
    }

    /**
     * Rewrites the whole record, not just this field, so any other in-memory change that was not
     * yet saved is persisted too.
     */
    public void setInitialize(int initialize) {
        userVo.setInitialize(initialize);
        try {
            Gson gson = new Gson();
            String json = gson.toJson(userVo);
            SpManager.saveString(LOGIN_INFO, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRegister() {
        return userVo.getRegister();
    }

    public void setRegister(int register) {
        userVo.setRegister(register);
        try {
            Gson gson = new Gson();
            String json = gson.toJson(userVo);
            SpManager.saveString(LOGIN_INFO, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNameAndAvatar(String name, String avatar) {
        userVo.setName(name);
        userVo.setAvatar(avatar);
        try {
            Gson gson = new Gson();
            String json = gson.toJson(userVo);
            SpManager.saveString(LOGIN_INFO, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return userVo.getName();
    }

    public String getAvatar() {
        return userVo.getAvatar();
    }

    /**
     * Empty string when logged out; otherwise the phone taken from the record.
     */
    public String getPhone() {
        String phone = "";
        try {
            if (isLogin()) {
                phone = userVo.getPhone();
            }
        } catch (Exception e) {
        }
        return phone;
    }

    public interface OnLogoutListener {
        void onLogoutFail();

        void onLogoutSuccess();
    }

    /**
     * Does nothing, and calls neither callback, when no token is held or HttpCall returns no
     * instance.
     */
    public void logout(Context context, OnLogoutListener onLogoutListener) {
        if (TextUtils.isEmpty(userVo.getToken())) {
            return;
        }
        HttpCall httpCall = HttpCall.getInstance(context);
        if (null != httpCall) {
            httpCall.loginOut(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean isSuccess) {
                    // Local state is cleared before the success callback runs, so the listener
                    // already sees a logged-out manager.
                    if (isSuccess) {
                        logout();
                        if (null != onLogoutListener) {
                            onLogoutListener.onLogoutSuccess();
                        }
                    } else {
                        if (null != onLogoutListener) {
                            onLogoutListener.onLogoutFail();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Network or server errors report failure and leave the local login data
                    // untouched.
                    if (null != onLogoutListener) {
                        onLogoutListener.onLogoutFail();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Local-only logout, in this order: the IM session, then the stored keys, then the in-memory
     * identity, then the NIM auth and UI kit sessions. The payment-way entry is not removed here;
     * only clearPayWayInfo deletes it. Name, avatar and the other record fields stay in memory
     * until they are replaced.
     */
    public void logout() {
        IMHelper.getInstance().logout();
        SpManager.deleteKey(LOGIN_INFO);
        SpManager.deleteKey(Wx_INFO);
        SpManager.deleteKey(IS_FIRST_LOGIN);
        SpManager.deleteKey(IS_FIRST_CHECK);
        userVo.setAccid("");
        // Clearing the token is what makes isLogin return false from here on.
        userVo.setToken("");
        userVo.setUpdatePasswordToken("");
        NIMClient.getService(AuthService.class).logout();
        LogoutHelper.logout();
    }

    public boolean isMyAccount(String accid) {
        // accid must be non-null because equals is called on it; a null stored id just gives
        // false.
        if (accid.equals(userVo.getAccid())) {
            return true;
        }
        return false;
    }
}
