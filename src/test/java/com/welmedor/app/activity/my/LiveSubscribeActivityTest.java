package com.welmedor.app.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.http.HttpCall;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** L5: the live appointments list and its detail (the WeChat id copied). */
@RunWith(RobolectricTestRunner.class)
public class LiveSubscribeActivityTest extends AppTest {

    private void book(String liveId) {
        AtomicBoolean done = new AtomicBoolean();
        HttpCall.getInstance(RuntimeEnvironment.getApplication()).appointmentLive(Collections.singletonMap("liveId", liveId), new Observer<Boolean>() {
            public void onSubscribe(Disposable d) { }
            public void onNext(Boolean ok) { done.set(ok); }
            public void onError(Throwable e) { fail(e.toString()); }
            public void onComplete() { }
        });
        waitUntil(done::get);
    }

    @Test
    public void bookedLiveIsListedAndItsDetailCopiesTheWeChatId() {
        loggedIn("13800000001");
        book(LiveEndpoints.DEMO_LIVE);
        LiveSubscribeActivity list = Robolectric.buildActivity(LiveSubscribeActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals("新品发布直播", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_live_sub_name)).getText().toString());
        assertEquals("已预约", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_live_sub_status)).getText().toString());

        rv.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        LiveSubscribeDetailActivity detail = Robolectric.buildActivity(LiveSubscribeDetailActivity.class, next).setup().get();
        TextView wx = detail.findViewById(R.id.tv_live_sub_detail_wx);
        waitUntil(() -> wx.getText().length() > 0);
        detail.<Button>findViewById(R.id.btn_live_sub_detail_copy).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("welmedor_kf", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void copyWithoutWeChatIdShowsToastAndCopiesNothing() {
        loggedIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveSubscribeDetailActivity.class)
                .putExtra("params_str", "{\"liveAppointmentId\":\"999\",\"name\":\"旧直播\"}");
        LiveSubscribeDetailActivity detail = Robolectric.buildActivity(LiveSubscribeDetailActivity.class, intent).setup().get();
        detail.<Button>findViewById(R.id.btn_live_sub_detail_copy).performClick();
        assertEquals("无法获取到客服微信", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(cm.hasPrimaryClip());
    }
}
