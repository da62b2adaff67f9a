/*
 * Robolectric tests for the forgotten-password screen, reached the way a user gets there:
 * launcher, login screen with the agreement ticked, password login, then its forgotten-password
 * link. One test requests a code, reads it back from the server, sets a new password and checks
 * the password the server stores. The other enters a number the screen rejects and checks that no
 * toast appears and no code is issued.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

/** A5: forgotten password, from the password login's "忘记密码" (launcher, login screen, "登录"). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest extends AppTest {

    private ForgetPwdActivity openFromPasswordLogin() {
        LoginActivity login = Screens.opened(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // The agreement was ticked on the line above before any login-screen button is used,
        // because the login screen's skip button is shown elsewhere to need it.
        MobileLoginActivity mobile = Screens.click(login, login.findViewById(R.id.tv_login), MobileLoginActivity.class);
        ForgetPwdActivity screen = Screens.click(mobile, mobile.findViewById(R.id.tv_forget_pwd), ForgetPwdActivity.class);
        assertEquals("忘记密码", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        return screen;
    }

    @Test
    public void aCodeSetsANewPassword() {
        // Logging in creates the account and logging out leaves the app signed out, so the server
        // knows the number while the launcher hands over to the login screen.
        loggedIn("13800000041");
        UserInfoManager.getInstance().logout();
        ForgetPwdActivity screen = openFromPasswordLogin();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000041");
        screen.findViewById(R.id.tv_get_sms).performClick();
        // The code is read from the server only after the send-success toast, which marks the
        // request as finished.
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_sms)).setText(server.smsCode("13800000041"));
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("changed_1");
        screen.findViewById(R.id.tv_submit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Reading the password stored by the server confirms that the change reached the backend
        // and did not only update the screen.
        assertEquals("changed_1", server.account("13800000041").password);
    }

    @Test
    public void aWrongNumberSilentlySendsNoCode() {
        ForgetPwdActivity screen = openFromPasswordLogin();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("23800000042");
        screen.findViewById(R.id.tv_get_sms).performClick();
        // Idling the main looper runs any work the click posted, so the null checks below cover
        // queued work as well as the click's synchronous part.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // No stored code for this number shows that no send request was made for it.
        assertNull(server.smsCode("23800000042"));
    }
}
