package com.welmedor.app.activity.my.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmedor.app.activity.my.order.ShopFixture;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.my.order.OrderActivity;
import com.welmedor.app.activity.my.order.OrderDetailActivity;
import com.welmedor.stub.server.ShopEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** S2, S3, S6: the cart, checking out, the placed order in the order list (unpaid: payment never succeeds). */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest extends AppTest {

    private void add(String liveItemId, int count) {
        Map<String, Object> p = new HashMap<>();
        p.put("liveItemId", liveItemId);
        p.put("goodsCount", String.valueOf(count));
        ShopFixture.call(ShopFixture.http()::addToCart, p);
    }

    @Test
    public void cartLinesCheckOutIntoAnUnpaidOrder() {
        loggedIn("13800000031");
        ShopFixture.address("赵六");
        add("2001", 1);
        add("2002", 2);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitUntil(() -> "1231".equals(((TextView) cart.findViewById(R.id.tv_cart_money)).getText().toString()));
        cart.findViewById(R.id.btn_cart_commit).performClick();
        waitUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());

        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
        assertEquals("1231.00", ((TextView) order.findViewById(R.id.tv_confirm_order_money)).getText().toString());
        order.findViewById(R.id.btn_confirm_order_gopay).performClick();
        assertEquals("请先勾选协议，否则无法进行操作", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ll_confirm_order_protocol).performClick();
        order.findViewById(R.id.btn_confirm_order_gopay).performClick();
        waitUntil(() -> order.findViewById(R.id.btn_pop_buy_commit) != null);
        List<JsonObject> orders = ShopEndpoints.of(server).orders.values().iterator().next();
        assertEquals("UNPAID", orders.get(0).get("orderStatus").getAsString());
        assertTrue("checked-out lines leave the cart", server.account("13800000031").cart.isEmpty());

        OrderActivity list = Robolectric.buildActivity(OrderActivity.class).setup().get();
        waitUntil(() -> AddressTexts.of(list).contains("待付款"));
        assertTrue(AddressTexts.of(list).contains("1231.00"));
    }
}
