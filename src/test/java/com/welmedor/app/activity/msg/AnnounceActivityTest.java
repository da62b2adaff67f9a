/*
 * Checks editing a team announcement: only the team owner may save one, and saving needs non-empty
 * text. Each test opens the screen for a freshly created team through the same helper. A saved
 * announcement is checked in two places: the stub server's announcement record and the
 * announcement the NIM team service returns.
 */
package com.welmedor.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M15: the owner of a NIM team edits its announcement; it goes to the team and to the app's server. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceActivityTest extends AppTest {

    /**
     * Logs in with the given mobile and creates a one-team fixture owned either by me or by
     * "team_owner". It then opens the announcement screen for that team id through the GROUP_ID
     * extra.
     */
    private AnnounceActivity open(String mobile, boolean owner) {
        String me = loggedIn(mobile).getAccid();
        String team = server.msg.addTeam("品牌官方群", owner ? me : "team_owner", 1);
        if (!owner) {
            NIMClient.getService(TeamService.class).addMember(team, me, TeamMemberType.Normal);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnounceActivity.class)
                .putExtra(AnnounceActivity.GROUP_ID, team);
        return Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get();
    }

    @Test
    public void ownerSavesTheAnnouncement() {
        AnnounceActivity activity = open("13800000021", true);
        String team = activity.getIntent().getStringExtra(AnnounceActivity.GROUP_ID);
        // The first tap on tv_sure comes before any text is typed and the second submits it; the
        // empty-text test shows that two taps with nothing typed end in the refusal toast.
        activity.findViewById(R.id.tv_sure).performClick();
        ((EditText) activity.findViewById(R.id.et_announce)).setText("周五晚八点直播");
        activity.findViewById(R.id.tv_sure).performClick();
        // The save is confirmed in the latest dialog through its tv_accept button, and the screen
        // finishes only after that.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_accept).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("周五晚八点直播", server.msg.announcements.get(team).get("content").getAsString());
        // The NIM side stores the announcement as a JSON string, so only containment of the text
        // is asserted.
        String json = NIMClient.getService(TeamService.class).queryTeamBlock(team).getAnnouncement();
        assertEquals(true, json.contains("周五晚八点直播"));
    }

    @Test
    public void memberCannotEditAndEmptyTextIsRefused() {
        AnnounceActivity member = open("13800000022", false);
        // A normal member gets no tv_sure button and sees the placeholder text in place of an
        // announcement.
        assertEquals(View.INVISIBLE, member.findViewById(R.id.tv_sure).getVisibility());
        assertEquals("暂无群公告", ((EditText) member.findViewById(R.id.et_announce)).getText().toString());

        AnnounceActivity owner = open("13800000023", true);
        owner.findViewById(R.id.tv_sure).performClick();
        // The second tap on tv_sure submits an empty field; it must be refused with a toast and
        // the screen must stay open.
        owner.findViewById(R.id.tv_sure).performClick();
        assertEquals("群公告不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(owner.isFinishing());
    }
}
