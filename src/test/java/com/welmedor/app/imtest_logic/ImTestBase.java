package com.welmedor.app.imtest_logic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.fragment.im_self_msg.SessionFragment;
import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;
import com.welmedor.app.imtest.core.LocalSocketProvider;
import com.welmedor.app.imtest.sqlite.GroupInfoTable;
import com.welmedor.app.imtest.sqlite.GroupMsgTable;
import com.welmedor.app.imtest.sqlite.MemberInfoTable;
import com.welmedor.app.imtest.sqlite.SessionTable;
import com.welmedor.app.imtest.sqlite.UserInfoTable;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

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

    /** Starts the app logged in on its messages tab (消息) and waits until the IM is logged in. */
    protected MainActivity startOnMessagesTab() {
        MainActivity main = Screens.main(2);
        waitUntil(() -> IMHelper.getInstance().isImSelfLogin());
        return main;
    }

    /** The first fragment of the type on the screen, child fragments included, or null. */
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Taps the group's row in the messages tab's own-IM session list and opens the chat it starts. */
    protected TeamMessageActivity openChat(MainActivity main, String groupId) {
        waitUntil(() -> position(fragment(main.getSupportFragmentManager(), SessionFragment.class), groupId) >= 0);
        SessionFragment sessions = fragment(main.getSupportFragmentManager(), SessionFragment.class);
        RecyclerView list = sessions.requireView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position(sessions, groupId)).itemView;
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent chat = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TeamMessageActivity.class, chat).setup().get();
    }

    private static int position(SessionFragment sessions, String groupId) {
        if (sessions == null || sessions.getAdapter() == null) return -1;
        List<Session> rows = sessions.getAdapter().getData();
        for (int i = 0; i < rows.size(); i++) {
            if (groupId.equals(rows.get(i).getSessionId())) return i;
        }
        return -1;
    }

    /** A text from an account to a group, as the server relays it. */
    protected msg_protocol text(String from, String groupId, String text) {
        return server.im.socket.broadcast(msg_protocol.newBuilder().setSessionType(1).setMessageType(1)
                .setFrom(Long.parseLong(from)).setTo(Long.parseLong(groupId)).setMessageContent(text).build());
    }
}
