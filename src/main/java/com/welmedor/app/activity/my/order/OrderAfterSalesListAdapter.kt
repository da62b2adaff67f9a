/*
 * Binds one after-sales row: brand name, product title and the first of the semicolon-separated
 * picture urls. It then switches on refundStatus to set the status labels, the refund amount
 * texts, and which of the undo and delete buttons are shown. The delete, undo and detail buttons
 * are registered as child clicks for the owning screen's listener.
 */
package com.welmedor.app.activity.my.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.RefundOrderListVO
import com.welmedor.app.util.GlideUtil

class OrderAfterSalesListAdapter(data: MutableList<RefundOrderListVO>?) :
    BaseQuickAdapter<RefundOrderListVO, BaseViewHolder>(
        R.layout.item_order_after_salest, data
    ) {
    override fun convert(helper: BaseViewHolder, item: RefundOrderListVO) {
        helper.setText(R.id.tv_item_order_after_sales_name, item.itemInfo.brandName)
        // Reset to visible before the status switch, since a recycled row last bound as REFUND
        // would otherwise keep it hidden.
        helper.setGone(R.id.ll_item_order_after_sales_state,true)
        when(item.refundStatus){
            "REFUND"->{
                helper.setText(R.id.tv_item_order_after_sales_status,"退款中")
                helper.setText(R.id.tv_item_order_after_sales_back_totalflg,"退款中")
                // A refundPrice of 12.5 gives "退款￥12.5".
                helper.setText(R.id.tv_item_order_after_sales_price,"退款"+"￥"+item.refundPrice)
                // Only REFUND hides this view; every other status shows it.
                helper.setGone(R.id.ll_item_order_after_sales_state,false)
                // For REFUND, delete is hidden and undo is shown.
                helper.setGone(R.id.btn_item_order_after_sales_delete,false)
                helper.setGone(R.id.btn_item_order_after_sales_apply_undo,true)
                helper.setText(R.id.tv_item_order_after_sales_back_total,item.refundPrice.toString())
            }
            "REFUND_CANAL"->{//撤销退款
                helper.setText(R.id.tv_item_order_after_sales_status,"退款撤销")
                helper.setText(R.id.tv_item_order_after_sales_back_totalflg,"退款撤销")
                helper.setText(R.id.tv_item_order_after_sales_price,"退款"+"￥"+item.refundPrice)
                // A cancelled refund hides undo and shows delete; REFUND_SUCCESS uses the same
                // pair, and REFUND_FAIL shows both.
                helper.setGone(R.id.btn_item_order_after_sales_apply_undo,false)
                helper.setGone(R.id.btn_item_order_after_sales_delete,true)
                helper.setText(R.id.tv_item_order_after_sales_back_total,item.refundPrice.toString())
            }
            "REFUND_FAIL"->{//退款失败
                helper.setText(R.id.tv_item_order_after_sales_status,"退款失败")
                helper.setText(R.id.tv_item_order_after_sales_back_totalflg,"退款失败")
                helper.setText(R.id.tv_item_order_after_sales_price,"退款"+"￥"+item.refundPrice)
                helper.setGone(R.id.btn_item_order_after_sales_apply_undo,true)
                helper.setGone(R.id.btn_item_order_after_sales_delete,true)
                helper.setText(R.id.tv_item_order_after_sales_back_total,item.refundPrice.toString())
            }
            "REFUND_SUCCESS"->{//退款成功
                helper.setText(R.id.tv_item_order_after_sales_status,"退款成功")
                helper.setText(R.id.tv_item_order_after_sales_back_totalflg,"退款成功")
                helper.setText(R.id.tv_item_order_after_sales_price,"退款"+"￥"+item.refundPrice)
                helper.setGone(R.id.btn_item_order_after_sales_apply_undo,false)
                helper.setGone(R.id.btn_item_order_after_sales_delete,true)
                // Only this status prefixes the total with the status text, e.g. "退款成功￥12.5"; the
                // other three statuses show refundPrice alone.
                helper.setText(R.id.tv_item_order_after_sales_back_total,"退款成功"+"￥"+item.refundPrice)
            }
        }
        helper.setText(R.id.tv_item_order_after_sales_goodsname, item.itemInfo.title)
        // With a null or empty picUrl nothing is loaded and the image view shows the default
        // image.
        if (!item.itemInfo.picUrl.isNullOrEmpty()){
            // picUrl holds several image urls separated by ";", the first one is shown
            val listImg :MutableList<String> = ArrayList()
            // Splitting a non-empty string gives at least one element, so listImg[0] exists.
            item.itemInfo.picUrl?.split(";")?.forEach {
                listImg.add(it)
            }
            GlideUtil.setImage(
                listImg[0],
                helper.getView<ImageView>(R.id.img_item_order_after_goods),
                R.mipmap.default_img
            )
        } else {
            GlideUtil.setImage("", helper.getView<ImageView>(R.id.img_item_order_after_goods), R.mipmap.default_img)
        }
        // These three ids are reported, with the row position, to the listener set through
        // setOnItemChildClickListener on this adapter.
        helper.addOnClickListener(R.id.btn_item_order_after_sales_delete)
        helper.addOnClickListener(R.id.btn_item_order_after_sales_apply_undo)
        helper.addOnClickListener(R.id.btn_item_order_after_sales_detail)
    }
}
