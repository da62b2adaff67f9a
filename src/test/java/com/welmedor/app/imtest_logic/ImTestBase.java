package com.welmedor.app.imtest_logic;

import com.welmedor.app.AppTest;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;
import com.welmedor.app.imtest.core.LocalSocketProvider;
import com.welmedor.app.imtest.sqlite.GroupInfoTable;
import com.welmedor.app.imtest.sqlite.GroupMsgTable;
import com.welmedor.app.imtest.sqlite.MemberInfoTable;
import com.welmedor.app.imtest.sqlite.SessionTable;
import com.welmedor.app.imtest.sqlite.UserInfoTable;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** The backend with its IM socket server listening, and the app's IM client pointed at it. */
public abstract class ImTestBase extends AppTest {
    @Before
    public void startIm() throws Exception {
        IMHelper.getInstance().logout();
        // The IM's tables are singletons holding the context they were opened with: each test
        // has a new application, and so a new database.
        for (Class<?> table : new Class<?>[]{GroupMsgTable.class, GroupInfoTable.class, MemberInfoTable.class,
                SessionTable.class, UserInfoTable.class}) {
            Field instance = table.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server.im.socket.start(0);
        LocalSocketProvider.serverHost = "127.0.0.1";
        LocalSocketProvider.serverPort = server.im.socket.getPort();
    }

    @After
    public void stopIm() {
        IMHelper.getInstance().logout();
    }

    /** Starts the app logged in and waits until the IM is logged in and knows the group. */
    protected MainActivity startLoggedIn(String groupId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> IMHelper.getInstance().isImSelfLogin()
                && IMHelper.getInstance().getMemberInfoProvider().isMyGroup(groupId));
        return main;
    }

    /** A text from an account to a group, as the server relays it. */
    protected msg_protocol text(String from, String groupId, String text) {
        return server.im.socket.broadcast(msg_protocol.newBuilder().setSessionType(1).setMessageType(1)
                .setFrom(Long.parseLong(from)).setTo(Long.parseLong(groupId)).setMessageContent(text).build());
    }
}
