/*
 * Ships orders by setting their server status as the merchant would, then reads the tracking
 * screens. An order made from two cart rows ships in two parcels: the detail says so and the
 * parcel list has one row per parcel. A parcel's info screen shows its tracking code, goods name
 * and shipped state, and copies the code to the clipboard. A one-row order instead opens the
 * parcel info directly from the detail's delivery button.
 */
package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.my.cart.ConfirmOrderActivity;
import com.welmedor.stub.server.ShopEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S9: an order of two brands ships in two parcels; 查看物流 lists them and a parcel shows its tracking. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryListActivityTest extends AppTest {

    @Test
    public void shippedOrderListsItsParcelsAndTheirTracking() {
        loggedIn("13800000011");
        ShopFixture.address("王五");
        // Rows 0 and 2 of the live's goods go into the cart and are checked out together, which
        // yields the two parcels asserted below.
        OrderDetailActivity detail = shipped(ShopFixture.checkout(ShopFixture.cart(Screens.main(), 0, 2)));
        assertEquals("已发货2个包裹", ((TextView) detail.findViewById(R.id.tv_order_detail_deliver_time)).getText().toString());
        DeliveryListActivity parcels = Screens.click(detail, detail.findViewById(R.id.btn_order_detail_delivery), DeliveryListActivity.class);
        RecyclerView list = Screens.rows(parcels.getWindow().getDecorView(), R.id.ry_del_list_list, 2);
        // Parcels are titled in list order, starting from 1.
        assertEquals("包裹1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_delivery_list_title)).getText().toString());
        assertEquals("包裹2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_delivery_list_title)).getText().toString());

        DeliveryInfoActivity info = Screens.click(parcels, list.getChildAt(1).findViewById(R.id.cl_item_delivery_list_center), DeliveryInfoActivity.class);
        // The expected tracking code is built from the server order's id and the parcel number,
        // here 2. The info text puts the carrier's name before the code and a space after it.
        String code = "SF" + ShopFixture.serverOrder(server).get("id").getAsString() + "-2";
        assertEquals("顺丰速运：" + code + " ", ((TextView) info.findViewById(R.id.tv_pop_delivery_order)).getText().toString());
        assertEquals("小黑瓶精华 30ml", ((TextView) info.findViewById(R.id.tv_pop_delivery_name)).getText().toString());
        assertTrue(AddressActivityTest.texts(info.getWindow().getDecorView()).contains("商家已发货"));
        info.findViewById(R.id.btn_pop_delivery_copy).performClick();
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts only the code on the clipboard, without the carrier prefix or the trailing
        // space.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aOneBrandOrderOpensItsOnlyParcel() {
        loggedIn("13800000012");
        ShopFixture.address("王五");
        // buy takes the single row 0, so the order ships in one parcel.
        OrderDetailActivity detail = shipped(ShopFixture.buy(Screens.main(), 0));
        assertEquals("商家已发货", ((TextView) detail.findViewById(R.id.tv_order_detail_deliver_hint)).getText().toString());
        // With a single parcel, the delivery button opens the info screen directly and skips the
        // parcel list.
        DeliveryInfoActivity info = Screens.click(detail, detail.findViewById(R.id.btn_order_detail_delivery), DeliveryInfoActivity.class);
        assertEquals("小棕瓶精华 50ml", ((TextView) info.findViewById(R.id.tv_pop_delivery_name)).getText().toString());
    }

    /** The merchant ships the order placed; closing its pay sheet opens its detail. */
    private OrderDetailActivity shipped(ConfirmOrderActivity confirm) {
        // The status is set on the server before the pay sheet is closed, so the detail screen
        // loads an order that is already shipped.
        ShopEndpoints.of(server).setStatus(ShopFixture.serverOrder(server), "UNRECEIVED", "待收货");
        return ShopFixture.detail(confirm);
    }
}
