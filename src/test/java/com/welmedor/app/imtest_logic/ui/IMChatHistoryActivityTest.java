/*
 * Drives the group chat-history search as a member would: two texts from another member land in a
 * group, and the search screen is reached from the chat's settings. Typing a word filters the
 * result list, and a word that matches nothing shows the empty view.
 */
package com.welmedor.app.imtest_logic.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMChatHistoryActivityTest extends ImTestBase {
    /** Messages received in a group are found by a word (chat settings, 查找聊天记录); a word in none shows the empty view. */
    @Test
    public void searchesReceivedMessages() {
        String bob = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", bob, me);
        MainActivity main = startOnMessagesTab();
        text(bob, group, "周六聚餐");
        text(bob, group, "明天见");
        // Waits until the group's stored messages number two, so both received texts exist locally
        // before the search runs.
        waitUntil(() -> IMHelper.getInstance().getGroupMsgProvider().getMsgListByKeyword(group, "").size() == 2);

        TeamMessageActivity chat = openChat(main, group);
        IMGroupSettingActivity settings = Screens.click(chat, chat.findViewById(R.id.iv_right), IMGroupSettingActivity.class);
        IMChatHistoryActivity activity = Screens.click(settings, settings.findViewById(R.id.ll_search_msg), IMChatHistoryActivity.class);
        ((EditText) activity.findViewById(R.id.et_search)).setText("聚餐");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Robolectric does no layout pass on its own, and a RecyclerView creates its row views
        // only while laid out, so without this getChildAt(0) below would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // This is checked right after setText with no wait, so the filtering has to happen on the
        // text change itself.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("周六聚餐", ((TextView) list.getChildAt(0).findViewById(R.id.tv_digest)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_search)).setText("电影");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
