package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * S6, S7: my orders, after a buy from the live: the unpaid order's detail shows the actions of its
 * state only; cancelled from its row, the order is closed and its record can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest extends AppTest {
    private OrderActivity orders;

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Buys from the live on the launcher's commerce tab, then opens my orders from the Me tab. */
    private RecyclerView myOrders(String mobile) {
        loggedIn(mobile);
        ShopFixture.address("赵六");
        MainActivity main = Screens.main();
        ShopFixture.buy(main, 0);
        orders = Screens.fromMe(main, R.id.ll_order, OrderActivity.class);
        return Screens.rows(orders.getWindow().getDecorView(), R.id.ry_fragment_order, 1);
    }

    @Test
    public void anUnpaidOrdersDetailOffersPayAndCancelOnly() {
        RecyclerView list = myOrders("13800000081");
        OrderDetailActivity detail = Screens.click(orders, list.getChildAt(0), OrderDetailActivity.class);
        for (int shown : new int[]{R.id.btn_order_detail_pay, R.id.btn_order_detail_cancel, R.id.btn_order_detail_change_address}) {
            assertEquals(View.VISIBLE, detail.findViewById(shown).getVisibility());
        }
        for (int hidden : new int[]{R.id.btn_order_detail_delete, R.id.btn_order_detail_confirm, R.id.btn_order_detail_delivery}) {
            assertEquals(View.GONE, detail.findViewById(hidden).getVisibility());
        }
    }

    @Test
    public void cancelledOrderIsClosedThenItsRecordDeleted() {
        RecyclerView list = myOrders("13800000082");
        list.getChildAt(0).findViewById(R.id.btn_item_order_parent_cancel_order).performClick();
        assertEquals("我再想想", text(orders.getWindow().getDecorView(), R.id.btn_pop_confirm_confirm));
        orders.findViewById(R.id.btn_pop_confirm_cancel).performClick();
        waitUntil(() -> "CLOSED".equals(ShopFixture.serverOrder(server).get("orderStatus").getAsString()));
        // The reload empties the list first (its empty view shows), then the closed order comes back.
        waitUntil(() -> {
            View delete = Screens.laidOut(list).getChildAt(0).findViewById(R.id.btn_item_order_parent_delete_records);
            return delete != null && delete.getVisibility() == View.VISIBLE;
        });

        list.getChildAt(0).findViewById(R.id.btn_item_order_parent_delete_records).performClick();
        waitUntil(() -> orders.findViewById(R.id.btn_pop_confirm_confirm) != null);
        View pop = orders.getWindow().getDecorView();
        assertEquals("取消", text(pop, R.id.btn_pop_confirm_cancel));
        assertEquals("确定", text(pop, R.id.btn_pop_confirm_confirm));
        orders.findViewById(R.id.btn_pop_confirm_confirm).performClick();
        waitUntil(() -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }
}
