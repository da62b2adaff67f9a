package com.welmedor.app.receiver;

import static org.junit.Assert.assertEquals;

import cn.jpush.android.api.CustomMessage;

import com.welmedor.app.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** R1: a JPush custom message "2" is passed on as the event msg_payload_form_server; others are not. */
@RunWith(RobolectricTestRunner.class)
public class JPushCommonReceiverTest {

    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            seen.add(event.getMsg());
        }
    }

    private static CustomMessage message(String text) {
        CustomMessage m = new CustomMessage();
        m.message = text;
        return m;
    }

    @Test
    public void onlyMessageTwoIsPassedOn() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            JPushCommonReceiver receiver = new JPushCommonReceiver();
            receiver.onMessage(RuntimeEnvironment.getApplication(), message("1"));
            assertEquals(0, events.seen.size());
            receiver.onMessage(RuntimeEnvironment.getApplication(), message("2"));
            assertEquals("msg_payload_form_server", events.seen.get(0));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
