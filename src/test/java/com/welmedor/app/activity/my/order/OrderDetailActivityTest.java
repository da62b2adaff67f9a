package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S7: an order's detail, opened from my orders, shows the actions of its state only. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends AppTest {

    @Test
    public void anUnpaidOrderOffersPayAndCancelOnly() {
        loggedIn("13800000081");
        ShopFixture.address("赵六");
        MainActivity main = Screens.main();
        ShopFixture.buy(main, 0);
        OrderActivity orders = Screens.fromMe(main, R.id.ll_order, OrderActivity.class);
        RecyclerView list = Screens.rows(orders.getWindow().getDecorView(), R.id.ry_fragment_order, 1);
        OrderDetailActivity detail = Screens.click(orders, list.getChildAt(0), OrderDetailActivity.class);

        for (int shown : new int[]{R.id.btn_order_detail_pay, R.id.btn_order_detail_cancel, R.id.btn_order_detail_change_address}) {
            assertEquals(View.VISIBLE, detail.findViewById(shown).getVisibility());
        }
        for (int hidden : new int[]{R.id.btn_order_detail_delete, R.id.btn_order_detail_confirm, R.id.btn_order_detail_delivery}) {
            assertEquals(View.GONE, detail.findViewById(hidden).getVisibility());
        }
    }
}
