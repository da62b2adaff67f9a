/*
 * Simulates a cold restart of a logged-in user. After logging in, it clears the NIM UI kit
 * account, logs out of the NIM auth service and drops the UserInfoManager singleton, then runs the
 * Application's onCreate again. It checks that start-up restored both the kit account and the
 * LOGINED status. It then checks that MainActivity, built from the launcher intent, neither starts
 * another screen nor finishes.
 */
package com.welmedor.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.welmedor.app.AppTest;
import com.welmedor.app.bean.UserVo;
import com.welmedor.app.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A user who logged in before starts the app again: the launcher keeps them, logged in. */
@RunWith(RobolectricTestRunner.class)
public class RestartLoggedInTest extends AppTest {

    @Test
    public void aSavedLoginStaysInTheMainScreen() throws Exception {
        // The returned user's accid is the account the restarted app must come back with.
        UserVo user = loggedIn("13800000071");
        NimUIKit.setAccount(null);
        NIMClient.getService(AuthService.class).logout();
        // Sets the private static instance field to null by reflection, so no UserInfoManager
        // object from before the restart is carried into onCreate.
        Field instance = UserInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        Application app = RuntimeEnvironment.getApplication();
        // Running onCreate again on the same Application repeats the start-up work, which has to
        // log back in from what was saved because every in-memory login was cleared above.
        app.onCreate();
        assertEquals(user.getAccid(), NimUIKit.getAccount());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());

        // The launcher intent of the app's own package starts MainActivity the way a tap on the
        // home screen icon would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // No next started activity means the launcher kept the user here rather than sending them
        // to a login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTrue(UserInfoManager.getInstance().isLogin());
    }
}
