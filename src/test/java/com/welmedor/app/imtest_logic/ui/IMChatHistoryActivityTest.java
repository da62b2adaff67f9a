package com.welmedor.app.imtest_logic.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMChatHistoryActivityTest extends ImTestBase {
    /** Messages received in a group are found by a word; a word in none shows the empty view. */
    @Test
    public void searchesReceivedMessages() {
        String bob = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", bob, me);
        startLoggedIn(group);
        text(bob, group, "周六聚餐");
        text(bob, group, "明天见");
        waitUntil(() -> IMHelper.getInstance().getGroupMsgProvider().getMsgListByKeyword(group, "").size() == 2);

        IMChatHistoryActivity activity = Robolectric.buildActivity(IMChatHistoryActivity.class,
                new Intent().putExtra("group_id", group)).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("聚餐");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("周六聚餐", ((TextView) list.getChildAt(0).findViewById(R.id.tv_digest)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_search)).setText("电影");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
