/*
 * Loads carousel images for a page type from the server, fills a ConvenientBanner with them, and
 * sends taps on a slide to the screen that slide links to. getBannerInfo asks
 * HttpCall.rotatingImagesList for the page's images. It fills the banner with initBanner2 for page
 * type 1 and with initBanner for every other type. It then installs a click listener that passes
 * the tapped slide's linkType and linkUrl to jumpPageByType. jumpPageByType maps the link type to
 * a detail activity and passes the link data as an id, a title or an H5 parameter.
 */
package com.welmedor.app.util

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.base.library.util.XLog
import com.bigkoo.convenientbanner.ConvenientBanner
import com.welmedor.app.activity.commerce.BrandDetailInfoActivity
import com.welmedor.app.activity.commerce.ConsultDetailActivity
import com.welmedor.app.activity.commerce.EventDetailActivity
import com.welmedor.app.activity.commerce.FactoryDetailActivity
import com.welmedor.app.activity.commerce.GoodsDetailActivity
import com.welmedor.app.activity.commerce.H5BannerActivity
import com.welmedor.app.activity.commerce.NetRedDetailActivity
import com.welmedor.app.activity.commerce.ResearchDetailActivity
import com.welmedor.app.activity.commerce.RetailDetailActivity
import com.welmedor.app.bean.RotateImages
import com.welmedor.app.http.HttpCall

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

object BannerJumpUtil {

    /**
     * The banner and the activity are captured by the response callbacks, so they are touched only
     * after the request returns.
     */
    fun getBannerInfo(pageType: Int,banner: ConvenientBanner<Any>, activity: AppCompatActivity) {
        HttpCall.getInstance(activity)?.let { httpCall ->
            httpCall.rotatingImagesList(
                HashMap<String, Any>().apply {
                    // Each pageType from 1 to 11 is sent as its own decimal string. For example,
                    // pageType 4 puts "type" to "4". Any other value leaves the map empty, so the
                    // request carries no "type" key.
                    when(pageType){
                        1 -> put("type","1")
                        2 -> put("type","2")
                        3 -> put("type","3")
                        4 -> put("type","4")
                        5 -> put("type","5")
                        6 -> put("type","6")
                        7 -> put("type","7")
                        8 -> put("type","8")
                        9 -> put("type","9")
                        10 -> put("type","10")
                        11 -> put("type","11")
                    }

                },
                object : Observer<List<RotateImages>> {
                    override fun onSubscribe(d: Disposable) {

                    }
                    override fun onNext(result: List<RotateImages>) {
                        when(pageType){
                            1 -> {
                                BannerFillUtil.initBanner2(banner, result)
                                // With a single image, looping and the page indicator are turned
                                // off, so the banner shows one static slide.
                                if (result.size == 1) {
                                    banner.setCanLoop(false)
                                    banner.setPointViewVisible(false)
                                }
                            }
                            else -> {
                                BannerFillUtil.initBanner(banner, result)
                                if (result.size == 1) {
                                    banner.setCanLoop(false)
                                    banner.setPointViewVisible(false)
                                }
                            }
                        }
                        // 设置点击事件
                        banner.setOnItemClickListener {
                            // The listener receives the tapped position and uses it to index the
                            // same result list that was used to fill the banner.
                            val linkType = result[it].linkType
                            val linkData = result[it].linkUrl
                            jumpPageByType(linkType,pageType,linkData,activity)
                        }

                    }

                    // A failed request is only logged. The banner is not filled and gets no click
                    // listener.
                    override fun onError(e: Throwable) {
                        XLog.i("BannerJumpUtil", "rotatingImagesList failed for type $pageType: $e")
                    }

                    override fun onComplete() {

                    }

                })
        }
    }

    /**
     * type is the slide's link type, pageType is the page the banner belongs to, and info is the
     * slide's link data.
     */
    fun jumpPageByType(
        type: Int,
        pageType: Int,
        info: String,
        activity: AppCompatActivity
    ){
        // Types outside 0 to 8 do nothing. Type 0 opens H5BannerActivity with info as
        // "params_str", a fixed "params_id" of 1 and the pageType as "params_title". Type 8 passes
        // info as "params_title" rather than "params_id".
        when(type){
            //0 H5跳转 1 活动 2 商品 3 品牌 4 网红 5 工厂 6 研究院 7 零售 8 资讯头条
            0 -> activity.startActivity(Intent(activity, H5BannerActivity::class.java).putExtra("params_str", info).putExtra("params_id", 1).putExtra("params_title", pageType))
            // Type 1 is launched through EventDetailActivity.start instead of an Intent built
            // here.
            1 -> EventDetailActivity.start(activity, info)
            2 -> activity.startActivity(Intent(activity, GoodsDetailActivity::class.java).putExtra("params_id", info))
            3 -> activity.startActivity(Intent(activity, BrandDetailInfoActivity::class.java).putExtra("params_id", info))
            4 -> activity.startActivity(Intent(activity, NetRedDetailActivity::class.java).putExtra("params_id", info))
            5 -> activity.startActivity(Intent(activity, FactoryDetailActivity::class.java).putExtra("params_id", info))
            6 -> activity.startActivity(Intent(activity, ResearchDetailActivity::class.java).putExtra("params_id", info))
            7 -> activity.startActivity(Intent(activity, RetailDetailActivity::class.java).putExtra("params_id", info))
            8 -> activity.startActivity(Intent(activity, ConsultDetailActivity::class.java).putExtra("params_title", info))
        }
    }

}
