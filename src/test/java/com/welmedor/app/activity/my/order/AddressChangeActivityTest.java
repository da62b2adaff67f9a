package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.bean.OrderCreatVo;
import com.welmedor.app.bean.OrderDetailVO;
import com.welmedor.app.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** S10: changing the delivery address of a placed order (as the order list and detail open it, mode 3). */
@RunWith(RobolectricTestRunner.class)
public class AddressChangeActivityTest extends AppTest {

    @Test
    public void pickedAddressBecomesTheOrdersAddress() {
        loggedIn("13800000051");
        ShopFixture.address("周八");
        OrderCreatVo order = ShopFixture.order("2001", 1);
        ShopFixture.address("吴九");
        Map<String, Object> p = new HashMap<>();
        p.put("id", order.getOrderId());
        Map<String, Object> pre = new HashMap<>();
        OrderDetailVO detail = ShopFixture.call(ShopFixture.http()::orderDetail, p);
        pre.put("orderId", detail.getId());
        pre.put("receiver", detail.getReceiver());
        pre.put("receiverPhone", detail.getReceiverPhone());
        pre.put("location", detail.getStreet());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddressChangeActivity.class)
                .putExtra("params_str", GsonUtil.Object2Json2(pre)).putExtra("params_str1", 3);
        AddressChangeActivity change = Robolectric.buildActivity(AddressChangeActivity.class, start).setup().get();
        assertEquals("周八13900000000", ((TextView) change.findViewById(R.id.tv_address_change_pre_tel_name)).getText().toString());
        RecyclerView list = change.findViewById(R.id.ry_address_change);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        waitUntil(change::isFinishing);
        assertEquals(3001, shadowOf(change).getResultCode());
        assertEquals("吴九", ShopFixture.serverOrder(server, order.getOrderId()).get("receiver").getAsString());
    }
}
