/*
 * Robolectric tests of phone-and-password login reached from the login screen. openFromLogin
 * builds the launcher, takes the login screen it starts, ticks the agreement and opens password
 * login. fill types both fields and presses the login button. The tests cover three cases: a
 * successful login, a password too short to send, and a wrong password whose server message is
 * shown. The successful login checks the stored phone and token, the IM account and the main
 * screen's tab.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.LocalServer;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.bean.UserVo;
import com.welmedor.app.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A1: log in with phone and password, from the login screen's "登录" (the launcher opens it when logged out). */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest extends AppTest {

    private MobileLoginActivity openFromLogin() {
        LoginActivity login = Screens.opened(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        return Screens.click(login, login.findViewById(R.id.tv_login), MobileLoginActivity.class);
    }

    private static void fill(MobileLoginActivity screen, String phone, String pwd) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(pwd);
        screen.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void passwordLoginSavesTheLoginAndOpensTheFirstTab() {
        // Logging in once creates the account and yields its IM accid and first token. Logging out
        // then lets the launcher route to the login screen.
        UserVo before = loggedIn("13800000011");
        String accid = before.getAccid();
        UserInfoManager.getInstance().logout();

        MobileLoginActivity screen = openFromLogin();
        // The test expects the account created by loggedIn to accept abc12345.
        fill(screen, "13800000011", "abc12345");
        waitUntil(() -> UserInfoManager.getInstance().isLogin());
        assertEquals("13800000011", UserInfoManager.getInstance().getPhone());
        // The IM client is signed in as the same accid the earlier login produced.
        assertEquals(accid, NimUIKit.getAccount());
        assertEquals(server.account("13800000011").token, UserInfoManager.getInstance().getToken());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("tab", -1));
        // The IM takes the token of this login only.
        assertEquals(302, LocalServer.login(accid, before.getToken()));
    }

    @Test
    public void aShortPasswordIsRefusedBeforeAnythingIsSent() {
        MobileLoginActivity screen = openFromLogin();
        fill(screen, "13800000012", "abc");
        // The toast is checked straight after the click, before any idling, so the length check
        // must run synchronously in the click handler.
        assertEquals(screen.getString(R.string.not_is_pwd), ShadowToast.getTextOfLatestToast());
        // Idling afterwards lets any queued request or start run, so the null and isLogin checks
        // show that none was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(UserInfoManager.getInstance().isLogin());
    }

    /** A refusal of the server reaches the user as its message (HttpCall without an error listener). */
    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        loggedIn("13800000013");
        UserInfoManager.getInstance().logout();

        MobileLoginActivity screen = openFromLogin();
        fill(screen, "13800000013", "wrong1234");
        // The toast text comes from the server's refusal, so the wait covers the full request
        // round trip.
        waitUntil(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserInfoManager.getInstance().isLogin());
    }
}
