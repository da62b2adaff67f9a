/*
 * Sends the app's custom attachments into a one-to-one NIM conversation and opens it from the
 * messages tab's recent chats. Each bound row is then checked for its text, and a click must start
 * the right page with the right extra. openedChat reaches the conversation through the tab's
 * nested pages and lays the message list out so rows exist. list finds that RecyclerView by
 * walking the window's views. Rows appear in send order, so row 0 is always the first message sent
 * in a test. Some rows start their page only after a detail request returns, and for those the
 * test waits on peekNextStartedActivity before reading it.
 */
package com.welmedor.app.activity.msg.viewholder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.extension.BrandAttachment;
import com.netease.nim.uikit.business.session.extension.CardAttachment;
import com.netease.nim.uikit.business.session.extension.CustomerChatRoomShareAttachment;
import com.netease.nim.uikit.business.session.extension.EventAttachment;
import com.netease.nim.uikit.business.session.extension.GroupShareAttachment;
import com.netease.nim.uikit.business.session.extension.NoteAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.commerce.BrandDetailInfoActivity;
import com.welmedor.app.activity.commerce.EventDetailActivity;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.activity.msg.ShareGroupDetailActivity;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;
import com.welmedor.app.fragment.msg.MySessionFragment;
import com.welmedor.app.imtest_logic.ui.IMOtherCardActivity;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M4: the app's custom messages show in a NIM chat through their view holders and open their pages. */
@RunWith(RobolectricTestRunner.class)
public class MsgViewHolderTest extends AppTest {

    /**
     * Depth-first search that returns the first RecyclerView found under the view, checking the
     * view itself first. It returns null when the tree has none.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chat opened from its row in the messages tab's recent chats, with its rows laid out. */
    private static P2PMessageActivity openedChat() {
        // Opens the main screen on tab index 2, the messages tab.
        MainActivity main = Screens.main(2);
        Fragment tab = Screens.fragment(main.getSupportFragmentManager(), ChatAndSquareFragment.class);
        // The recent chats are a RecentContactsFragment inside MySessionFragment inside the
        // messages tab's fragment. Its root view is the list itself.
        RecyclerView recents = (RecyclerView) Screens.page(Screens.page(tab, MySessionFragment.class), RecentContactsFragment.class).requireView();
        // Each test sends to a single account, so exactly one recent conversation is expected
        // before row 0 is clicked.
        waitUntil(() -> recents.getAdapter().getItemCount() == 1);
        P2PMessageActivity chat = Screens.click(main, Screens.row(recents, 0), P2PMessageActivity.class);
        // The chat's message list is found by type, so the layout's id for it does not matter.
        RecyclerView rows = list(chat.getWindow().getDecorView());
        // Runs pending main-thread work, then measures and lays out at 1080×1920 so getChildAt
        // returns the bound message rows.
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return chat;
    }

    @Test
    public void sharedNoteAndBrandOpenTheirPages() {
        loggedIn("13800000041");
        MsgService msg = NIMClient.getService(MsgService.class);
        NoteAttachment note = new NoteAttachment();
        note.setId("42");
        note.setContent("今天的妆容");
        // The string argument is the message's plain-text form. The note id 42 is what the click
        // must pass on.
        msg.sendMessage(MessageBuilder.createCustomMessage("vh_friend", SessionTypeEnum.P2P, "[笔记]", note), false);
        BrandAttachment brand = new BrandAttachment();
        brand.setBrandId("88");
        brand.setBrandName("雅诗");
        msg.sendMessage(MessageBuilder.createCustomMessage("vh_friend", SessionTypeEnum.P2P, "[品牌]", brand), false);

        P2PMessageActivity chat = openedChat();
        RecyclerView rows = list(chat.getWindow().getDecorView());

        // The note was sent before the brand, so it is row 0.
        View noteRow = rows.getChildAt(0);
        assertEquals("今天的妆容", ((TextView) noteRow.findViewById(R.id.tv_content)).getText().toString());
        noteRow.performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), next.getComponent().getClassName());
        // The note id reaches the detail page under NoteDetailActivity.CIRCLE_ID.
        assertEquals("42", next.getStringExtra(NoteDetailActivity.CIRCLE_ID));

        View brandRow = rows.getChildAt(1);
        assertEquals("雅诗", ((TextView) brandRow.findViewById(R.id.tv_name)).getText().toString());
        brandRow.performClick();
        next = shadowOf(chat).getNextStartedActivity();
        assertEquals(BrandDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        // The brand id travels under the plain key params_id.
        assertEquals("88", next.getStringExtra("params_id"));
    }

    @Test
    public void sharedGroupAndCardOpenTheirPages() {
        loggedIn("13800000042");
        // Creates a group on the server named like the card, which yields the id the card points
        // at. The invitation code is read back from the server for that group.
        String team = server.msg.addTeam("护肤交流群", "vh_owner", 1);
        MsgService msg = NIMClient.getService(MsgService.class);
        GroupShareAttachment group = new GroupShareAttachment();
        group.setGroupId(team);
        group.setGroupName("护肤交流群");
        group.setGroupMark("1");
        group.setInvitationCode(server.msg.invitationCode(team));
        msg.sendMessage(MessageBuilder.createCustomMessage("vh_friend2", SessionTypeEnum.P2P, "[群名片]", group), false);
        CardAttachment card = new CardAttachment();
        card.setAccount("vh_friend2");
        card.setName("王总");
        msg.sendMessage(MessageBuilder.createCustomMessage("vh_friend2", SessionTypeEnum.P2P, "[名片消息]", card), false);

        P2PMessageActivity chat = openedChat();
        RecyclerView rows = list(chat.getWindow().getDecorView());

        View groupRow = rows.getChildAt(0);
        assertEquals("护肤交流群", ((TextView) groupRow.findViewById(R.id.tv_name)).getText().toString());
        groupRow.performClick();
        // The group row starts its page only after a request returns. Peeking waits without
        // consuming the intent that the next line reads.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShareGroupDetailActivity.class.getName(), next.getComponent().getClassName());
        // The group id reaches the share page under params_str.
        assertEquals(team, next.getStringExtra("params_str"));

        View cardRow = rows.getChildAt(1);
        assertEquals("王总", ((TextView) cardRow.findViewById(R.id.tv_name)).getText().toString());
        cardRow.performClick();
        next = shadowOf(chat).getNextStartedActivity();
        // A contact card opens the other user's card page.
        assertEquals(IMOtherCardActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A group card that carries no mark opens, for a member, the group of the mark its detail gives. */
    @Test
    public void sharedGroupWithoutMarkOpensTheMembersChat() {
        // The group's owner is the signed-in account, so the user is a member.
        String team = server.msg.addTeam("护肤交流群", loggedIn("13800000043").getAccid(), 1);
        GroupShareAttachment group = new GroupShareAttachment();
        group.setGroupId(team);
        group.setGroupName("护肤交流群");
        // This card has neither a mark nor an invitation code, unlike the one in the test above.
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createCustomMessage("vh_friend2", SessionTypeEnum.P2P, "[群名片]", group), false);

        P2PMessageActivity chat = openedChat();
        list(chat.getWindow().getDecorView()).getChildAt(0).performClick();
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent next = shadowOf(chat).getNextStartedActivity();
        // For a member, the click opens the group chat, with the group id as the session account.
        assertEquals(TeamMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(team, next.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
    }

    /** C11, L1: an event card opens the event, a live card the live room (after its detail loads). */
    @Test
    public void sharedEventAndLiveOpenTheirPages() {
        loggedIn("13800000043");
        MsgService msg = NIMClient.getService(MsgService.class);
        EventAttachment event = new EventAttachment();
        event.setActivityId("7");
        event.setActivityName("春季沙龙");
        msg.sendMessage(MessageBuilder.createCustomMessage("vh_friend3", SessionTypeEnum.P2P, "[活动]", event), false);
        CustomerChatRoomShareAttachment live = new CustomerChatRoomShareAttachment();
        // DEMO_LIVE is the live id the server's live endpoints know, so the room detail can load.
        live.setLiveId(LiveEndpoints.DEMO_LIVE);
        live.setLiveName("新品发布直播");
        msg.sendMessage(MessageBuilder.createCustomMessage("vh_friend3", SessionTypeEnum.P2P, "[直播]", live), false);

        P2PMessageActivity chat = openedChat();
        RecyclerView rows = list(chat.getWindow().getDecorView());

        View eventRow = rows.getChildAt(0);
        assertEquals("春季沙龙", ((TextView) eventRow.findViewById(R.id.tv_name)).getText().toString());
        eventRow.performClick();
        // The event page starts at once on click, without waiting.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra(EventDetailActivity.ID));

        View liveRow = rows.getChildAt(1);
        assertEquals("新品发布直播", ((TextView) liveRow.findViewById(R.id.tv_name)).getText().toString());
        liveRow.performClick();
        // The live room starts only after its detail loads, hence the wait before the intent is
        // read.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(LiveBaseActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
