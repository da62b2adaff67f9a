package com.welmedor.app.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.widget.dialog.ApplyGroupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** M5: the group square lists the groups I am not in; joining a free one opens its chat, an audited one waits. */
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest extends AppTest {

    static RecyclerView showSquare(FragmentActivity host, int rows) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SquareFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void joinFreeAndAuditedGroups() {
        String me = loggedIn("13800000051").getAccid();
        LocalServer.login(me, "nim-token");
        String free = server.msg.addTeam("护肤交流群", "sq_owner", 1);
        String audited = server.msg.addTeam("品牌VIP群", "sq_owner", 2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = showSquare(host, 2);

        list.getChildAt(0).findViewById(R.id.tv_join_select).performClick();
        waitUntil(() -> NIMClient.getService(TeamService.class).queryTeamMemberBlock(free, me) != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(free, chat.getStringExtra("account"));

        assertEquals(1, list.getAdapter().getItemCount());
        TextView join = list.getChildAt(0).findViewById(R.id.tv_join_select);
        join.performClick();
        waitUntil(() -> server.msg.request(audited, me) == 2);
        waitUntil(() -> "审核中".equals(join.getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApplyGroupDialog && dialog.isShowing());
    }
}
