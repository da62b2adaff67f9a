/*
 * Checks the card action in a friend's chat. Its 名片 button starts SendMyCardActivity for a result,
 * and tapping send there finishes with RESULT_OK. Once that result is handed back to the chat, the
 * last P2P message to the friend must carry my card. The button helper finds an action button by
 * its label because it has no id to look up.
 */
package com.welmedor.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.extension.CardAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** M4 + M12: the card action of a friend's chat (opened from the messages tab's contacts) sends my business card as a NIM custom message. */
@RunWith(RobolectricTestRunner.class)
public class SendMyCardActivityTest extends AppTest {

    /**
     * Depth-first search of a view tree for a Button whose text equals the given label. It returns
     * the first match in child order, or null when none matches.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cardActionSendsMyCard() {
        String me = loggedIn("13800000011").getAccid();
        // Making card_friend my friend gives the contacts list the single row the test opens.
        NIMClient.getService(FriendService.class).makeFriends(me, "card_friend");
        MainActivity main = Screens.main(2);
        View tab = Screens.fragment(main.getSupportFragmentManager(), ChatAndSquareFragment.class).requireView();
        ContactActivity contacts = Screens.click(main, tab.findViewById(R.id.iv_contact), ContactActivity.class);
        View friend = Screens.row(Screens.rows(contacts.getWindow().getDecorView(), R.id.recyclerView, 1), 0);
        P2PMessageActivity chat = Screens.click(contacts, friend, P2PMessageActivity.class);
        button(chat.getWindow().getDecorView(), "名片").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SendMyCardActivity.class.getName(), pick.intent.getComponent().getClassName());

        SendMyCardActivity card = Robolectric.buildActivity(SendMyCardActivity.class, pick.intent).setup().get();
        TextView nick = card.findViewById(R.id.tv_nickName);
        waitUntil(() -> "用户0011".equals(nick.getText().toString()));
        card.findViewById(R.id.tv_send).performClick();
        // Sending finishes the picker at once with RESULT_OK, before any wait.
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // The picker's result is handed to the chat by hand, and the card message is sent from
        // there.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());

        List<IMMessage> sent = NIMClient.getService(MsgService.class).querySessionMessagesBlock("card_friend", SessionTypeEnum.P2P);
        IMMessage last = sent.get(sent.size() - 1);
        assertEquals("用户0011", ((CardAttachment) last.getAttachment()).getName());
        // The card must name both my nickname and my account id.
        assertEquals("the card names whose it is", me, ((CardAttachment) last.getAttachment()).getAccount());
        // The push payload's sessionID is my own account id, the sender's.
        assertEquals(me, last.getPushPayload().get("sessionID"));
    }
}
