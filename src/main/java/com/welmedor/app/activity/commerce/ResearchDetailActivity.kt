/*
 * Shows one research record, keyed by the "params_id" intent extra. onCreate sets the layout and
 * header, shows a progress indicator and starts the HttpCall request. When a record arrives,
 * initDate fills the logo, name, city line, counts, category tags, image banner and web view. It
 * also wires the service button to a dialog whose two choices open the WeChat service screen or,
 * after a login check, add the service account as a friend. The same extra is read again when
 * building the web page URL.
 */
package com.welmedor.app.activity.commerce

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.ResearchDetailVo
import com.welmedor.app.bean.RotateImages
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.AddFriendUtil
import com.welmedor.app.util.BannerFillUtil
import com.welmedor.app.util.FlexBoxFillUtil
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.RichTextInfoUtil
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_research_detail.*

class ResearchDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_research_detail)
        initHeadView("研发详情")
        processShow()
        // The indicator is dismissed one second later on the main looper whether or not the
        // request has returned; onError also dismisses it.
        Handler(Looper.getMainLooper()).postDelayed({ processDismiss() }, 1000)
        getResearchDetail(intent.getStringExtra("params_id"))
    }

    // The id goes into a one-entry map under "id", even when it is null. Results come back through
    // the Observer: onNext renders the record, and onError shows a toast only for errors that are
    // not HttpCall.ApiException.
    private fun getResearchDetail(id: String?) {
        HttpCall.getInstance(mActivity)?.getResearchDetail(HashMap<String, Any?>().apply {
            put("id", id)
        }, object : Observer<ResearchDetailVo> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(researchDetailVo: ResearchDetailVo) {
                initDate(researchDetailVo)
            }
            override fun onError(e: Throwable) {
                processDismiss()
                if (e !is HttpCall.ApiException) Toast.makeText(this@ResearchDetailActivity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            override fun onComplete() {}
        })
    }

    private fun initDate(researchDetailVo: ResearchDetailVo) {
        GlideUtil.setImage(researchDetailVo.researchImage, iv_research_detail_logo, R.mipmap.default_img)
        tv_research_detail_name.text = researchDetailVo.researchName
        // Each city name is followed by a space, so [A, B] becomes "A B "; an empty list leaves
        // the field as an empty string.
        var place = ""
        if (!researchDetailVo.cityList.isEmpty()) {
            for (city in researchDetailVo.cityList) {
                place = "$place$city "
            }
        }
        tv_research_detail_place.text = place
        tv_research_detail_staffs.text = researchDetailVo.memberNumber
        tv_research_detail_formula.text = researchDetailVo.formulaNumber
        tv_research_detail_brands.text = researchDetailVo.brandNumber
        tv_research_detail_capacity.text = researchDetailVo.dailyOutput


        // Clearing first means a second render replaces the tags instead of appending them; each
        // category becomes one styled TextView.
        flex_research_detail_tags.removeAllViews()
        if (!researchDetailVo.categoryList.isEmpty()) {
            for (category in researchDetailVo.categoryList) {
                flex_research_detail_tags.addView(FlexBoxFillUtil.createTextView(category, R.color.black, R.drawable.bg_gary666_radius_20dp_nocontent, mActivity))
            }
        }


        // The listener captures this researchDetailVo, and setting it again replaces the old one,
        // so the dialog always uses the most recently rendered record.
        btn_research_detail_service.setOnClickListener {

            val shareInfoDialog = ShareInfoDialogFragment.getInstance()
            shareInfoDialog.show(supportFragmentManager,"")
            shareInfoDialog.setOnShareInfoClick(object :ShareInfoDialogFragment.OnShareInfoCLick{
                override fun OnWxClick() {
                    startActivity(Intent(this@ResearchDetailActivity,WechatServiceActivity::class.java).apply {
                        putExtra("params_id", researchDetailVo.customerServiceVO.wechat)
                        putExtra("params_str",researchDetailVo.customerServiceVO.wechatCode)
                    })
                }

                override fun OnAppClick() {
                    // addNotLoginInterceptor gates the friend request, which only proceeds on a
                    // true result.
                    if (addNotLoginInterceptor()) {
                        AddFriendUtil.addFriend(this@ResearchDetailActivity,researchDetailVo.customerServiceVO.accountId)
                    }
                }


            })

        }
        //超过一张图片的做成轮廓样式 暂时只检测非空 没有把控设计规则
        if (!researchDetailVo.researchRotation.isNullOrEmpty()) {
            val imageList: MutableList<RotateImages> = ArrayList<RotateImages>()
            // Rotation URLs are separated by ';', so "a;b" yields two banner images; the null or
            // empty case is excluded by the check above.
            for (s in researchDetailVo.researchRotation?.split(";") ?: emptyList()) {
                imageList.add(RotateImages().apply {
                    imgUrl = s
                })
            }
            BannerFillUtil.initBanner(banner_research_detail, imageList)

            // With a single image, looping and the page indicator are turned off.
            if (imageList.size == 1) {
                banner_research_detail.setCanLoop(false)
                banner_research_detail.setPointViewVisible(false)
            }


        }


        webview.setBackgroundColor(Color.TRANSPARENT)
        // The introduction page URL is built from the constant "7" and the params_id extra, not
        // from any field of the fetched record.
        webview.loadUrl(RichTextInfoUtil.getIntroductionRitchText("7",intent.getStringExtra("params_id")))

    }


}
