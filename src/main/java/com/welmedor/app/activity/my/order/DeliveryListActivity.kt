/*
 * Lists every package of an order. start() puts the LogisticsVO list as JSON under "params_str",
 * and onCreate parses it with GsonUtil.toList and hands it to DeliveryListAdapter via setNewData.
 * Child clicks registered in the adapter's convert either open DeliveryInfoActivity for that
 * package or copy its tracking code.
 */
package com.welmedor.app.activity.my.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.LogisticsVO
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils

class DeliveryListActivity : BaseActivity() {

    private val mAdapter: DeliveryListAdapter by lazy {
        // Created with null data; rows come only from setNewData in onCreate.
        DeliveryListAdapter(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deliverylist)
        initHeadView("物流列表")

        // JSON list written by start() under the same "params_str" key.
        var mLogisticsVOList = GsonUtil.toList(intent.getStringExtra("params_str"),LogisticsVO::class.java)

        findViewById<RecyclerView>(R.id.ry_del_list_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ry_del_list_list).adapter = mAdapter
        mAdapter.setNewData(mLogisticsVOList)
        mAdapter.run {
            // Fires only for the view ids passed to addOnClickListener in
            // DeliveryListAdapter.convert. position indexes mAdapter.data directly, since this
            // list has no header view.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.cl_item_delivery_list_center -> {
                        // mContext here is the adapter's own context, resolved through run.
                        DeliveryInfoActivity.start(mContext,mAdapter.data[position])
                    }
                    R.id.img_item_delivery_list_copy -> {
                        XUtils.copyToClipboard("", mAdapter.data[position].logisticsCode,this@DeliveryListActivity)
                    }
                }
            }
        }
    }


    companion object {
        /**
         * Both overloads build the same intent. A caller holding an Activity gets this one,
         * because Kotlin picks the more specific parameter type.
         */
        fun start(activity: Activity, list : List<LogisticsVO>) {
            activity.startActivity(
                Intent(
                    activity,
                    DeliveryListActivity::class.java
                ).putExtra("params_str", GsonUtil.Object2Json2(list))
            )
        }
        fun start(activity: Context, list : List<LogisticsVO>) {
            activity.startActivity(
                Intent(
                    activity,
                    DeliveryListActivity::class.java
                ).putExtra("params_str", GsonUtil.Object2Json2(list))
            )
        }

    }

}
