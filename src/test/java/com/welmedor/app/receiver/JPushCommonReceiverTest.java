/*
 * Exercises the receiver that turns JPush custom messages into EventBus events. The first test
 * checks which texts post an event. The second closes the IM socket so the server holds a group
 * text, then sends message "2" and expects the open chat to gain that text.
 */
package com.welmedor.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.CustomMessage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.imtest.core.LocalSocketProvider;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** R1: a JPush custom message "2" is passed on as the event msg_payload_form_server; others are not. */
@RunWith(RobolectricTestRunner.class)
public class JPushCommonReceiverTest extends ImTestBase {

    /**
     * Records the msg of each MessageEvent posted while this subscriber is registered.
     */
    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            seen.add(event.getMsg());
        }
    }

    /**
     * Builds a custom message carrying only its text, the one field the receiver reads here.
     */
    private static CustomMessage message(String text) {
        CustomMessage m = new CustomMessage();
        m.message = text;
        return m;
    }

    @Test
    public void onlyMessageTwoIsPassedOn() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Unregistering in finally keeps the default bus, a process-wide singleton, from holding
        // this subscriber after a failed assertion.
        try {
            JPushCommonReceiver receiver = new JPushCommonReceiver();
            receiver.onMessage(RuntimeEnvironment.getApplication(), message("1"));
            // This is asserted right after onMessage with no wait, so any post has to reach the
            // subscriber on the calling thread.
            assertEquals(0, events.seen.size());
            receiver.onMessage(RuntimeEnvironment.getApplication(), message("2"));
            assertEquals("msg_payload_form_server", events.seen.get(0));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** What the server held for the account while its socket was down comes into the open chat. */
    @Test
    public void messageTwoBringsTheServersMessagesIntoTheOpenChat() {
        String bob = loggedIn("13900000022").getAccid();
        String me = loggedIn("13900000021").getAccid();
        String group = server.im.createGroup("闺蜜群", bob, me);
        MainActivity main = startLoggedIn(group);
        TeamMessageActivity.start(main, group);
        // TeamMessageActivity.start only records the intent under Robolectric, so the chat is
        // built from that intent by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, open).setup().get();
        // Closing the local socket takes the account offline on the fake server. Bob's text sent
        // after this is held there instead of being pushed.
        LocalSocketProvider.getInstance().getLocalSocket().close();
        waitUntil(() -> !server.im.socket.isOnline(Long.parseLong(me)));
        text(bob, group, "你在哪");

        // Message "2" is the signal that makes the app fetch what the server held; the open chat's
        // adapter should then list the text.
        new JPushCommonReceiver().onMessage(RuntimeEnvironment.getApplication(), message("2"));
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().stream()
                .anyMatch(m -> "你在哪".equals(((IMsg) m).getMessageContent())));
    }
}
