/*
 * Walks the member-join flow through the screens from the Me tab up to the fee's payment sheet,
 * then stops without paying. It then checks the resulting record from the Me tab's member records:
 * its detail counts down and shows the bottom actions, and cancelling it changes the status and
 * hides them. joinedUnpaid returns only the main screen, so the test relies on the logged-in
 * account and its server state to find the placed order again.
 */
package com.welmedor.app.activity.my.pay;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.my.ApplyVipEntyActivity;
import com.welmedor.app.activity.my.MemberRecordsActivity;
import com.welmedor.app.activity.my.VipEnterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C13, C14, C15: joining as a retail member places an unpaid member order which, opened from the Me tab's member records, counts down and offers pay and cancel; cancelled, it closes. */
@RunWith(RobolectricTestRunner.class)
public class MemberRecordDetailActivityTest extends AppTest {

    /**
     * From the Me tab: 加入会员, the retail membership's 立即入会, the form sent and confirmed, then the
     * fee's 确认支付, which places the member order and offers the payment (left unpaid).
     */
    private static MainActivity joinedUnpaid() {
        MainActivity main = Screens.main();
        VipEnterActivity vip = Screens.click(main, Screens.meEntry(main, R.id.ll_join_vip), VipEnterActivity.class);
        TextView accept = vip.findViewById(R.id.tv_vipenter_accept);
        // The accept button's text is filled by the membership page's load, so waiting for 立即入会
        // makes sure the offer is loaded before the click.
        waitUntil(() -> "立即入会".contentEquals(accept.getText()));
        ApplyVipEntyActivity form = Screens.click(vip, accept, ApplyVipEntyActivity.class);
        // Each of these text fields gets the same text, which is enough for the form to be sent.
        for (int id : new int[]{R.id.et_apply_vipentery_name, R.id.et_apply_vipentery_wechat,
                R.id.et_apply_vipentery_position, R.id.et_apply_vipentery_city, R.id.et_apply_vipentery_shop}) {
            ((TextView) form.findViewById(id)).setText("张三");
        }
        // The rb_apply_vipentry_noflg choice is picked before submitting. The submit then shows a
        // dialog whose accept button leads on to the fee screen.
        form.findViewById(R.id.rb_apply_vipentry_noflg).performClick();
        form.findViewById(R.id.btn_apply_vipentry_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        MemberPayWayActivity fee = Screens.opened(form, MemberPayWayActivity.class);
        TextView price = fee.findViewById(R.id.tv_layout_payway_retail_money);
        waitUntil(() -> price.getText().length() > 0);
        // The retail fee block must be the one shown, and its price is awaited first because a
        // load fills it.
        assertEquals(View.VISIBLE, fee.findViewById(R.id.layout_payway_retail).getVisibility());
        fee.findViewById(R.id.btn_payway_confirm).performClick();
        // The pay sheet's commit button appearing marks the order as placed, and the flow ends
        // here with the order unpaid.
        waitUntil(() -> fee.findViewById(R.id.btn_pop_buy_commit) != null);
        return main;
    }

    @Test
    public void unpaidMemberOrderCountsDownAndIsCancelled() {
        loggedIn("13800000032");
        MainActivity main = joinedUnpaid();
        MemberRecordsActivity records = Screens.fromMe(main, R.id.ll_member_records, MemberRecordsActivity.class);
        View row = Screens.rows(records.getWindow().getDecorView(), R.id.recyclerView, 1).getChildAt(0);
        MemberRecordDetailActivity detail = Screens.click(records, row, MemberRecordDetailActivity.class);
        TextView left = detail.findViewById(R.id.tv_record_detail_time);
        waitUntil(() -> left.getText().length() > 0);
        // The pattern allows 30分00 or any 29分xx. This means a thirty-minute window that has run
        // for under a minute between placing the order and reading it, so the exact second need
        // not match.
        assertTrue(left.getText().toString(), left.getText().toString().matches("剩 (29分\\d\\d|30分00)秒 自动关闭"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_record_detail_bottom).getVisibility());

        detail.findViewById(R.id.btn_record_detail_cancel).performClick();
        // In the confirm popup, the button with the cancel id is the one that goes ahead with
        // cancelling, as in the orders list.
        detail.findViewById(R.id.btn_pop_confirm_cancel).performClick();
        TextView status = detail.findViewById(R.id.tv_record_detail_status);
        // The status changes only after the server replies, hence the wait.
        waitUntil(() -> "订单取消".contentEquals(status.getText()));
        assertEquals(View.GONE, detail.findViewById(R.id.cl_record_detail_bottom).getVisibility());
    }
}
