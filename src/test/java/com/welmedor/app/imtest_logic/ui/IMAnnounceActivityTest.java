/*
 * Robolectric tests of the group announcement screen, reached through the UI path: messages tab,
 * group chat, its settings, then 群公告. The owner edits and saves, and the server and the result
 * intent both carry the new text. A plain member gets no visible confirm button, and an empty
 * announcement is refused with a toast.
 */
package com.welmedor.app.imtest_logic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.imtest_logic.ImTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IMAnnounceActivityTest extends ImTestBase {
    /** The announcement, from the launcher: the group's chat in the messages tab, its title bar's settings, then 群公告. */
    private IMAnnounceActivity open(String group) {
        // openChat waits for the group's row in the session list, so each test sends a text first
        // to give the group a session.
        TeamMessageActivity chat = openChat(startOnMessagesTab(), group);
        IMGroupSettingActivity settings = Screens.click(chat, chat.findViewById(R.id.iv_right), IMGroupSettingActivity.class);
        return Screens.click(settings, settings.findViewById(R.id.ll_announce), IMAnnounceActivity.class);
    }

    /** The owner writes the announcement: the server keeps it and the caller gets the text. */
    @Test
    public void ownerEditsAnnouncement() {
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", me);
        text(me, group, "你好");
        IMAnnounceActivity activity = open(group);
        // tv_sure is tapped before the text is entered and again after; only the second tap leads
        // to the save.
        activity.findViewById(R.id.tv_sure).performClick();
        ((EditText) activity.findViewById(R.id.et_announce)).setText("周六聚餐");
        activity.findViewById(R.id.tv_sure).performClick();
        // The activity finishing marks the save as done before the server and the result are
        // checked.
        waitUntil(activity::isFinishing);
        assertEquals("周六聚餐", server.im.announcement(group));
        assertEquals("周六聚餐", shadowOf(activity).getResultIntent().getStringExtra("announce"));
    }

    /** A plain member may not edit; an empty announcement is not sent. */
    @Test
    public void memberCannotEditAndEmptyIsRefused() {
        String owner = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", owner, me);
        String mine = server.im.createGroup("我的群", me);
        text(owner, group, "你好");
        text(me, mine, "你好");
        // The member's screen keeps tv_sure INVISIBLE.
        assertEquals(View.INVISIBLE, open(group).findViewById(R.id.tv_sure).getVisibility());

        IMAnnounceActivity activity = open(mine);
        activity.findViewById(R.id.tv_sure).performClick();
        // With the text left empty, the second tap only shows the toast; the screen stays open and
        // the server keeps no announcement.
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("群公告不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing() && server.im.announcement(mine).isEmpty());
    }
}
