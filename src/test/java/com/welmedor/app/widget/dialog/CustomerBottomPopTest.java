package com.welmedor.app.widget.dialog;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L7: the audience of the commerce tab's (started) live; a row opens the member's card (with an admin's flag), but not for a visitor. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBottomPopTest extends AppTest {

    /** Someone else watching: mobile opens the live from the launcher. */
    private String watching(String mobile) {
        LiveEndpoints.of(server).live(LiveEndpoints.DEMO_LIVE).progressStatus = 2;
        String accid = loggedIn(mobile).getAccid();
        Screens.room(Screens.openLive(Screens.main()));
        return accid;
    }

    /** Opens the live from the launcher and its audience; the first row is the one watching first. */
    private RecyclerView audience(LiveBaseActivity live) {
        Screens.room(live).requireView().findViewById(R.id.view_live_house_customer).performClick();
        return Screens.rows(live.getWindow().getDecorView(), R.id.ry_pop_customer, 1);
    }

    @Test
    public void memberCardOpensFromTheAudience() {
        String member = watching("13800000031");
        LiveEndpoints.of(server).live(LiveEndpoints.DEMO_LIVE).admins.add(member);
        loggedIn("13800000032");
        LiveBaseActivity live = Screens.openLive(Screens.main());
        RecyclerView rv = audience(live);
        assertEquals("用户0031", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item_live_customer_name)).getText().toString());
        rv.getChildAt(0).performClick();
        waitUntil(() -> live.findViewById(R.id.tv_audience_name) != null);
        assertEquals("用户0031", live.<TextView>findViewById(R.id.tv_audience_name).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_audience_adminflg).getVisibility());
    }

    @Test
    public void visitorCannotOpenAMemberCard() {
        watching("13800000033");
        UserInfoManager.getInstance().logout();
        LiveBaseActivity live = Screens.openLive(Screens.main());
        RecyclerView rv = audience(live);
        rv.getChildAt(0).performClick();
        assertNull(live.findViewById(R.id.tv_audience_name));
    }
}
