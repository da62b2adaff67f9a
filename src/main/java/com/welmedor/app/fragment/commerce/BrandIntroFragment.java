/*
 * Shows a brand's introduction page. newInstance packs the brand fields into the argument bundle.
 * When the base fragment calls startLoad, the views are looked up and filled from those arguments.
 * The four text labels get the company, name and website strings directly, while the web view
 * loads a page that RichTextInfoUtil builds from the brand id.
 */
package com.welmedor.app.fragment.commerce;

import android.os.Bundle;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseFragment;
import com.welmedor.app.util.RichTextInfoUtil;
import com.welmedor.app.widget.ScrollWebView;

public class BrandIntroFragment extends BaseFragment {
    private ScrollWebView webview;
    private TextView textView;
    private TextView tv_brand_intro_company;
    private TextView tv_brand_intro_cnname;
    private TextView tv_brand_intro_enname;
    private TextView tv_brand_intro_web;

    /**
     * id is used only for the rich-text lookup; corporation, name, englishName and website fill the
     * company, Chinese name, English name and web labels.
     */
    public static BrandIntroFragment newInstance(String id,String introduction,String corporation,String name,String englishName,String website) {
        BrandIntroFragment fragment = new BrandIntroFragment();
        Bundle bundle = new Bundle();
        // The keys written here must match the ones initView reads back: params_id for the page
        // lookup, and params_str1 to params_str4 for the four labels.
        bundle.putString("params_id", id);
        bundle.putString("params_str", introduction);
        bundle.putString("params_str1", corporation);
        bundle.putString("params_str2", name);
        bundle.putString("params_str3", englishName);
        bundle.putString("params_str4", website);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void startLoad() {
        // All view lookup and filling happens here rather than at view creation, so the fields
        // stay null until the base class starts the load.
        initView();
    }

    private void initView() {
        textView = mView.findViewById(R.id.tv_brand_intro);
        tv_brand_intro_company = mView.findViewById(R.id.tv_brand_intro_company);
        tv_brand_intro_cnname = mView.findViewById(R.id.tv_brand_intro_cnname);
        tv_brand_intro_enname = mView.findViewById(R.id.tv_brand_intro_enname);
        tv_brand_intro_web = mView.findViewById(R.id.tv_brand_intro_web);
        webview = mView.findViewById(R.id.brand_webview);
        // With no arguments, the views are still looked up, but no label is set and no page is
        // loaded.
        if(getArguments()!=null){
            tv_brand_intro_company.setText(getArguments().getString("params_str1"));
            tv_brand_intro_cnname.setText(getArguments().getString("params_str2"));
            tv_brand_intro_enname.setText(getArguments().getString("params_str3"));
            tv_brand_intro_web.setText(getArguments().getString("params_str4"));
            // The page comes from RichTextInfoUtil, called with the fixed type "6" and the stored
            // brand id, and its result is loaded as a URL.
            webview.loadUrl(RichTextInfoUtil.INSTANCE.getIntroductionRitchText("6", getArguments().getString("params_id")));
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_brand_intro;
    }

    @Override
    protected void stopLoad() {

    }

}
