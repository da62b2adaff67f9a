package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.bean.OrderCreatVo;
import com.welmedor.app.bean.OrderDetailVO;
import com.welmedor.app.util.GsonUtil;
import com.welmedor.stub.server.ShopEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** S8: a refund asked for on a paid order line. */
@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest extends AppTest {

    private RefundActivity open(String mobile) {
        loggedIn(mobile);
        ShopFixture.address("孙七");
        OrderCreatVo order = ShopFixture.order("2002", 2);
        // the merchant side: the order counts as paid (payment stand-ins never pay)
        ShopEndpoints.of(server).setStatus(ShopFixture.serverOrder(server, order.getOrderId()), "PAYED", "待发货");
        Map<String, Object> p = new HashMap<>();
        p.put("id", order.getOrderId());
        OrderDetailVO detail = ShopFixture.call(ShopFixture.http()::orderDetail, p);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class)
                .putExtra("params_str", 1)
                .putExtra("params_str1", GsonUtil.Object2Json2(detail.getDetailVoList().get(0)));
        return Robolectric.buildActivity(RefundActivity.class, start).setup().get();
    }

    private List<JsonObject> refunds() {
        return ShopEndpoints.of(server).refunds.values().stream().findFirst().orElse(new java.util.ArrayList<>());
    }

    @Test
    public void appliedRefundIsRecordedOnTheOrderLine() {
        RefundActivity refund = open("13800000041");
        assertEquals("641.00", ((EditText) refund.findViewById(R.id.tv_refund_money)).getText().toString());
        refund.findViewById(R.id.cl_refund_reason).performClick();
        RecyclerView reasons = refund.findViewById(R.id.ry_pop_bottom_list);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        reasons.getChildAt(0).performClick();
        refund.findViewById(R.id.cl_refund_commit).performClick();
        waitUntil(() -> !refunds().isEmpty());
        assertEquals("REFUND", refunds().get(0).get("refundStatus").getAsString());
        assertEquals("多拍，错拍，不想要", refunds().get(0).get("refundReason").getAsString());
        waitUntil(refund::isFinishing);
    }

    @Test
    public void refundWithoutReasonOrAboveThePaidPriceIsRefused() {
        RefundActivity refund = open("13800000042");
        ((EditText) refund.findViewById(R.id.tv_refund_money)).setText("700");
        refund.findViewById(R.id.cl_refund_commit).performClick();
        assertEquals("金额不能超过实付总金额", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.tv_refund_money)).setText("100");
        refund.findViewById(R.id.cl_refund_commit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertTrue(refunds().isEmpty());
    }
}
