/*
 * Shows tracking for one package. start() serializes a LogisticsVO to JSON under "params_str", and
 * onCreate parses it back. It then fills a header view with the first item's image and name, the
 * status, the carrier and the tracking code, and lists allTrackInfo below the header through
 * DeliveryPopAdapter. The header also lets the user copy the tracking code and open the dialer.
 */
package com.welmedor.app.activity.my.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.LogisticsVO
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.RoundAngleImageView
import com.welmedor.app.widget.RoundImageView

/**
 * 物流信息
 */

class DeliveryInfoActivity : BaseActivity() {

    private var mLogisticsVO: LogisticsVO = LogisticsVO()
    /**
     * Lazy, so the adapter takes allTrackInfo from whatever mLogisticsVO holds at first access.
     * That access must come after the intent is parsed, or the list would come from the empty
     * default instance.
     */
    private val mAdapter: DeliveryPopAdapter by lazy {
        DeliveryPopAdapter(
            mLogisticsVO.allTrackInfo
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_delivery)
        mLogisticsVO =
            GsonUtil.json2T(intent.getStringExtra("params_str"), LogisticsVO::class.java)

        var headerview =
            LayoutInflater.from(this).inflate(R.layout.layout_pop_delivery_header, null, false)
        findViewById<RecyclerView>(R.id.ry_pop_delivery).layoutManager = LinearLayoutManager(this)
        // This is the first use of mAdapter, after mLogisticsVO was replaced above. The header
        // takes position 0, which DeliveryPopAdapter relies on to mark position 1 as the latest
        // entry.
        mAdapter.addHeaderView(headerview)
        findViewById<RecyclerView>(R.id.ry_pop_delivery).adapter = mAdapter

        var mImgPopDeliveryBrand: RoundAngleImageView =
            headerview.findViewById(R.id.img_pop_delivery_brand)

        // With no items, the brand image and name keep their layout defaults.
        if (mLogisticsVO.itemVoList.isNotEmpty()) {
            // itemIcon holds several image urls separated by ";", the first one is shown
            var listImg :MutableList<String> = ArrayList()
            // itemIcon may be null here, which leaves listImg empty; hence firstOrNull with ""
            // below rather than listImg[0].
            mLogisticsVO.itemVoList[0].itemIcon?.split(";")?.forEach {
                listImg.add(it)
            }
            GlideUtil.setImage(listImg.firstOrNull() ?: "", mImgPopDeliveryBrand, R.mipmap.default_img)
            headerview.findViewById<TextView>(R.id.tv_pop_delivery_name).text =
                mLogisticsVO.itemVoList[0].itemName
        }
        headerview.findViewById<TextView>(R.id.tv_pop_delivery_status).text =
            mLogisticsVO.statusDesc
        GlideUtil.setImage(
            "",
            headerview.findViewById<RoundImageView>(R.id.img_pop_delivery_icon),
            R.drawable.ic_deliver
        )
        // Carrier and code are joined by a full-width colon and followed by a trailing space, e.g.
        // company "SF" and code "123" give "SF：123 ".
        headerview.findViewById<TextView>(R.id.tv_pop_delivery_order).text =
            mLogisticsVO.logisticsCompany + "：" + mLogisticsVO.logisticsCode + " "

        headerview.findViewById<Button>(R.id.btn_pop_delivery_copy).setOnClickListener {
            XUtils.copyToClipboard("", mLogisticsVO.logisticsCode, this@DeliveryInfoActivity)
        }

        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
        // number is fixed, not taken from mLogisticsVO.
        headerview.findViewById<ImageView>(R.id.img_pop_delivery_call).setOnClickListener {
            //用intent启动拨打电话
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")));
        }


        // 返回
        findViewById<ImageView>(R.id.img_pop_delivery_back).setOnClickListener {
            finish()
        }

    }

    companion object {
        /**
         * The VO travels as a JSON string, so onCreate reads it back with GsonUtil.json2T under
         * the same "params_str" key.
         */
        fun start(mContext: Context, mLogisticsVO: LogisticsVO) {
            mContext.startActivity(
                Intent(
                    mContext,
                    DeliveryInfoActivity::class.java
                ).apply {
                    putExtra("params_str", GsonUtil.Object2Json2(mLogisticsVO))
                })
        }

    }

}
