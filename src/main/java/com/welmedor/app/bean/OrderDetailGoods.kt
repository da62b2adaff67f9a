package com.welmedor.app.bean

/**
 * One goods row of an order; built with named arguments by the refund screens.
 */
data class OrderDetailGoods(
    var orderDetailId: String? = null,
    var liveItemId: String? = null,
    var picUrl: String? = null,
    var title: String? = null,
    var itemPrice: String? = null,
    var itemCount: String? = null,
    var dealWithPrice: String? = null,
    var postagePrice: String? = null,
    var detailStatus: String? = null,
    var afterSalesId: String? = null,
    var afterSalesStatus: String? = null,
    var afterSalesStatusDesc: String? = null,
    var refundReasonImg: String? = null,
    var refundReasonSupplement: String? = null
)
