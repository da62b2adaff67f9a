/*
 * Shows one product's details: onCreate reads the "params_id" extra, starts a detail request
 * through HttpCall and binds the views. When the GoodsDetailVo arrives, initData fills the image
 * carousel, the text fields and the web view. The observer acts only in onNext and onError;
 * subscription and completion carry no work. The id extra is read again for the request map and
 * for the rich-text page URL, so the screen depends on the launching intent carrying it.
 */
package com.welmedor.app.activity.commerce;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.library.util.XLog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.GoodsDetailVo;
import com.welmedor.app.bean.RotateImages;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.BannerFillUtil;
import com.welmedor.app.util.RichTextInfoUtil;
import com.welmedor.app.widget.ScrollWebView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:商品详情界面
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the introduction page whose URL RichTextInfoUtil builds from type "1" and the product
     * id.
     */
    private ScrollWebView webview_goodsdetail;
    private ImageView ivBack;
    private ConvenientBanner banner;
    //商品标题
    private TextView goodsTitle;
    //商品原产地
    private TextView goodsCountry;
    //商品分类
    private TextView goodsType;
    //商品牌子
    private TextView goodsBrand;
    //商品规格
    private TextView goodsSpec;
    //商品有效期
    private TextView goodsDate;
    //商品功效
    private TextView goodsFunc;
    //适用肤质
    private TextView goodsSkin;
    //产品优势
    private TextView goodsRichTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Starts the request with the id extra; the result comes back through the observer built
        // in getGoodsDetail.
        getGoodsDetail(getIntent().getStringExtra("params_id"));
        findViews();
    }

    private void findViews(){
        ivBack = findViewById(R.id.iv_goods_detail_back);
        ivBack.setOnClickListener(this);

        banner = findViewById(R.id.branner_goods_detail);
        goodsTitle = findViewById(R.id.tv_goods_detail_title);
        goodsCountry = findViewById(R.id.tv_goods_detail_country);
        goodsType = findViewById(R.id.tv_goods_detail_type);
        goodsBrand = findViewById(R.id.tv_goods_detail_brand);
        goodsSpec = findViewById(R.id.tv_goods_detail_spec);
        goodsDate = findViewById(R.id.tv_goods_detail_date);
        goodsFunc = findViewById(R.id.tv_goods_detail_function);
        goodsSkin = findViewById(R.id.tv_goods_detail_skin);
        goodsRichTv = findViewById(R.id.tv_goods_detail_richtext);
        webview_goodsdetail = findViewById(R.id.webview_goodsdetail);
    }

    private void getGoodsDetail(String params_id) {
        HttpCall netCall = HttpCall.getInstance(mActivity);

        // When HttpCall returns no instance, no request is made and the screen keeps its empty
        // layout.
        if (netCall != null) {
            Observer<GoodsDetailVo> observer = new Observer<GoodsDetailVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onNext(GoodsDetailVo vo) {
                    initData(vo);
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "getGoodsDetail error: " + e);
                    // Errors of type HttpCall.ApiException get no toast here; any other failure,
                    // such as a network error, shows the generic load-failed message.
                    if (!(e instanceof HttpCall.ApiException)) {
                        Toast.makeText(GoodsDetailActivity.this, "商品详情加载失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {
                }
            };
            Map map = new HashMap();
            map.put("id",getIntent().getStringExtra("params_id"));
            netCall.getGoodsDetail(map,observer);
        }
    }

    /**
     * picUrl is a semicolon-separated list: "a.jpg;b.jpg" yields two RotateImages. A null or empty
     * string yields an empty list, which is still passed to the banner.
     */
    private void initData(GoodsDetailVo vo){
        List<RotateImages> rotateImages = new ArrayList<>();
        if(vo.getPicUrl()!=null && vo.getPicUrl().length()>0){
            String[] picUrlArr = vo.getPicUrl().split(";");
            for (int i = 0; i < picUrlArr.length; i++) {
                String url = picUrlArr[i];
                RotateImages rotateImage = new RotateImages();
                rotateImage.setImgUrl(url);
                rotateImages.add(rotateImage);
            }
        }

        BannerFillUtil.initBanner(banner,rotateImages);
        // With exactly one image, looping and the page indicator are switched off because there is
        // nothing to page through.
        if(rotateImages!=null&&rotateImages.size()==1){
            banner.setCanLoop(false);
            banner.setPointViewVisible(false);
        }

        goodsTitle.setText(vo.getTitle());
        goodsCountry.setText(vo.getOrigin());
        goodsType.setText(vo.getCategoryName());
        goodsBrand.setText(vo.getBrandName());
        goodsSpec.setText(vo.getSpecs());
        goodsDate.setText(vo.getGuaranteePeriod());
        goodsFunc.setText(vo.getProductEfficacy());
        goodsSkin.setText(vo.getSkinType());
        // Type "1" selects the product introduction; the net-red detail screen passes "4" with the
        // same id scheme.
        webview_goodsdetail.loadUrl(RichTextInfoUtil.INSTANCE.getIntroductionRitchText("1",getIntent().getStringExtra("params_id")));
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, so any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.iv_goods_detail_back:
                finish();
                break;
        }
    }
}
