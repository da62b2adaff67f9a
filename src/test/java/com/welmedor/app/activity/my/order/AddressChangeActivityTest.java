/*
 * Places an unpaid order while one address is saved, saves a second address, then changes the
 * order's address from its detail screen. The change screen shows the order's current address and
 * lists both saved ones. Picking the second row makes the server's order take that receiver.
 */
package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S7, S10: the detail of an unpaid order counts down the time left to pay; its address is changed from there. */
@RunWith(RobolectricTestRunner.class)
public class AddressChangeActivityTest extends AppTest {

    @Test
    public void pickedAddressBecomesTheOrdersAddress() {
        loggedIn("13800000051");
        ShopFixture.address("周八");
        OrderDetailActivity detail = ShopFixture.detail(ShopFixture.buy(Screens.main(), 0));
        String left = ((TextView) detail.findViewById(R.id.tv_order_detail_time)).getText().toString();
        // The countdown starts at 30 minutes. The pattern also accepts 29 minutes with any
        // seconds, because time may pass before the label is read.
        assertTrue(left, left.matches("剩(29分\\d\\d|30分00)秒自动关闭"));
        // This address is saved after the order exists, so the order still carries 周八.
        ShopFixture.address("吴九");

        AddressChangeActivity change = Screens.click(detail, detail.findViewById(R.id.btn_order_detail_change_address), AddressChangeActivity.class);
        assertEquals("周八13900000000", ((TextView) change.findViewById(R.id.tv_address_change_pre_tel_name)).getText().toString());
        RecyclerView list = Screens.rows(change.getWindow().getDecorView(), R.id.ry_address_change, 2);
        list.getChildAt(1).performClick();
        waitUntil(change::isFinishing);
        // The change screen finishes with result code 3001.
        assertEquals(3001, shadowOf(change).getResultCode());
        assertEquals("吴九", ShopFixture.serverOrder(server).get("receiver").getAsString());
    }
}
