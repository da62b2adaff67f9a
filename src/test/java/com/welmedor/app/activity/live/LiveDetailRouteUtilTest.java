package com.welmedor.app.activity.live;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.welmedor.app.AppTest;
import com.welmedor.app.bean.LiveBroadcastDetailVo;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** L1 (open a live, a guest registered by device id with a NIM visitor login) and L4 (book a live). */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailRouteUtilTest extends AppTest {

    @Test
    public void guestGetsTheDetailAndAVisitorAccount() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<LiveBroadcastDetailVo> detail = new AtomicReference<>();
        LiveDetailRouteUtil.INSTANCE.getDetail(activity, LiveEndpoints.DEMO_LIVE, vo -> { detail.set(vo); return null; });
        waitUntil(() -> detail.get() != null);
        assertEquals("20001", detail.get().getChatRoomId());

        AtomicInteger flag = new AtomicInteger();
        LiveDetailRouteUtil.INSTANCE.registerByDeviceId(activity, f -> { flag.set(f); return null; });
        waitUntil(() -> flag.get() == 1);
        waitUntil(() -> NimUIKit.getAccount() != null && LiveEndpoints.of(server).isVisitor(NimUIKit.getAccount()));
    }

    @Test
    public void bookingALiveMarksTheButton() {
        loggedIn("13800000021");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView button = new TextView(activity);
        LiveDetailRouteUtil.INSTANCE.appointmentLive(LiveEndpoints.DEMO_LIVE, activity, button);
        waitUntil(() -> "已预约".contentEquals(button.getText()));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
    }
}
