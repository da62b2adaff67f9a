/*
 * Checks my per-group nickname in the in-house IM: saving it from group settings, refusing a blank
 * one, and showing other members' nicknames. Every test builds Bob's group with a greeting, opens
 * its chat from the messages tab and reaches settings from the chat title bar. Saving goes through
 * an editor started for a result. Robolectric does not deliver that result by itself, so the test
 * hands it back to settings. Only then do the settings show the new nick.
 */
package com.welmedor.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.ui.IMGroupMemberActivity;
import com.welmedor.app.imtest_logic.ui.IMGroupSettingActivity;
import com.welmedor.app.imtest_logic.ui.MsgAdapter;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My nickname in an own-IM group, set from the chat's group settings (我在本群的昵称). */
@RunWith(RobolectricTestRunner.class)
public class EditMyNickNameActivityTest extends ImTestBase {
    /**
     * Id of Bob's group, which is shared by the helpers and assertNickShown.
     */
    private String group;
    private String bob;
    private TeamMessageActivity chat;
    /**
     * The editor launch captured from settings; its intent is needed again to feed the editor's
     * result back.
     */
    private ShadowActivity.IntentForResult editorRequest;

    /** Bob's group, of which I am a member, where Bob has greeted. */
    private void greetedInBobsGroup() {
        bob = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        group = server.im.createGroup("闺蜜群", bob, me);
        // The greeting gives the chat a first row, which assertNickShown reads for the sender's
        // label.
        text(bob, group, "你好");
    }

    /** The group's settings, opened from its chat's title bar. */
    private IMGroupSettingActivity settings() {
        return Screens.click(chat, chat.findViewById(R.id.iv_right), IMGroupSettingActivity.class);
    }

    /** Types the nickname in the editor that the settings' row opens and saves it. */
    private EditMyNickNameActivity save(IMGroupSettingActivity settings, String nick) {
        settings.findViewById(R.id.ll_edit_my_name).performClick();
        // Captures the for-result launch of the editor so it can be built here and its result
        // returned later.
        editorRequest = shadowOf(settings).getNextStartedActivityForResult();
        EditMyNickNameActivity activity = Robolectric.buildActivity(EditMyNickNameActivity.class, editorRequest.intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_nick)).setText(nick);
        activity.findViewById(R.id.tv_sure).performClick();
        return activity;
    }

    /** The new nickname is saved for the group, its members told, and the settings show it. */
    @Test
    public void savesMyGroupNick() {
        greetedInBobsGroup();
        chat = openChat(startOnMessagesTab(), group);
        IMGroupSettingActivity settings = settings();
        EditMyNickNameActivity editor = save(settings, "小美");
        waitUntil(editor::isFinishing);
        // Delivers the editor's result intent to settings by hand, which is what lets tv_nickName
        // show the new nick.
        shadowOf(settings).receiveResult(editorRequest.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("小美", ((TextView) settings.findViewById(R.id.tv_nickName)).getText().toString());
        // Messages the stub socket received for this group, keyed by the group id parsed as a
        // long; the last one must be the nickname notice.
        List<msg_protocol> sent = server.im.socket.messages(Long.parseLong(group));
        msg_protocol notice = sent.get(sent.size() - 1);
        // The notice's type must be 15, and it must carry the new nick with a group role of 0.
        assertEquals(15, notice.getMessageType());
        assertEquals("小美", notice.getGroupAccount().getGroupNick());
        assertEquals(0, notice.getGroupAccount().getGroupRole());
    }

    /** A member's nickname reaches me when I log in later, and again while I am online. */
    @Test
    public void membersNickShowsInMemberListAndOnTheirMessages() {
        greetedInBobsGroup();
        // The nick is set before the chat opens, so it must reach me while loading.
        server.im.setGroupNick(group, bob, "波波");
        chat = openChat(startOnMessagesTab(), group);
        assertNickShown("波波");

        server.im.setGroupNick(group, bob, "老鲍");
        waitUntil(() -> "老鲍".equals(IMHelper.getInstance().getMemberInfoProvider().getMember(bob, group).getGroupNick()));
        assertNickShown("老鲍");
    }

    /**
     * Asserts the nick in two places: the label on the chat's first message, shown as the nick
     * plus a colon, and the first row of the group member list.
     */
    private void assertNickShown(String nick) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> !((MsgAdapter) list.getAdapter()).getData().isEmpty());
        // Forces a rebind so the visible row picks up a nick that arrived after it was first
        // bound.
        list.getAdapter().notifyDataSetChanged();
        TextView name = Screens.row(list, 0).findViewById(R.id.mv_username);
        assertEquals(nick + ":", name.getText().toString());
        IMGroupSettingActivity settings = settings();
        IMGroupMemberActivity members = Screens.click(settings, settings.findViewById(R.id.ll_group_member), IMGroupMemberActivity.class);
        RecyclerView rows = Screens.rows(members.getWindow().getDecorView(), R.id.recyclerview, 2);
        assertEquals(nick, ((TextView) Screens.row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void emptyNickIsRefused() {
        greetedInBobsGroup();
        chat = openChat(startOnMessagesTab(), group);
        // A single space counts as empty: the editor shows the refusal toast and stays open.
        EditMyNickNameActivity activity = save(settings(), " ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
