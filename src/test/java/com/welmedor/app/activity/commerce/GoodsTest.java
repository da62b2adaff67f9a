package com.welmedor.app.activity.commerce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.bean.BrandVo;
import com.welmedor.app.fragment.commerce.ProductListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A brand's goods (C3) and the goods detail (C4); the banner web page (C2). */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends CommerceTestBase {

    @Test
    public void brandGoodsOpenTheirDetail() {
        List<BrandVo> brands = fetch((h, o) -> h.getBrandList(page(), o));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductListFragment fragment = ProductListFragment.newInstance(brands.get(0).getId());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());

        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
        TextView title = detail.findViewById(R.id.tv_goods_detail_title);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("花漾水润面霜", title.getText().toString());
        assertEquals("50ml", ((TextView) detail.findViewById(R.id.tv_goods_detail_spec)).getText().toString());
    }

    @Test
    public void bannerPageLoadsItsUrlThroughSonic() {
        Intent intent = new Intent().putExtra("params_str", "https://h5.example/banner2").putExtra("params_id", 1);
        H5BannerActivity page = Robolectric.buildActivity(H5BannerActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview_brand_intro_info);
        assertEquals("https://h5.example/banner2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bannerPageWithoutUrlCloses() {
        H5BannerActivity page = Robolectric.buildActivity(H5BannerActivity.class, new Intent().putExtra("params_id", 1)).setup().get();
        assertTrue(page.isFinishing());
    }
}
