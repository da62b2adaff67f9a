package com.welmedor.app.activity.commerce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.welmedor.app.R;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.bean.BrandVo;
import com.welmedor.app.bean.FactoryVo;
import com.welmedor.app.bean.NetRed;
import com.welmedor.app.bean.RetailVo;
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The detail pages of brands (C3), influencers (C5), shops (C6), factories (C7), R&D (C8) and consulting (C9, C10). */
@RunWith(RobolectricTestRunner.class)
public class CommerceDetailTest extends CommerceTestBase {

    private static <A extends Activity> String shown(Class<A> screen, String id, int textView) {
        A a = Robolectric.buildActivity(screen, new Intent().putExtra("params_id", id)).setup().get();
        TextView view = a.findViewById(textView);
        waitUntil(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    @Test
    public void detailPagesShowTheirEntry() {
        List<BrandVo> brands = fetch((h, o) -> h.getBrandList(page(), o));
        assertEquals("花漾", shown(BrandDetailInfoActivity.class, brands.get(0).getId(), R.id.tv_brand_detail_name));
        List<NetRed> reds = fetch((h, o) -> h.getFavoriteList(page(), o));
        assertEquals("小美", shown(NetRedDetailActivity.class, reds.get(0).getId(), R.id.tv_netred_detail_name));
        List<RetailVo> shops = fetch((h, o) -> h.getRetailList(page(), o));
        assertEquals("美丽汇专营店", shown(RetailDetailActivity.class, shops.get(0).getId(), R.id.tv_retail_detail_name));
        List<FactoryVo> factories = fetch((h, o) -> h.getFactoryList(page(), o));
        assertEquals("广州美研工厂", shown(FactoryDetailActivity.class, factories.get(0).getId(), R.id.tv_factory_detail_name));
        List<FactoryVo> labs = fetch((h, o) -> h.getResearchList(page(), o));
        assertEquals("上海配方研发中心", shown(ResearchDetailActivity.class, labs.get(0).getId(), R.id.tv_research_detail_name));
    }

    private ConsultDetailActivity consultAndChooseApp() {
        ConsultDetailActivity consult = Robolectric.buildActivity(ConsultDetailActivity.class,
                new Intent().putExtra("params_title", "1")).setup().get();
        waitUntil(() -> {
            consult.findViewById(R.id.btn_consultdetail_bottom).performClick();
            return consult.getSupportFragmentManager().findFragmentByTag("") instanceof ShareInfoDialogFragment;
        });
        DialogFragment dialog = (DialogFragment) consult.getSupportFragmentManager().findFragmentByTag("");
        dialog.requireView().findViewById(R.id.tv_share_info_app).performClick();
        return consult;
    }

    @Test
    public void consultingAddsTheAgentAndOpensTheChat() {
        loggedIn("13800000001");
        ConsultDetailActivity consult = consultAndChooseApp();
        waitUntil(() -> {
            Intent next = shadowOf(consult).peekNextStartedActivity();
            return next != null && P2PMessageActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfAddingTheAgent() {
        ConsultDetailActivity consult = consultAndChooseApp();
        Intent next = shadowOf(consult).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
