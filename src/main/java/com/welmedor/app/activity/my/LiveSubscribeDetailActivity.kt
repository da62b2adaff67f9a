/*
 * Shows one live-stream appointment. The title comes at once from the JSON passed by the list
 * screen. The image, both times and the customer-service WeChat text come from a detail request
 * keyed by the appointment id. onCreate parses the extra and stores the id in liveAppointmentId,
 * and only then calls getLiveAppointmentDetail, which reads that field. The copy button copies
 * whatever updateUI last wrote into the WeChat TextView.
 */
package com.welmedor.app.activity.my

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.LiveAppointmentVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LiveSubscribeDetailActivity : BaseActivity() {

    /**
     * Kept as a string because the request map sends it as text; it holds no id until onCreate
     * fills it from the parsed extra.
     */
    private var liveAppointmentId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_subscribe_detail)
        var liveAppointmentVO = GsonUtil.json2T(intent.getStringExtra("params_str"),LiveAppointmentVO::class.java)
        initHeadView(liveAppointmentVO.name)
        // Must run before getLiveAppointmentDetail below, which puts this value into the request
        // map.
        liveAppointmentId = liveAppointmentVO.liveAppointmentId.toString()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_live_sub_detail_copy).setOnClickListener {
            // Until the detail response arrives, or if it set no WeChat text, the TextView is
            // empty and this guard shows a failure toast instead of copying.
            if(findViewById<TextView>(R.id.tv_live_sub_detail_wx).text.toString().length == 0){
                XUtils.showFailureToast("无法获取到客服微信")
                return@setOnClickListener
            }
            XUtils.copyToClipboard("",findViewById<TextView>(R.id.tv_live_sub_detail_wx).text.toString(),mActivity)
        }
       getLiveAppointmentDetail()
    }
    private fun getLiveAppointmentDetail() {
        var httpCall = HttpCall.getInstance(mActivity)
        if (httpCall != null) {
            val observer = object : Observer<LiveAppointmentVO> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(liveAppointmentVO: LiveAppointmentVO) {
                    updateUI(liveAppointmentVO)
                }
                // Errors show nothing here, so the screen keeps only the title set from the extra
                // and the copy guard above keeps rejecting.
                override fun onError(e: Throwable) {
                }
            }
            val map = hashMapOf<String,Any>()
            map["liveAppointmentId"] = liveAppointmentId
            httpCall.getLiveAppointmentDetail(map, observer)
        }
    }

    /**
     * Overwrites the image, sign-up time, live time and WeChat text with the server values;
     * default_img is passed to GlideUtil as the fallback resource.
     */
    private fun updateUI(liveAppointmentVO: LiveAppointmentVO) {
        GlideUtil.setImage(liveAppointmentVO.imgUrl, findViewById<ImageView>(R.id.img_live_sub_detail), R.mipmap.default_img)
        findViewById<TextView>(R.id.tv_live_sub_detail_time_signup).text = liveAppointmentVO.operationTime
        findViewById<TextView>(R.id.tv_live_sub_detail_time_live).text = liveAppointmentVO.activityTime
        findViewById<TextView>(R.id.tv_live_sub_detail_wx).text = liveAppointmentVO.customerServiceWeChat

    }
}
