/*
 * Full-screen popup that shows a shipment's tracking from a LogisticsVO. The header holds the
 * first item's image, the status, the carrier and the tracking number, and DeliveryPopAdapter
 * lists allTrackInfo below it. onCreate inflates the header, adds it to the adapter, fills it in
 * and wires up the copy, dial and back buttons. The constructor argument is stored in mLogisticsVO
 * by init. The lazy adapter reads the same object.
 */
package com.welmedor.app.activity.my.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welmedor.app.R
import com.welmedor.app.bean.LogisticsVO
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.RoundAngleImageView
import com.welmedor.app.widget.RoundImageView
import com.lxj.xpopup.impl.FullScreenPopupView

class DeliveryBottomPop(context: Context, mLogisticsVO: LogisticsVO) :
    FullScreenPopupView(context) {
    /**
     * The adapter is lazy, so it is first built in onCreate, after init has run.
     */
    private val mAdapter by lazy { DeliveryPopAdapter(mLogisticsVO.allTrackInfo) }
    /**
     * This empty default is replaced in init by the constructor argument.
     */
    private var mLogisticsVO = LogisticsVO()

    init {
        this.mLogisticsVO = mLogisticsVO
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_delivery
    }

    override fun onCreate() {
        super.onCreate()
        val headerView = LayoutInflater.from(context).inflate(
            R.layout.layout_pop_delivery_header,
            null,
            false
        )
        findViewById<RecyclerView>(R.id.ry_pop_delivery).layoutManager =
            LinearLayoutManager(context)
        mAdapter.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.ry_pop_delivery).adapter = mAdapter
        val img_pop_delivery_brand =
            headerView.findViewById<RoundAngleImageView>(R.id.img_pop_delivery_brand)
        // The header image is set only when there is at least one item. With no items, the view
        // keeps its layout default.
        if (!mLogisticsVO.itemVoList.isEmpty()) {
            var itemIcons = mutableListOf<String>()
            var itemIcon = mLogisticsVO.itemVoList[0].itemIcon
            if (itemIcon != null) {
                // itemIcon is split on ';' and only the first entry is shown. For example, "a;b"
                // shows "a".
                for (s in itemIcon.split(";")) {
                    itemIcons.add(s)
                }
            }
            // Without an icon the default image is shown
            GlideUtil.setImage(itemIcons.getOrElse(0) { "" }, img_pop_delivery_brand, R.mipmap.default_img)
        }
        headerView.findViewById<TextView>(R.id.tv_pop_delivery_status).text = mLogisticsVO.statusDesc
        GlideUtil.setImage(
            "",
            headerView.findViewById<RoundImageView>(R.id.img_pop_delivery_icon),
            R.mipmap.default_img
        )
        // This reads as company, a full-width colon, the tracking code and a trailing space.
        headerView.findViewById<TextView>(R.id.tv_pop_delivery_order).text =
            mLogisticsVO.logisticsCompany + "：" + mLogisticsVO.logisticsCode + " "

        headerView.findViewById<Button>(R.id.btn_pop_delivery_copy).setOnClickListener {
            // This copies only logisticsCode to the clipboard.
            XUtils.copyToClipboard(
                "",
                mLogisticsVO.logisticsCode,
                context
            )
        }
        headerView.findViewById<ImageView>(R.id.img_pop_delivery_call).setOnClickListener {
            // ACTION_DIAL opens the dialer with the number already filled in. It does not place
            // the call, so no call permission is needed.
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "123456")))
        }
        findViewById<ImageView>(R.id.img_pop_delivery_back).setOnClickListener { dismiss() }
    }


    /**
     * setOnPayListener stores this callback, but nothing in this class calls it.
     */
    var lisenter: (String) -> Unit = {}
    fun setOnPayListener(e: (String) -> Unit) {
        lisenter = e
    }

}
