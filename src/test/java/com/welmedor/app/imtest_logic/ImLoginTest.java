/*
 * Robolectric tests that run the app's own IM client against the test backend's socket server.
 * They cover login at start, the offline pull, live messages, group joins and kicks, history sync
 * after a fresh login, and a refused token. Each test sets up accounts and groups on the server,
 * starts MainActivity and polls with waitUntil until the IM's effect shows. The subscriber turns
 * each EventBus event into a "msg:content" string, so a test registers before starting the
 * activity and unregisters once it is done.
 */
package com.welmedor.app.imtest_logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.activity.my.MobileLoginActivity;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;
import com.welmedor.app.imtest.core.LocalSocketProvider;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.manager.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImLoginTest extends ImTestBase {
    /**
     * Filled on EventBus delivery; tests match an entry such as an event name joined to a group
     * id.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(MessageEvent event) {
        // Gives for example "msg_receive_msg2chat:" followed by the group id, the exact form the
        // waitUntil checks compare against.
        events.add(event.getMsg() + ":" + event.getContent());
    }

    /** A logged-in start logs in to the IM, pulls what came while away, then takes live messages. */
    @Test
    public void loggedInStartLogsInAndReceives() {
        String bob = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", bob, me);
        // Sent before the app starts, so it reaches me through the offline pull, not live.
        text(bob, group, "早上好");
        // Registered before the activity is built so that events posted during startup are not
        // missed.
        EventBus.getDefault().register(this);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> events.contains("msg_receive_bale_msg2chat:" + group));
        // The group is the only session, so it is row 0.
        Session session = IMHelper.getInstance().getSessionList().get(0);
        assertEquals("闺蜜群", session.getSessionName());
        assertEquals("早上好", session.getLastMessage().getMessageContent());

        // This text arrives while online; with the pulled one it makes 2 unread.
        text(bob, group, "在吗");
        waitUntil(() -> events.contains("msg_receive_msg2chat:" + group));
        assertEquals(2, IMHelper.getInstance().getSessionList().get(0).getNotReadCount());

        // Operation type 4 pushed to my socket is expected to end my login, show the other-device
        // toast and send the app to LoginActivity.
        server.im.socket.push(Long.parseLong(me), msg_protocol.newBuilder().setOperationType(4).build());
        waitUntil(() -> !UserInfoManager.getInstance().isLogin());
        assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().unregister(this);
    }

    /** With the network gone at start, the failed IM login is told. */
    @Test
    public void failedLoginInfoIsTold() {
        loggedIn("13900000001");
        // The account is logged in, but the server stops before the activity starts, so the IM
        // socket login cannot succeed.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowToast.showedToast("消息服务登录失败"));
    }

    /** Being let into a group: the app fetches its members and tells the screens. */
    @Test
    public void joinResultReachesTheApp() {
        String bob = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", bob);
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the IM login so the add reaches me live, not through the offline pull.
        waitUntil(() -> IMHelper.getInstance().isImSelfLogin());
        server.im.addToGroup(group, me);
        waitUntil(() -> events.contains("msg_im_self_join_result:" + group));
        EventBus.getDefault().unregister(this);
        // Two members, bob and me, known once the app has fetched them after the join.
        assertEquals(2, IMHelper.getInstance().getMemberInfoProvider().getGroupMemberCount(group));
        assertEquals("你已加入群聊", IMHelper.getInstance().getSessionList().get(0).getLastMessage().getMessageContent());
    }

    /** A kick and a join result sent while I was away come with the offline pull, as they do live. */
    @Test
    public void kickAndJoinResultSentWhileAwayArriveOnStart() {
        String bob = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        // Both the kick and the join happen before the app starts, so both arrive with the offline
        // pull.
        String left = server.im.createGroup("旧群", bob, me);
        String joined = server.im.createGroup("闺蜜群", bob);
        server.im.kickFromGroup(left, bob, me);
        server.im.addToGroup(joined, me);
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only the join result is awaited; the loop then finds the old group's session by id, not
        // by position.
        waitUntil(() -> events.contains("msg_im_self_join_result:" + joined));
        EventBus.getDefault().unregister(this);
        for (Session session : IMHelper.getInstance().getSessionList()) {
            if (session.getSessionId().equals(left)) {
                assertEquals("你已被踢出群聊", session.getLastMessage().getMessageContent());
                return;
            }
        }
        throw new AssertionError("no session of the group I was kicked from");
    }

    /** M3: an existing account logging in again (register -1) is offered the history its other device read. */
    @Test
    public void loginOfAnExistingAccountOffersItsHistory() {
        String bob = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", bob, me);
        text(bob, group, "上周的消息");
        text(bob, group, "昨天的消息");
        // Draining my offline queue stands for another device having read these; the history sync
        // is then the only way back to them.
        server.im.socket.drainOffline(Long.parseLong(me));
        // Logged out, so the launcher starts LoginActivity and the test follows the login screens.
        UserInfoManager.getInstance().logout();

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        MobileLoginActivity screen = Robolectric.buildActivity(MobileLoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000001");
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("abc12345");
        screen.findViewById(R.id.tv_login).performClick();
        // The app login must finish before the next started activity is taken from the mobile
        // screen.
        waitUntil(() -> UserInfoManager.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The sync prompt appears asynchronously after startup.
        waitUntil(() -> main.findViewById(R.id.tv_pop_confirm_content) != null);
        assertEquals("是否同步历史消息?", ((TextView) main.findViewById(R.id.tv_pop_confirm_content)).getText().toString());
        main.findViewById(R.id.btn_pop_confirm_confirm).performClick();
        waitUntil(() -> !IMHelper.getInstance().getSessionList().isEmpty());
        // The newest message of the synced history is the session's last one, and none is unread.
        assertEquals("昨天的消息", IMHelper.getInstance().getSessionList().get(0).getLastMessage().getMessageContent());
        // Synced history counts as read, so the unread count is 0, unlike a live or pulled text.
        assertEquals(0, IMHelper.getInstance().getSessionList().get(0).getNotReadCount());
    }

    /** A token the server no longer takes: the socket login fails and nothing is received. */
    @Test
    public void staleTokenIsRefused() {
        String me = loggedIn("13900000001").getAccid();
        // The server's token changes, so the one the app holds is refused.
        server.account("13900000001").token = "old";
        Robolectric.buildActivity(MainActivity.class).setup();
        // The not-null check keeps the wait from ending before a socket has been made.
        waitUntil(() -> LocalSocketProvider.getInstance().getLocalSocket() != null
                && !LocalSocketProvider.getInstance().getLocalSocket().isOpen());
        assertFalse(server.im.socket.isOnline(Long.parseLong(me)));
        assertFalse(IMHelper.getInstance().isImSelfLogin());
    }
}
