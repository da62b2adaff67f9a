package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S7: an order's detail, opened from my orders, shows the actions of its state only. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends AppTest {

    @Test
    public void anUnpaidOrderOffersPayAndCancelOnly() {
        loggedIn("13800000081");
        ShopFixture.address("赵六");
        ShopFixture.order("2001", 1);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.ry_fragment_order);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent next = shadowOf(orders).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();

        for (int shown : new int[]{R.id.btn_order_detail_pay, R.id.btn_order_detail_cancel, R.id.btn_order_detail_change_address}) {
            assertEquals(View.VISIBLE, detail.findViewById(shown).getVisibility());
        }
        for (int hidden : new int[]{R.id.btn_order_detail_delete, R.id.btn_order_detail_confirm, R.id.btn_order_detail_delivery}) {
            assertEquals(View.GONE, detail.findViewById(hidden).getVisibility());
        }
    }
}
