/*
 * Checks that the commerce tab's banner carousel holds nine pages in link-type order and that page
 * n opens the screen for link type n, waiting each time for the seeded name. One brand page is
 * followed further into its picture carousel, its product list and a product's detail.
 * H5BannerActivity is shown to finish when started with an id but no URL. banner and shows click
 * from the main field, so tests assign it first.
 */
package com.welmedor.app.activity.commerce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.fragment.commerce.ProductListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C2: each banner of the commerce tab jumps to its page, showing a seeded entry; C3, C4: a brand's goods and the goods' page; the banner web page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends AppTest {
    /**
     * Assigned at the start of each test; banner clicks its pages from this activity.
     */
    private MainActivity main;

    /** Clicks the commerce tab's banner of a link type (they come in link type order) and returns the screen it opens. */
    private <A extends Activity> A banner(int linkType, Class<A> screen) {
        // The banner sits in row 0 of the commerce list, and its first child is the RecyclerView
        // that pages it.
        ViewGroup banner = Screens.row(Screens.commerceList(main), 0).findViewById(R.id.convenientBanner);
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        // All nine pages, link types 0 through 8, must be bound before indexing. The index passed
        // is both the link type and the page position, for example 3 for the brand page.
        waitUntil(() -> pages.getAdapter().getItemCount() == 9);
        return Screens.click(main, Screens.row(pages, linkType), screen);
    }

    /** Opens a banner's page and waits for the entry it shows. */
    private <A extends Activity> A shows(int linkType, Class<A> screen, int nameId, String name) {
        A page = banner(linkType, screen);
        TextView view = page.findViewById(nameId);
        // contentEquals compares against the CharSequence directly, so it matches while the text
        // is still being filled in.
        waitUntil(() -> name.contentEquals(view.getText()));
        return page;
    }

    @Test
    public void eachBannerOpensItsSeededEntry() {
        main = Screens.main();
        // Link type 0 is the web banner, checked by the URL its WebView last loaded.
        WebView web = banner(0, H5BannerActivity.class).findViewById(R.id.webview_brand_intro_info);
        assertEquals("https://h5.example/banner2", shadowOf(web).getLastLoadedUrl());
        shows(1, EventDetailActivity.class, R.id.tv_name, "2027春季美妆博览会");
        shows(2, GoodsDetailActivity.class, R.id.tv_goods_detail_title, "花漾水润面霜");
        shows(3, BrandDetailInfoActivity.class, R.id.tv_brand_detail_name, "花漾");
        shows(4, NetRedDetailActivity.class, R.id.tv_netred_detail_name, "小美");
        shows(5, FactoryDetailActivity.class, R.id.tv_factory_detail_name, "广州美研工厂");
        shows(6, ResearchDetailActivity.class, R.id.tv_research_detail_name, "上海配方研发中心");
        shows(7, RetailDetailActivity.class, R.id.tv_retail_detail_name, "美丽汇专营店");
        // The consulting page shows no seeded name, so it is checked through its params_title
        // extra instead.
        assertEquals("1", banner(8, ConsultDetailActivity.class).getIntent().getStringExtra("params_title"));
    }

    @Test
    public void brandShowsItsPicturesAndGoodsThatOpenTheirDetail() {
        main = Screens.main();
        BrandDetailInfoActivity brand = shows(3, BrandDetailInfoActivity.class, R.id.tv_brand_detail_name, "花漾");
        // The brand's price range is shown with one ￥ sign.
        assertEquals("￥99-399", ((TextView) brand.findViewById(R.id.tv_brand_detail_price)).getText().toString());
        // The brand's top carousel pages through its first child RecyclerView, and two items there
        // means both pictures are listed.
        RecyclerView carousel = (RecyclerView) ((ViewGroup) brand.findViewById(R.id.banner_brand_detail_top)).getChildAt(0);
        assertEquals(2, carousel.getAdapter().getItemCount());

        ProductListFragment goods = Screens.fragment(brand.getSupportFragmentManager(), ProductListFragment.class);
        // The brand's product list must list its goods, and row 0 is the first product, priced at
        // ￥199.
        RecyclerView list = Screens.rows(goods.requireView(), R.id.recyclerView, 2);
        View first = Screens.row(list, 0);
        assertEquals("￥199", ((TextView) first.findViewById(R.id.tv_item_product_price)).getText().toString());
        GoodsDetailActivity detail = Screens.click(brand, first, GoodsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_goods_detail_title);
        // The title is empty until the product loads, so the test waits for any text before
        // comparing it exactly.
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("花漾水润面霜", title.getText().toString());
        assertEquals("50ml", ((TextView) detail.findViewById(R.id.tv_goods_detail_spec)).getText().toString());
    }

    @Test
    public void bannerPageWithoutUrlCloses() {
        // Started directly with only params_id and no URL extra, the page finishes during setup.
        H5BannerActivity page = Robolectric.buildActivity(H5BannerActivity.class, new Intent().putExtra("params_id", 1)).setup().get();
        assertTrue(page.isFinishing());
    }
}
