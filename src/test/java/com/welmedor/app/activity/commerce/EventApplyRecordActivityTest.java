package com.welmedor.app.activity.commerce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.stub.server.MeEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B8: the event sign-up records and a record's detail. */
@RunWith(RobolectricTestRunner.class)
public class EventApplyRecordActivityTest extends AppTest {

    /** Signs the account up for an event, as the sign-up form does on the server. */
    private JsonObject signedUp(String mobile, String wechat) {
        loggedIn(mobile);
        JsonObject event = new JsonObject();
        event.addProperty("id", "1");
        event.addProperty("activityName", "春季博览会");
        event.addProperty("activityCity", "上海");
        event.addProperty("activityTime", "2027-04-01");
        event.addProperty("address", "国家会展中心");
        return MeEndpoints.signUp(server.account(mobile), event, "张三", mobile, wechat);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the list, waits for the first row, taps its detail button and opens the detail. */
    private EventApplyDetailActivity openDetail(JsonObject signUp, String status) {
        EventApplyRecordActivity records = Robolectric.buildActivity(EventApplyRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("春季博览会", text(row, R.id.tv_name));
        assertEquals("上海2027-04-01", text(row, R.id.tv_timeAndPlace));
        assertEquals(status, text(row, R.id.tv_status));
        row.findViewById(R.id.tv_detail).performClick();
        Intent next = shadowOf(records).getNextStartedActivity();
        assertEquals(signUp.get("id").getAsString(), next.getStringExtra(EventApplyDetailActivity.ID));
        EventApplyDetailActivity detail = Robolectric.buildActivity(EventApplyDetailActivity.class, next).setup().get();
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_place).equals("国家会展中心"));
        return detail;
    }

    @Test
    public void listsMySignUpAndItsDetailDialsAndCopies() {
        JsonObject signUp = signedUp("13800000061", "zs_wx");
        EventApplyDetailActivity detail = openDetail(signUp, "审核中");
        assertEquals("zs_wx", text(detail.getWindow().getDecorView(), R.id.tv_weChat));

        detail.findViewById(R.id.tv_phone).performClick();
        assertEquals("tel:13800000061", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zs_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutSignUpsTheListSaysSo() {
        loggedIn("13800000062");
        EventApplyRecordActivity records = Robolectric.buildActivity(EventApplyRecordActivity.class).setup().get();
        View empty = records.findViewById(R.id.empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(empty, R.id.tv_empty_msg));
    }

    @Test
    public void aCancelledEventShowsWhyAndAMissingWechatIsNotCopied() {
        JsonObject signUp = signedUp("13800000063", "");
        MeEndpoints.setStatus(signUp, 5);
        signUp.addProperty("reason", "场馆检修");
        EventApplyDetailActivity detail = openDetail(signUp, "活动取消");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_cancle_reason).getVisibility());
        assertEquals("活动取消原因：场馆检修", text(detail.getWindow().getDecorView(), R.id.tv_cancle_reason));

        detail.findViewById(R.id.tv_copy).performClick();
        assertFalse(((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }
}
