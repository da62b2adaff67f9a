/*
 * Drives the SMS-code login through the real screen chain: the launcher opens the password login,
 * ticking its agreement and tapping login opens the mobile login, and that screen's SMS link opens
 * the code screen with the typed number carried over. logInByCode requests a code, types in the
 * code the server issued for that number, submits it and polls until UserInfoManager reports a
 * login. A number that already has an account goes to the launcher's first tab. A new number is
 * sent to the password setting screen, and the code screen finishes. Every step that waits on the
 * network is polled with waitUntil.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A2: log in with an SMS code; A4: a new number then sets its password. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginActivityTest extends AppTest {

    /** The code login, from the password login that the launcher's login screen opens ("登录", the agreement ticked). */
    private SmsLoginActivity openFromPasswordLogin(String phone) {
        // setup() builds and resumes the launcher, and the test relies on it opening
        // LoginActivity; this is why aKnownNumberLogsInByCode logs out before calling this.
        LoginActivity login = Screens.opened(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        MobileLoginActivity mobile = Screens.click(login, login.findViewById(R.id.tv_login), MobileLoginActivity.class);
        ((EditText) mobile.findViewById(R.id.et_phone)).setText(phone);
        // The number typed here is what the code screen must show, and logInByCode asserts that
        // before doing anything else.
        return Screens.click(mobile, mobile.findViewById(R.id.tv_sms_login), SmsLoginActivity.class);
    }

    /**
     * The code typed in is whatever the server recorded for this number, so the request must
     * succeed first (the "发送成功" toast); otherwise smsCode would have nothing for it.
     */
    private void logInByCode(SmsLoginActivity screen, String phone) {
        assertEquals(phone, ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
        screen.findViewById(R.id.tv_get_sms).performClick();
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send, the button shows the 60-second countdown text in place of its
        // label.
        assertEquals("60秒后重试", ((android.widget.TextView) screen.findViewById(R.id.tv_get_sms)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_sms)).setText(server.smsCode(phone));
        screen.findViewById(R.id.tv_login).performClick();
        // Login completes asynchronously, so success is read from the shared UserInfoManager
        // singleton, not from the screen.
        waitUntil(() -> UserInfoManager.getInstance().isLogin());
    }

    /** The password setting that a new number's code login opens, the code login closing. */
    private SetPwdActivity setPwdAfterCodeLogin(String phone) {
        SmsLoginActivity screen = openFromPasswordLogin(phone);
        logInByCode(screen, phone);
        SetPwdActivity setPwd = Screens.opened(screen, SetPwdActivity.class);
        // The code screen must be finishing once the password screen opens, so going back does not
        // return to it.
        assertTrue(screen.isFinishing());
        return setPwd;
    }

    @Test
    public void aKnownNumberLogsInByCode() {
        // loggedIn makes the number a known account, and the logout leaves it known but signed
        // out, so the launcher shows the login screen.
        loggedIn("13800000021");
        UserInfoManager.getInstance().logout();
        SmsLoginActivity screen = openFromPasswordLogin("13800000021");
        logInByCode(screen, "13800000021");
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The "tab" extra must be 0; the default of -1 tells a missing extra apart from the first
        // tab.
        assertEquals(0, main.getIntExtra("tab", -1));
    }

    @Test
    public void aNewNumberLogsInByCodeAndThenSetsItsPassword() {
        SetPwdActivity setPwd = setPwdAfterCodeLogin("13800000022");
        assertEquals("13800000022", ((EditText) setPwd.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText("new_pass1");
        setPwd.findViewById(R.id.tv_setpwd_finish).performClick();
        waitUntil(setPwd::isFinishing);
        assertEquals("new_pass1", server.account("13800000022").password);
        assertEquals(MainActivity.class.getName(), shadowOf(setPwd).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongNumberGetsNoCode() {
        // Seven digits do not count as a phone number, so the screen refuses it locally: the toast
        // shows, the button keeps its label and the server issues no code.
        SmsLoginActivity screen = openFromPasswordLogin("1380000");
        screen.findViewById(R.id.tv_get_sms).performClick();
        assertEquals(screen.getString(R.string.not_is_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.get_sms), ((android.widget.TextView) screen.findViewById(R.id.tv_get_sms)).getText().toString());
        assertNull(server.smsCode("1380000"));
    }

    @Test
    public void setPasswordRefusesAShortPasswordAndCanBeSkipped() {
        SetPwdActivity setPwd = setPwdAfterCodeLogin("13800000023");
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText("abc");
        setPwd.findViewById(R.id.tv_setpwd_finish).performClick();
        assertEquals(setPwd.getString(R.string.not_is_pwd), ShadowToast.getTextOfLatestToast());

        // tv_sure skips setting a password and still lands on the launcher's first tab.
        setPwd.findViewById(R.id.tv_sure).performClick();
        Intent main = shadowOf(setPwd).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("tab", -1));
    }
}
