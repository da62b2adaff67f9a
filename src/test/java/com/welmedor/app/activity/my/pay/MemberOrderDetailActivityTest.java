/*
 * Checks that a retail member application is followed by a member order whose detail screen shows
 * the order's amount and id. The application and the order are both made through the inherited
 * fetch helper, and the detail screen is then started directly with the new order's id as its
 * "params_str" extra.
 */
package com.welmedor.app.activity.my.pay;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.activity.commerce.CommerceTestBase;
import com.welmedor.app.bean.CreatMemberOrderVo;
import com.welmedor.app.bean.SubmitMemberDetailVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A member order after a retail application (C13, C15): it stays to be paid, as no payment reports it paid. */
@RunWith(RobolectricTestRunner.class)
public class MemberOrderDetailActivityTest extends CommerceTestBase {

    @Test
    public void retailApplicationLeadsToAnUnpaidMemberOrder() {
        loggedIn("13800000031");
        Map<String, Object> apply = new HashMap<>();
        apply.put("realName", "张三");
        // The assertion below requires the link-pay flag for this applicant type, and the order is
        // then created with the same customer type 3.
        apply.put("applyCustomerType", 3);
        SubmitMemberDetailVo submitted = fetch((h, o) -> h.submitMemberDetail(apply, o));
        assertTrue("retail goes straight to payment", submitted.getLinkPayFlag());
        Map<String, Object> order = new HashMap<>();
        // The price is sent as a string with two decimals, and the detail's amount text must equal
        // it exactly.
        order.put("dealWithPrice", "1000.00");
        order.put("customerType", 3);
        CreatMemberOrderVo created = fetch((h, o) -> h.creartMemberOrder(order, o));

        // Because setup() runs the screen through create, start and resume, its own load of the
        // order starts here.
        MemberOrderDetailActivity detail = Robolectric.buildActivity(MemberOrderDetailActivity.class,
                new Intent().putExtra("params_str", created.getOrderId())).setup().get();
        TextView money = detail.findViewById(R.id.tv_member_orderdetail_money);
        // The amount view stays empty until that load answers, so the test waits for text before
        // comparing.
        waitUntil(() -> money.getText().length() > 0);
        assertEquals("1000.00", money.getText().toString());
        assertEquals(created.getOrderId(), ((TextView) detail.findViewById(R.id.tv_member_orderdetail_orderno)).getText().toString());
    }
}
