/*
 * Robolectric tests of another user's home page. Each test publishes a note as one account and
 * then signs in as a second. It opens the first user's page through open, which finds their note
 * in the community feed and taps its avatar. card lays out the page's list and returns its header
 * row. One test checks the notes and the card, sends a friend request and sees the button change
 * on reopening. The other makes the two accounts friends and checks the chat button, the chat
 * intent and deleting the friend from settings.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.welmedor.app.AppTest;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.fragment.community.CommunityFragment;
import com.welmedor.app.activity.msg.FriendSettingActivity;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.ApplyFriendActivity;
import com.welmedor.app.adapter.NoteAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B7: another user's home page: their card and notes, add friend, chat with a friend. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomeActivityTest extends AppTest {

    /** The card above the notes: the list's header row. */
    private static View card(OtherHomeActivity home) {
        // Row 0 is the header card, so on this page the note at data index 0 is drawn at row 1.
        return HomeNotes.row(home.findViewById(R.id.recyclerView), 0);
    }

    /** Their page, opened by the avatar on their note in the community tab's feed (under its banner row). */
    private OtherHomeActivity open(String id) {
        MainActivity main = Screens.main(1);
        View page = Screens.fragment(main.getSupportFragmentManager(), CommunityFragment.class).requireView();
        RecyclerView feed = Screens.rows(page, R.id.recyclerView, 1);
        NoteAdapter notes = (NoteAdapter) feed.getAdapter();
        // The feed has a banner row before the notes, so the note at data index i sits at row i +
        // 1. If the user has no note in the feed, get(i) runs past the end and throws.
        int i = 0;
        while (!id.equals(notes.getData().get(i).getAccountId())) i++;
        return Screens.click(main, Screens.row(feed, i + 1).findViewById(R.id.iv_head), OtherHomeActivity.class);
    }

    @Test
    public void showsTheirNotesAndSendsAFriendRequest() {
        String other = loggedIn("13800000031").getAccid();
        HomeNotes.publish("她的笔记");
        // Publishing as the first account and then logging in as the second leaves the second
        // account signed in when the first user's page is opened.
        loggedIn("13800000032");
        HomeNotes.publish("我的笔记");
        OtherHomeActivity home = open(other);
        NoteAdapter adapter = (NoteAdapter) ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter();
        // Both conditions are awaited because the note list and the header card are checked
        // separately, and either may still be empty right after opening.
        waitUntil(() -> adapter.getData().size() == 1
                && ((TextView) card(home).findViewById(R.id.tv_phone)).getText().toString().equals("13800000031"));
        assertEquals("她的笔记", adapter.getData().get(0).getTextContent());

        TextView add = card(home).findViewById(R.id.tv_addFriend);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The add button passes the other user's accid under ApplyFriendActivity.ACCOUNT.
        assertEquals(other, next.getStringExtra(ApplyFriendActivity.ACCOUNT));
        // Robolectric does not start the activity itself, so it is built from the recorded intent.
        ApplyFriendActivity apply = Robolectric.buildActivity(ApplyFriendActivity.class, next).setup().get();
        ((EditText) apply.findViewById(R.id.et_msg)).setText("你好，我是小王");
        apply.findViewById(R.id.tv_send).performClick();
        waitUntil(apply::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Opened again, the page knows the request waits for an answer.
        OtherHomeActivity again = open(other);
        waitUntil(() -> "已经发送好友请求".equals(((TextView) card(again).findViewById(R.id.tv_addFriend)).getText().toString()));
        // A pending request also disables the button, so a second request cannot be sent from this
        // page.
        assertFalse(card(again).findViewById(R.id.tv_addFriend).isEnabled());
    }

    @Test
    public void aFriendGetsTheChatButtonInsteadOfAdd() {
        String other = loggedIn("13800000033").getAccid();
        HomeNotes.publish("她的笔记");
        String me = loggedIn("13800000034").getAccid();
        // Making the two accounts friends directly through the IM friend service skips the request
        // flow.
        NIMClient.getService(FriendService.class).makeFriends(me, other);
        OtherHomeActivity home = open(other);
        // A friend's card hides the add button entirely (GONE), not just disables it.
        assertEquals(View.GONE, card(home).findViewById(R.id.tv_addFriend).getVisibility());
        card(home).findViewById(R.id.tv_sendMsg).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));

        // The intent from the top-right button is built straight into FriendSettingActivity, and
        // its class is not asserted.
        home.findViewById(R.id.iv_right).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        FriendSettingActivity friend = Robolectric.buildActivity(FriendSettingActivity.class, settings).setup().get();
        friend.findViewById(R.id.tv_delete_friend).performClick();
        waitUntil(friend::isFinishing);
        // Once the settings screen has finished, the other user is no longer in the IM friend
        // list.
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend(other));
    }
}
