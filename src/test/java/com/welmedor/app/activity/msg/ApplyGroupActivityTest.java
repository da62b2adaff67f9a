package com.welmedor.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** M6: joining a NIM team from an invitation: the right code lets me in; without one I may only apply. */
@RunWith(RobolectricTestRunner.class)
public class ApplyGroupActivityTest extends AppTest {

    /**
     * Launches through ApplyGroupActivity.start from a plain host activity and builds the intent
     * it captured. The team name must load before send is tapped.
     */
    private ApplyGroupActivity open(String team, String code) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApplyGroupActivity.start(host, team, code, "1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ApplyGroupActivity activity = Robolectric.buildActivity(ApplyGroupActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_groupName);
        // Waiting for the team name ensures the team info has arrived, so the send tap acts on a
        // loaded team.
        waitUntil(() -> "品牌VIP群".equals(name.getText().toString()));
        activity.findViewById(R.id.tv_send).performClick();
        return activity;
    }

    @Test
    public void invitationCodeLetsMeIn() {
        String me = loggedIn("13800000061").getAccid();
        String team = server.msg.addTeam("品牌VIP群", "ag_owner", 2);
        // The stub server issues the team's valid invitation code.
        ApplyGroupActivity activity = open(team, server.msg.invitationCode(team));
        waitUntil(activity::isFinishing);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(NIMClient.getService(TeamService.class).queryTeamMemberBlock(team, me) != null);
    }

    @Test
    public void withoutCodeOnlyAnApplication() {
        String me = loggedIn("13800000062").getAccid();
        String team = server.msg.addTeam("品牌VIP群", "ag_owner", 2);
        // An empty code makes the send tap ask whether to apply instead of joining.
        ApplyGroupActivity activity = open(team, "");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该群需申请加入，是否申请？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_send).performClick();
        // The server must record my request with state 2, yet the NIM team must still have no
        // member entry for me.
        waitUntil(() -> server.msg.request(team, me) == 2);
        assertEquals(null, NIMClient.getService(TeamService.class).queryTeamMemberBlock(team, me));
    }
}
