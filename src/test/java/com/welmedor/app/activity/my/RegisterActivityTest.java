/*
 * Robolectric tests of registration, opened from the login screen's register button with the
 * agreement ticked. One test requests a code and checks the 60-second resend countdown after one
 * second of looper time. It then registers with the code read from the server and checks the
 * stored password, the login and the main screen's tab. The other submits a five-digit code and
 * checks that the screen refuses it and no account is made.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

import java.time.Duration;

/** A3: register from the login screen's "注册" (the launcher opens it when logged out), with the resend countdown. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTest {

    private RegisterActivity openFromLogin() {
        LoginActivity login = Screens.opened(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        RegisterActivity screen = Screens.click(login, login.findViewById(R.id.tv_register), RegisterActivity.class);
        // Opening registration also finishes the login screen.
        assertTrue(login.isFinishing());
        return screen;
    }

    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registeringLogsTheNewAccountIn() {
        RegisterActivity screen = openFromLogin();
        type(screen, R.id.et_phone, "13800000031");
        screen.findViewById(R.id.tv_get_sms).performClick();
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView getSms = screen.findViewById(R.id.tv_get_sms);
        // Right after the send succeeds, the button shows 60 seconds and is not clickable, so no
        // second request can be made during the countdown.
        assertEquals("60秒后重试", getSms.getText().toString());
        assertFalse(getSms.isClickable());
        // Advancing the main looper's clock by exactly one second fires one countdown tick, so 60
        // becomes 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", getSms.getText().toString());

        type(screen, R.id.et_sms, server.smsCode("13800000031"));
        type(screen, R.id.et_pwd, "abc_123");
        screen.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> UserInfoManager.getInstance().isLogin());
        assertEquals("abc_123", server.account("13800000031").password);
        assertEquals("13800000031", UserInfoManager.getInstance().getPhone());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("tab", -1));
    }

    @Test
    public void aShortCodeIsRefusedAndNoAccountMade() {
        RegisterActivity screen = openFromLogin();
        type(screen, R.id.et_phone, "13800000032");
        type(screen, R.id.et_pwd, "abc_123");
        // Five digits: the test expects the screen to refuse this length locally and show
        // not_is_sms_code.
        type(screen, R.id.et_sms, "12345");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals(screen.getString(R.string.not_is_sms_code), ShadowToast.getTextOfLatestToast());
        // Idling lets any queued request finish before the test checks that the server has no
        // account for this number.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.account("13800000032"));
    }
}
