/*
 * Files a refund for a paid order line, picking the first reason and keeping the prefilled amount,
 * then waits for the server to record it. It opens my orders from the Me tab and finds the
 * after-sales fragment. It checks that the fragment's single row names the refunded goods, and
 * that the refund detail shows the merchant's time left as just under or exactly 48 hours.
 */
package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.stub.server.ShopEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S8: a refund asked for shows in after-sales (order tab 5); its detail shows the merchant's time left. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesFragmentTest extends AppTest {

    @Test
    public void appliedRefundShowsInAfterSalesWithItsTimeLeft() {
        loggedIn("13800000041");
        MainActivity main = Screens.main();
        RefundActivity refund = ShopFixture.refundForm(main, server);
        refund.findViewById(R.id.cl_refund_reason).performClick();
        // Tapping the reason row opens a bottom list; laidOut makes its rows exist so the first
        // one can be clicked.
        Screens.laidOut(refund.findViewById(R.id.ry_pop_bottom_list)).getChildAt(0).performClick();
        refund.findViewById(R.id.cl_refund_commit).performClick();
        waitUntil(() -> ShopEndpoints.of(server).refunds.values().stream().anyMatch(l -> !l.isEmpty()));

        OrderActivity orders = Screens.fromMe(main, R.id.ll_order, OrderActivity.class);
        AfterSalesFragment afterSales = Screens.fragment(orders.getSupportFragmentManager(), AfterSalesFragment.class);
        // rows waits until the fragment's list holds one row, the refund.
        RecyclerView list = Screens.rows(afterSales.requireView(), R.id.ry_fragment_order, 1);
        assertTrue(AddressActivityTest.texts(list).contains("红石榴水 200ml"));
        RefundDetailActivity detail = Screens.click(orders, list.getChildAt(0), RefundDetailActivity.class);
        TextView time = detail.findViewById(R.id.tv_refund_detail_time);
        waitUntil(() -> time.getText().length() > 0);
        // The detail's time loads asynchronously. The pattern allows 48 hours 0 minutes or 47
        // hours 59 minutes, because a little time passes after filing.
        assertTrue(time.getText().toString(), time.getText().toString().matches("商家处理剩余(47小时59|48小时0)分"));
    }
}
