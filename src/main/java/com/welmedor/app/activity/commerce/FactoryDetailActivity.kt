/*
 * Shows one factory's details for the id in the "params_id" extra. onCreate shows a progress
 * indicator, loads an intro web page built from "8" and the id, and requests the detail record.
 * When the record arrives, initDate fills the logo, name, category tags, city line, brand list and
 * rotating banner, and wires the service button to the record's customer service info. The service
 * button therefore does nothing from this file until the detail has loaded.
 */
package com.welmedor.app.activity.commerce

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmedor.app.R
import com.welmedor.app.adapter.RetailBrandAdapter
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.FactoryDetailVo
import com.welmedor.app.bean.RotateImages
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.AddFriendUtil
import com.welmedor.app.util.BannerFillUtil
import com.welmedor.app.util.FlexBoxFillUtil
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.RichTextInfoUtil
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_factory_detail.*

/**
 * 工厂详情
 */
class FactoryDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_factory_detail)

        initHeadView("工厂详情")

        processShow()
        // The progress indicator closes after a fixed 1000 ms, whether or not the detail request
        // has finished.
        Handler(Looper.getMainLooper()).postDelayed({
            processDismiss()
        }, 1000)

        webview_factory.loadUrl(RichTextInfoUtil.getIntroductionRitchText("8", intent.getStringExtra("params_id")))


        // The id may be null when the extra is missing. It is sent as a nullable map value under
        // "id".
        getFactoryDetail(intent.getStringExtra("params_id"))

    }

    private fun getFactoryDetail(id: String?) {
        HttpCall.getInstance(mActivity)?.run {
            getFactoryDetail(mutableMapOf<String, String?>().apply {
                put("id",id)
            },object : io.reactivex.Observer<FactoryDetailVo> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(factoryDetailVo: FactoryDetailVo) {
                    initDate(factoryDetailVo)
                }

                override fun onError(e: Throwable) {
                    // Only failures that are not HttpCall.ApiException show the load-failure
                    // toast.
                    if (e !is HttpCall.ApiException) Toast.makeText(this@FactoryDetailActivity, "加载失败", Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }

            })
        }
    }

    // Rebuilds every detail view from the record. The flex box is cleared before the tags are
    // added, so calling this again does not duplicate tags.
    private fun initDate(factoryDetailVo: FactoryDetailVo){
        GlideUtil.setImage(factoryDetailVo.factoryImage,iv_factory_detail_logo,R.mipmap.default_img)
        tv_factory_detail_name.text = factoryDetailVo.factoryName

        /**
         * 生意下标签
         */
        flex_factory_detail.removeAllViews()
        // An empty categoryList leaves the flex box empty after the clear above.
        if (factoryDetailVo.categoryList.isNotEmpty()){
            for (s in factoryDetailVo.categoryList) {

                flex_factory_detail.addView(FlexBoxFillUtil.createTextView(s,R.color.black,R.drawable.bg_gary666_radius_20dp_nocontent,mActivity))
            }
        }


        /**
         * 所在城市
         */
        var place =""
        if (factoryDetailVo.cityList.isNotEmpty()){
            for (s in factoryDetailVo.cityList) {
                // Each city is followed by one space. For example, ["A", "B"] gives "A B ", and an
                // empty list leaves the text as "".
                place = "$place$s "
            }
        }
        tv_factory_detail_place.text = place

        /**
         * 品牌和线上店铺
         */
        ry_factory_detail_name.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL, false)
        // The horizontal list gets a new adapter over brandList on each call.
        ry_factory_detail_name.adapter = RetailBrandAdapter(factoryDetailVo.brandList)

        /**
         * 客服信息
         */
        btn_factory_detail_service.setOnClickListener{
            // A new dialog instance is created on each tap. The listener captures this
            // factoryDetailVo, so a later initDate call replaces it with the new record.
            val shareInfoDialog = ShareInfoDialogFragment.getInstance()
            shareInfoDialog.show(supportFragmentManager, "")
            shareInfoDialog.setOnShareInfoClick(object : ShareInfoDialogFragment.OnShareInfoCLick{
                override fun OnAppClick() {
                    if (addNotLoginInterceptor()) {
                        // The accountId is passed to AddFriendUtil without an emptiness check,
                        // unlike the consult screen.
                        AddFriendUtil.addFriend(this@FactoryDetailActivity, factoryDetailVo.customerServiceVO.accountId)
                    }
                }

                override fun OnWxClick() {
                    startActivity(Intent(this@FactoryDetailActivity,WechatServiceActivity::class.java).putExtra("params_id",factoryDetailVo.customerServiceVO.wechat).putExtra("params_str",factoryDetailVo.customerServiceVO.wechatCode))
                }

            })

        }


        /**
         * 旋转木马 图片
         */
        val factoryRotation = factoryDetailVo.factoryRotation
        // When factoryRotation is null or empty, the banner is never initialized.
        if (!factoryRotation.isNullOrEmpty()) {
            var bannerLists = mutableListOf<RotateImages>()
            // The URLs are split on ";". For example, "a.jpg;b.jpg" becomes two RotateImages, one
            // for each URL.
            factoryDetailVo.factoryRotation?.split(";")?.forEach {
                var rotateImages = RotateImages()
                rotateImages.imgUrl = it
                bannerLists.add(rotateImages)
            }
            BannerFillUtil.initBanner(banner_factory_detail, bannerLists)
            // With one image, looping and the page indicator are turned off.
            if (bannerLists.size == 1){
                banner_factory_detail.setCanLoop(false)
                banner_factory_detail.setPointViewVisible(false)
            }
        }

    }

}
