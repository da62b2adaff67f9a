package com.welmedor.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M7: a group found by id shows its card; joining a free group opens its chat, an audited one is applied for. */
@RunWith(RobolectricTestRunner.class)
public class ShareGroupDetailActivityTest extends AppTest {

    private ShareGroupDetailActivity open(String team) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareGroupUtil.INSTANCE.getGroupInfo(team, host, "");
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareGroupDetailActivity.class.getName(), intent.getComponent().getClassName());
        ShareGroupDetailActivity activity = Robolectric.buildActivity(ShareGroupDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_share_groupdetail_join).performClick();
        return activity;
    }

    @Test
    public void joinFreeGroupOpensItsChat() {
        String me = loggedIn("13800000071").getAccid();
        String team = server.msg.addTeam("护肤交流群", "sd_owner", 1);
        ShareGroupDetailActivity activity = open(team);
        assertEquals("护肤交流群", ((TextView) activity.findViewById(R.id.tv_share_groupdetail_name)).getText().toString());
        waitUntil(activity::isFinishing);
        assertEquals(me, NIMClient.getService(TeamService.class).queryTeamMemberBlock(team, me).getAccount());
    }

    @Test
    public void auditedGroupIsAppliedFor() {
        String me = loggedIn("13800000072").getAccid();
        String team = server.msg.addTeam("品牌VIP群", "sd_owner", 2);
        ShareGroupDetailActivity activity = open(team);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_send).performClick();
        Button join = activity.findViewById(R.id.btn_share_groupdetail_join);
        waitUntil(() -> "审核中".equals(join.getText().toString()));
        assertEquals(2, server.msg.request(team, me));
    }

    /** M17: the group is reported from the card's menu. */
    @Test
    public void groupIsReported() {
        String me = loggedIn("13800000073").getAccid();
        String team = server.msg.addTeam("护肤交流群", "sd_owner", 2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareGroupUtil.INSTANCE.getGroupInfo(team, host, "");
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        ShareGroupDetailActivity activity = Robolectric.buildActivity(ShareGroupDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.img_share_groupdetail_more).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().findViewById(R.id.tv_pop_attach_report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_msg)).setText("发广告");
        dialog.findViewById(R.id.tv_accept).performClick();
        waitUntil(() -> "举报成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
