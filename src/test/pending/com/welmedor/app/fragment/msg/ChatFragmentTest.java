package com.welmedor.app.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** M1 + M2: the messages tab shows my NIM sessions, switches to the square, and opens the contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest extends AppTest {

    @Test
    public void sessionsSquareAndContacts() {
        String me = loggedIn("13800000091").getAccid();
        LocalServer.login(me, "nim-token");
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("tab_friend", SessionTypeEnum.P2P, "你好"), false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment tab = new ChatFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        MySessionFragment sessions = (MySessionFragment) tab.getChildFragmentManager().getFragments().get(0);
        RecentContactsFragment recent = null;
        for (Fragment f : sessions.getChildFragmentManager().getFragments()) {
            if (f instanceof RecentContactsFragment) {
                recent = (RecentContactsFragment) f;
            }
        }
        RecentContactsFragment nim = recent;
        waitUntil(() -> nim.items.size() == 1);
        assertEquals("tab_friend", nim.items.get(0).getContactId());

        host.findViewById(R.id.tv_chat_square).performClick();
        waitUntil(() -> tab.getChildFragmentManager().getFragments().size() == 2);
        Fragment square = tab.getChildFragmentManager().getFragments().get(1);
        assertTrue(square instanceof SquareFragment && !square.isHidden() && sessions.isHidden());

        host.findViewById(R.id.iv_contact).performClick();
        Intent contacts = shadowOf(host).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
    }
}
