/*
 * Walks the account-cancel path from the Me tab (settings → account safety → cancel-account
 * agreement → SMS code screen) and checks the password-change entry on the same account-safety
 * page. The shared helpers chain Screens.click calls, each building the next activity from the
 * intent the previous click recorded. openFromSettings also checks the agreement's web page and
 * the stored agreement flag on the way.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.WebViewActivity;
import com.welmedor.app.manager.SpManager;
import com.welmedor.app.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A6: cancel the account, Me tab → settings → account safety → agreement → SMS code; and A5's "修改密码". */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest extends AppTest {

    /**
     * Clicks the view with this id on the screen and returns the activity of the expected class
     * that the click started.
     */
    private static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
        return Screens.click(from, from.findViewById(id), expected);
    }

    private static AccountSafeActivity safe() {
        // Me tab → settings icon → account safety.
        return click(Screens.fromMe(Screens.main(), R.id.iv_settings, SettingActivity.class), R.id.ll_account_safe, AccountSafeActivity.class);
    }

    private CancelAccountActivity openFromSettings() {
        CancelAccountProtocolActivity protocol = click(safe(), R.id.ll_log_off, CancelAccountProtocolActivity.class);
        // The agreement text opens in the web view with its own title and a URL ending in
        // mark=log_off_agreement.
        WebViewActivity page = click(protocol, R.id.tv_prompt, WebViewActivity.class);
        assertEquals("注销协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(page.getIntent().getStringExtra("url").endsWith("mark=log_off_agreement"));
        ((CheckBox) protocol.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(SpManager.getBoolean("privacy_protocol", false));
        return click(protocol, R.id.tv_next, CancelAccountActivity.class);
    }

    @Test
    public void theCodeClosesTheAccountAndReturnsToLogin() {
        loggedIn("13800000051");
        CancelAccountActivity screen = openFromSettings();
        EditText phone = screen.findViewById(R.id.et_phone);
        // The phone field is filled from the signed-in account and locked.
        assertEquals("13800000051", phone.getText().toString());
        assertFalse(phone.isEnabled());
        screen.findViewById(R.id.tv_get_sms).performClick();
        // The countdown label, 60秒后重试, shows the code was requested.
        waitUntil(() -> "60秒后重试".equals(((TextView) screen.findViewById(R.id.tv_get_sms)).getText().toString()));
        ((EditText) screen.findViewById(R.id.et_sms)).setText(server.smsCode("13800000051"));
        screen.findViewById(R.id.tv_logout).performClick();
        // A successful cancel signs out, deletes the server account and starts the login screen.
        waitUntil(() -> !UserInfoManager.getInstance().isLogin());
        assertNull(server.account("13800000051"));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingWaitsForASixDigitCode() {
        loggedIn("13800000052");
        CancelAccountActivity screen = openFromSettings();
        TextView confirm = screen.findViewById(R.id.tv_logout);
        ((EditText) screen.findViewById(R.id.et_sms)).setText("12345");
        assertFalse(confirm.isClickable());
        ((EditText) screen.findViewById(R.id.et_sms)).setText("123456");
        assertTrue(confirm.isClickable());
    }

    @Test
    public void accountSafetyOpensPasswordChange() {
        loggedIn("13800000053");
        // The password change reuses ForgetPwdActivity, titled 修改密码 for this entry.
        ForgetPwdActivity change = click(safe(), R.id.ll_update_pwd, ForgetPwdActivity.class);
        assertEquals("修改密码", ((TextView) change.findViewById(R.id.tv_title)).getText().toString());
    }
}
