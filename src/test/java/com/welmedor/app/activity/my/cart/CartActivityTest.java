/*
 * Puts two rows of the live's goods in the cart and checks the cart out through the confirm
 * screen. It then checks the resulting order both on the server and in the order list opened from
 * the Me tab. ShopFixture supplies the address and the cart, and ShopEndpoints is read to see what
 * the server saved.
 */
package com.welmedor.app.activity.my.cart;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.my.order.OrderActivity;
import com.welmedor.app.activity.my.order.ShopFixture;
import com.welmedor.stub.server.ShopEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** S2, S3, S6: goods of the live put in the cart, checked out into an unpaid order (payment never succeeds), listed in my orders. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest extends AppTest {

    @Test
    public void cartLinesCheckOutIntoAnUnpaidOrder() {
        loggedIn("13800000031");
        ShopFixture.address("赵六");
        MainActivity main = Screens.main();
        CartActivity cart = ShopFixture.cart(main, 0, 1);
        // The cart total arrives asynchronously, so it is polled. The cart shows the amount as
        // 910.5, while the confirm screen formats the same amount with two decimals as 910.50.
        waitUntil(() -> "910.5".equals(((TextView) cart.findViewById(R.id.tv_cart_money)).getText().toString()));
        cart.findViewById(R.id.btn_cart_commit).performClick();
        ConfirmOrderActivity order = Screens.opened(cart, ConfirmOrderActivity.class);
        assertEquals("910.50", ((TextView) order.findViewById(R.id.tv_confirm_order_money)).getText().toString());
        // Tapping pay before the protocol box is ticked only shows the toast; placeOrder then
        // ticks the box and places the order.
        order.findViewById(R.id.btn_confirm_order_gopay).performClick();
        assertEquals("请先勾选协议，否则无法进行操作", ShadowToast.getTextOfLatestToast());
        ShopFixture.placeOrder(order);
        // The orders map is read as holding one list for this account, whose first entry is the
        // new order; it stays UNPAID because payment never completes.
        List<JsonObject> orders = ShopEndpoints.of(server).orders.values().iterator().next();
        assertEquals("UNPAID", orders.get(0).get("orderStatus").getAsString());
        assertTrue("checked-out lines leave the cart", server.account("13800000031").cart.isEmpty());

        OrderActivity list = Screens.fromMe(main, R.id.ll_order, OrderActivity.class);
        // The order list loads over the network, so the test waits for the amount before checking
        // the status label.
        waitUntil(() -> AddressTexts.texts(list.findViewById(R.id.ry_fragment_order)).contains("910.50"));
        assertTrue(AddressTexts.texts(list.findViewById(R.id.ry_fragment_order)).contains("待付款"));
    }
}
