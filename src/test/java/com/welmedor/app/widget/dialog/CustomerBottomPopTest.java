package com.welmedor.app.widget.dialog;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.live.LiveDetailRouteUtil;
import com.welmedor.app.bean.LiveBroadcastDetailVo;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** L7: the audience list of a live; a row opens the member's card. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBottomPopTest extends AppTest {

    private RecyclerView audience(AppCompatActivity activity, int visitorFlag) {
        CustomerBottomPop pop = new CustomerBottomPop(activity, activity.getSupportFragmentManager(),
                LiveEndpoints.DEMO_LIVE, "20001", 0, visitorFlag);
        new XPopup.Builder(activity).asCustom(pop).show();
        RecyclerView rv = activity.findViewById(R.id.ry_pop_customer);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private String openLiveAs(String mobile) {
        String accid = loggedIn(mobile).getAccid();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<LiveBroadcastDetailVo> vo = new AtomicReference<>();
        LiveDetailRouteUtil.INSTANCE.getDetail(activity, LiveEndpoints.DEMO_LIVE, v -> { vo.set(v); return null; });
        waitUntil(() -> vo.get() != null);
        return accid;
    }

    @Test
    public void memberCardOpensFromTheAudience() {
        String member = openLiveAs("13800000031");
        LiveEndpoints.of(server).live(LiveEndpoints.DEMO_LIVE).admins.add(member);
        loggedIn("13800000032");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rv = audience(activity, -1);
        assertEquals("用户0031", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item_live_customer_name)).getText().toString());
        rv.getChildAt(0).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_audience_name) != null);
        assertEquals("用户0031", activity.<TextView>findViewById(R.id.tv_audience_name).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_audience_adminflg).getVisibility());
    }

    @Test
    public void visitorCannotOpenAMemberCard() {
        openLiveAs("13800000033");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rv = audience(activity, 2);
        rv.getChildAt(0).performClick();
        assertNull(activity.findViewById(R.id.tv_audience_name));
    }
}
