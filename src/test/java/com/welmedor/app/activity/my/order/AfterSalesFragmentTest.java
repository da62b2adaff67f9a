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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** S8: a refund asked for on a paid order line shows in after-sales (order tab 5). */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesFragmentTest extends AppTest {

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
    public void appliedRefundShowsInAfterSales() {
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

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        waitUntil(() -> AddressActivityTest.texts(orders.getWindow().getDecorView()).contains("红石榴水 200ml")
                && AddressActivityTest.texts(orders.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("退款")));
    }
}
