package com.welmedor.app.imtest_logic;

import com.welmedor.app.AppTest;
import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;
import com.welmedor.app.imtest.core.LocalSocketProvider;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.junit.After;
import org.junit.Before;

/** The backend with its IM socket server listening, and the app's IM client pointed at it. */
public abstract class ImTestBase extends AppTest {
    @Before
    public void startIm() throws Exception {
        IMHelper.getInstance().logout();
        server.im.socket.start(0);
        LocalSocketProvider.serverHost = "127.0.0.1";
        LocalSocketProvider.serverPort = server.im.socket.getPort();
    }

    @After
    public void stopIm() {
        IMHelper.getInstance().logout();
    }

    /** A text from an account to a group, as the server relays it. */
    protected msg_protocol text(String from, String groupId, String text) {
        return server.im.socket.broadcast(msg_protocol.newBuilder().setSessionType(1).setMessageType(1)
                .setFrom(Long.parseLong(from)).setTo(Long.parseLong(groupId)).setMessageContent(text).build());
    }
}
