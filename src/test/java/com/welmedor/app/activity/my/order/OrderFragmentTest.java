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

/** S6: my orders: an unpaid order is cancelled from its row, then its record deleted. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelledOrderIsClosedThenItsRecordDeleted() {
        loggedIn("13800000082");
        ShopFixture.address("赵六");
        MainActivity main = Screens.main();
        ShopFixture.buy(main, 0);
        OrderActivity orders = Screens.fromMe(main, R.id.ll_order, OrderActivity.class);
        RecyclerView list = Screens.rows(orders.getWindow().getDecorView(), R.id.ry_fragment_order, 1);

        list.getChildAt(0).findViewById(R.id.btn_item_order_parent_cancel_order).performClick();
        assertEquals("我再想想", text(orders.getWindow().getDecorView(), R.id.btn_pop_confirm_confirm));
        orders.findViewById(R.id.btn_pop_confirm_cancel).performClick();
        waitUntil(() -> "CLOSED".equals(ShopFixture.serverOrder(server).get("orderStatus").getAsString()));
        waitUntil(() -> Screens.laidOut(list).getChildAt(0)
                .findViewById(R.id.btn_item_order_parent_delete_records).getVisibility() == View.VISIBLE);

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
