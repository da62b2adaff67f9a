/*
 * Checks that a note can be shared as a card into a NIM chat. shareTo sends a text to the contact
 * so that a recent session exists, publishes a note, taps the share button on the note's row in
 * the community tab, and taps the first session in Share2ChatActivity. circleId is set inside
 * shareTo and read afterwards to match the card attachment on the last message of the session. The
 * friend case makes the friendship before sharing; the stranger case expects a refusal toast and a
 * screen that stays open.
 */
package com.welmedor.app.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.extension.NoteAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.fragment.community.CommunityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** K6: sharing a note to a NIM chat from the recent sessions. */
@RunWith(RobolectricTestRunner.class)
public class Share2ChatActivityTest extends AppTest {
    /**
     * Written by shareTo, so it is only meaningful after that helper has run.
     */
    private String circleId;

    /** Publishes my note, taps its share in the community tab's feed and picks the contact's recent session. */
    private Share2ChatActivity shareTo(String contact) {
        MsgService msg = NIMClient.getService(MsgService.class);
        // This message creates the session with the contact, which is the session the list must
        // show at row 0 for the tap below.
        msg.sendMessage(MessageBuilder.createTextMessage(contact, SessionTypeEnum.P2P, "你好"), false);
        circleId = Notes.publish("今天的妆容");
        MainActivity main = Screens.main(1);
        View page = Screens.fragment(main.getSupportFragmentManager(), CommunityFragment.class).requireView();
        View note = Screens.row(Screens.rows(page, R.id.recyclerView, 1), 1);
        // Screens.click taps the share view on MainActivity and returns the Share2ChatActivity it
        // starts.
        Share2ChatActivity activity = Screens.click(main, note.findViewById(R.id.ll_item_note_share), Share2ChatActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Notes.row(list, 0).performClick();
        return activity;
    }

    @Test
    public void noteIsSentToAFriend() {
        // The friend signs in first only so its account exists; signing in "me" afterwards makes
        // me the sender of the share.
        String friend = loggedIn("13800000005").getAccid();
        String me = loggedIn("13800000003").getAccid();
        NIMClient.getService(FriendService.class).makeFriends(me, friend);
        Share2ChatActivity activity = shareTo(friend);
        // The session shows the friend's name, which the backend gave the IM.
        TextView name = Notes.row(activity.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_name);
        assertEquals("用户0005", name.getText().toString());
        // Sending finishes the screen only after the send completes, hence the wait before reading
        // the toast and the history.
        waitUntil(activity::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        List<IMMessage> sent = NIMClient.getService(MsgService.class).querySessionMessagesBlock(friend, SessionTypeEnum.P2P);
        // The card is the newest message in the session, after the greeting sent by shareTo.
        NoteAttachment card = (NoteAttachment) sent.get(sent.size() - 1).getAttachment();
        assertEquals(circleId, card.getId());
    }

    @Test
    public void notAFriendIsRefused() {
        loggedIn("13800000004");
        // No friendship is made with this account id, so the share must be refused.
        Share2ChatActivity activity = shareTo("share_stranger");
        assertEquals("对方不是你的好友", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
