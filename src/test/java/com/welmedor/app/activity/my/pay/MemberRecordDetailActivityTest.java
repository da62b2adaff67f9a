package com.welmedor.app.activity.my.pay;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.commerce.CommerceTestBase;
import com.welmedor.app.activity.my.MemberRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** C15: an unpaid member order, opened from the Me tab's member records, counts down and offers pay and cancel; cancelled, it closes. */
@RunWith(RobolectricTestRunner.class)
public class MemberRecordDetailActivityTest extends CommerceTestBase {

    @Test
    public void unpaidMemberOrderCountsDownAndIsCancelled() {
        loggedIn("13800000032");
        Map<String, Object> apply = new HashMap<>();
        apply.put("realName", "张三");
        apply.put("applyCustomerType", 3);
        fetch((h, o) -> h.submitMemberDetail(apply, o));
        Map<String, Object> order = new HashMap<>();
        order.put("dealWithPrice", "1000.00");
        order.put("customerType", 3);
        fetch((h, o) -> h.creartMemberOrder(order, o));

        MemberRecordsActivity records = Screens.fromMe(Screens.main(), R.id.ll_member_records, MemberRecordsActivity.class);
        View row = Screens.rows(records.getWindow().getDecorView(), R.id.recyclerView, 1).getChildAt(0);
        MemberRecordDetailActivity detail = Screens.click(records, row, MemberRecordDetailActivity.class);
        TextView left = detail.findViewById(R.id.tv_record_detail_time);
        waitUntil(() -> left.getText().length() > 0);
        assertTrue(left.getText().toString(), left.getText().toString().matches("剩 (29分\\d\\d|30分00)秒 自动关闭"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_record_detail_bottom).getVisibility());

        detail.findViewById(R.id.btn_record_detail_cancel).performClick();
        detail.findViewById(R.id.btn_pop_confirm_cancel).performClick();
        TextView status = detail.findViewById(R.id.tv_record_detail_status);
        waitUntil(() -> "订单取消".contentEquals(status.getText()));
        assertEquals(View.GONE, detail.findViewById(R.id.cl_record_detail_bottom).getVisibility());
    }
}
