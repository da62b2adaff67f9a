/*
 * Robolectric tests of the settings screen opened from the Me tab's gear. For a logged-in user
 * they cover the cache size and clearing, the version label and turning push off. They also cover
 * logging out on both server and device, the rows hidden from a guest, and the three legal rows.
 * Each legal row must open its web page with the right title and URL, and the backend must serve
 * the matching heading.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.WebViewActivity;
import com.welmedor.app.manager.SpManager;
import com.welmedor.app.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** B2 settings (cache, version, push switch), A7 log out and A9 the legal pages; opened from the Me tab's gear. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTest {

    private static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SettingActivity open() {
        return Screens.fromMe(Screens.main(), R.id.iv_settings, SettingActivity.class);
    }

    @Test
    public void cacheIsMeasuredAndClearedAndPushCanBeTurnedOff() throws Exception {
        loggedIn("13800000061");
        // A 2048-byte file inside a subfolder of the cache dir checks that nested files are
        // counted and deleted.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity screen = open();
        // 2048 bytes shows as 2.00KB, so the size is divided by 1024 and printed with two
        // decimals; base 1000 would give 2.05KB.
        assertEquals("2.00KB", text(screen, R.id.tv_cache));
        assertEquals("v1.0", text(screen, R.id.tv_version));

        screen.findViewById(R.id.ll_clear_cache).performClick();
        // The label reads 0B and the file is gone right after the click returns, so clearing runs
        // synchronously.
        assertEquals("0B", text(screen, R.id.tv_cache));
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        // Turning the switch off must save sb_notify_toggle as false and turn off both mixed push
        // and notifications in the IM client. Because the read below defaults to true, a key that
        // was never written fails the check.
        screen.findViewById(R.id.switch_msg).performClick();
        waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SpManager.getBoolean("sb_notify_toggle", true));
        assertFalse(NIMClient.getService(MixPushService.class).isEnable());
        assertFalse(NIMClient.isNotificationOn());
    }

    @Test
    public void exitLogsOutOnTheServerAndHere() {
        loggedIn("13800000062");
        SettingActivity screen = open();
        screen.findViewById(R.id.tv_exit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoManager.getInstance().isLogin());
        // The token stored on the server is cleared, so the logout reached the server and not only
        // local state.
        assertNull(server.account("13800000062").token);
    }

    @Test
    public void aGuestSeesNoAccountRows() {
        // With no loggedIn call the screen opens for a guest.
        SettingActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_msg).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_account_safe).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_exit).getVisibility());
    }

    @Test
    public void legalRowsOpenTheirPages() throws Exception {
        SettingActivity screen = open();
        // The three arrays are matched by index: each row goes with its cms mark and its page
        // title.
        int[] rows = {R.id.ll_protocol, R.id.ll_user_protocol, R.id.ll_SDK};
        String[] marks = {"privacy_agreement", "agreement", "sdk_android"};
        String[] titles = {"隐私协议", "用户协议", "SDK列表"};
        for (int i = 0; i < rows.length; i++) {
            WebViewActivity page = Screens.click(screen, screen.findViewById(rows[i]), WebViewActivity.class);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
            // The URL must be the server's base plus cms/cms/view?mark= and the mark. served then
            // fetches that URL, so the heading check covers the backend page as well as the link.
            assertEquals(server.baseUrl() + "cms/cms/view?mark=" + marks[i], url);
            assertTrue("the backend serves the page", new String(served(url), StandardCharsets.UTF_8).contains("<h1>" + titles[i] + "</h1>"));
        }
    }
}
