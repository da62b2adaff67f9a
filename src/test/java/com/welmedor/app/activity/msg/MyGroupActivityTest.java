package com.welmedor.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M16: my groups (the messages tab's contacts, 我的群聊) list the groups I am in; a NIM team opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupActivityTest extends AppTest {

    @Test
    public void myTeamOpensItsChat() {
        String me = loggedIn("13800000081").getAccid();
        // Both teams share an owner, and only the first gets me as a member, so the second must
        // not be listed.
        String mine = server.msg.addTeam("护肤交流群", "mg_owner", 1);
        server.msg.addTeam("别人的群", "mg_owner", 1);
        NIMClient.getService(TeamService.class).addMember(mine, me, TeamMemberType.Normal);
        MainActivity main = Screens.main(2);
        View tab = Screens.fragment(main.getSupportFragmentManager(), ChatAndSquareFragment.class).requireView();
        ContactActivity contacts = Screens.click(main, tab.findViewById(R.id.iv_contact), ContactActivity.class);
        MyGroupActivity activity = Screens.click(contacts, contacts.findViewById(R.id.ll_my_group), MyGroupActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The looper is drained and the list is measured and laid out at a fixed 1080 by 1920
        // size. Without a layout pass the RecyclerView has no child views and getChildAt(0) would
        // find no row.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("护肤交流群", ((TextView) row.findViewById(R.id.tv_groupName)).getText().toString());
        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The chat launch carries the team id under the "account" extra.
        assertEquals(mine, chat.getStringExtra("account"));
    }
}
