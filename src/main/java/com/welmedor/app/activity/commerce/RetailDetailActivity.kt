/*
 * Shows one retail record, keyed by the "params_id" intent extra. onCreate sets the layout and
 * header and starts the request; fillActivity renders the result, and failures show a toast unless
 * they are HttpCall.ApiException. fillActivity sets the logo, name, monthly sales and city line,
 * and rebuilds the category tags. It then sets up a horizontal brand list with an empty-state view
 * and a vertical platform list whose copy button puts that row's link on the clipboard. The
 * service button opens a dialog whose two handlers both stop with a toast when the record has no
 * customer-service info.
 */
package com.welmedor.app.activity.commerce

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.welmedor.app.R
import com.welmedor.app.adapter.RetailBrandAdapter
import com.welmedor.app.adapter.RetailFlatAdapter
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.RetailVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.AddFriendUtil
import com.welmedor.app.util.FlexBoxFillUtil
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_retail_detail.*

class RetailDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retail_detail)
        initHeadView("零售详情")
        // Unlike ResearchDetailActivity, no progress indicator is shown around this request.
        getRetailDetail(intent.getStringExtra("params_id"))
    }

    // The id is sent in a one-entry map under "id". onNext passes the record straight to
    // fillActivity, while onSubscribe and onComplete do nothing.
    private fun getRetailDetail(id: String?) {
        HttpCall.getInstance(this)?.getRetailDetail(HashMap<String, Any?>().apply {
            put("id", id)
        }, object : Observer<RetailVo> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(retailVo: RetailVo) {
                fillActivity(retailVo)
            }

            override fun onError(e: Throwable) {
                // HttpCall.ApiException gets no toast here, so only other failures show this
                // message.
                if (e !is HttpCall.ApiException) XUtils.showFailureToast("获取零售详情失败")
            }
            override fun onComplete() {}
        })
    }

    private fun fillActivity(retailVo: RetailVo) {
        GlideUtil.setImage(retailVo.iconUrl, iv_retail_detail_logo, R.mipmap.default_img)
        tv_retail_detail_name.text = retailVo.name
        tv_retail_detail_sales.text = "月销量：${retailVo.monthSales}"
        var area = ""
        // Each city name is followed by a space: [A, B] gives "A B ", and an empty list leaves the
        // field as an empty string.
        for (s in retailVo.cityNameList) {
            area = "$area$s "
        }
        tv_retail_detail_place.text = area

        /**
         * 添加一组标签 现在使用的是view
         */
        flex_retail_detail_tags.removeAllViews()
        // This runs after removeAllViews, so a second render replaces the tags rather than
        // appending them.
        for (category in retailVo.mainCategoryList) {
            flex_retail_detail_tags.addView(FlexBoxFillUtil.createTextView(category,R.color.black,R.drawable.bg_gary666_radius_20dp_nocontent,mActivity))
        }
        /**
         * 填充品牌模块
         * */
        val noBrandEmpty = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The view is inflated with a null root, which is why MATCH_PARENT layout params are
        // assigned by hand two lines below.
        val noBrandLayout = LayoutInflater.from(this).inflate(R.layout.common_layout_null_info_error, null)
        noBrandLayout.findViewById<TextView>(R.id.tv_empty_msg).text = "暂无售卖产品"
        noBrandLayout.layoutParams = noBrandEmpty
        ry_retail_detail_brands.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        val brandAdapter = RetailBrandAdapter(retailVo.simpleBrandVOList)
        // The adapter displays noBrandLayout when simpleBrandVOList has no items.
        brandAdapter.setEmptyView(noBrandLayout)
        ry_retail_detail_brands.adapter = brandAdapter
        /**
         *  填充平台售卖信息
         * */

        ry_retail_detail_plat.layoutManager = LinearLayoutManager(mActivity)
        val flatAdapter = RetailFlatAdapter(retailVo.shopPlatformVOList)
        ry_retail_detail_plat.adapter = flatAdapter

        // Only the copy child view is handled. position indexes shopPlatformVOList, the same list
        // given to the adapter, so the copied link belongs to the tapped row.
        flatAdapter.setOnItemChildClickListener(){
            adapter, view, position ->
            when(view.id){
                R.id.tv_item_retailflat_copy->{
                    // The clipboard label is passed as an empty string; only the link is copied.
                    XUtils.copyToClipboard("",retailVo.shopPlatformVOList[position].link,mActivity)
                }
            }
        }

        btn_retail_detail_service.setOnClickListener {
            val shareInfoDialog = ShareInfoDialogFragment.getInstance()
            shareInfoDialog.show(supportFragmentManager,"")
            shareInfoDialog.setOnShareInfoClick(object :ShareInfoDialogFragment.OnShareInfoCLick{
                override fun OnWxClick() {
                    // A missing customerServiceVO stops here with a toast before any of its fields
                    // are read for the WeChat screen.
                    if (retailVo.customerServiceVO == null) {
                        XUtils.showFailureToast("暂无客服信息")
                        return
                    }
                    startActivity(Intent(this@RetailDetailActivity,WechatServiceActivity::class.java).apply {
                        putExtra("params_id", retailVo.customerServiceVO.wechat)
                        putExtra("params_str",retailVo.customerServiceVO.wechatCode)
                    })
                }

                override fun OnAppClick() {
                    // The login check runs before the null check, so a logged-out user is
                    // intercepted first even when the record has no service info.
                    if (addNotLoginInterceptor()) {
                        if (retailVo.customerServiceVO == null) {
                            XUtils.showFailureToast("暂无客服信息")
                            return
                        }
                           AddFriendUtil.addFriend(this@RetailDetailActivity,retailVo.customerServiceVO.accountId)
                    }
                }


            })
        }


    }

}
