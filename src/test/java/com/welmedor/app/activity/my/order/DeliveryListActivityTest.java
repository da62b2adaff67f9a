package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.bean.LogisticsVO;
import com.welmedor.app.bean.OrderCreatVo;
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

/** S9: the parcels of a shipped order and the tracking of one. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryListActivityTest extends AppTest {

    @Test
    public void shippedOrderShowsItsParcelAndTracking() {
        loggedIn("13800000011");
        ShopFixture.address("王五");
        OrderCreatVo order = ShopFixture.order("2001", 1);
        ShopEndpoints.of(server).setStatus(ShopFixture.serverOrder(server, order.getOrderId()), "UNRECEIVED", "待收货");
        Map<String, Object> p = new HashMap<>();
        p.put("orderId", order.getOrderId());
        List<LogisticsVO> parcels = ShopFixture.call(ShopFixture.http()::getLogisticsList, p);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeliveryListActivity.class)
                .putExtra("params_str", GsonUtil.Object2Json2(parcels));
        DeliveryListActivity list = Robolectric.buildActivity(DeliveryListActivity.class, start).setup().get();
        assertEquals("包裹1", ((TextView) list.findViewById(R.id.tv_item_delivery_list_title)).getText().toString());
        list.findViewById(R.id.cl_item_delivery_list_center).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DeliveryInfoActivity.class.getName(), next.getComponent().getClassName());

        DeliveryInfoActivity info = Robolectric.buildActivity(DeliveryInfoActivity.class, next).setup().get();
        assertEquals("顺丰速运：SF" + order.getOrderId() + " ", ((TextView) info.findViewById(R.id.tv_pop_delivery_order)).getText().toString());
        assertEquals("小棕瓶精华 50ml", ((TextView) info.findViewById(R.id.tv_pop_delivery_name)).getText().toString());
        assertTrue(AddressActivityTest.texts(info.getWindow().getDecorView()).contains("商家已发货"));
        info.findViewById(R.id.btn_pop_delivery_copy).performClick();
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF" + order.getOrderId(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
