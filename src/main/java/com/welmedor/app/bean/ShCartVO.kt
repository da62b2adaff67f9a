package com.welmedor.app.bean

/**
 * 购物车的item
 */
data class ShCartVO(
    /**会员ID*/
    var accountId: String? = "",
    /**选中状态*/
    var checkStatus: Int? = 0,
    /**库存数量*/
    var currentInventory: Int? = 0,
    /**购物车数量*/
    var goodsCount: Int? = 0,
    /**id*/
    var id: String? = "",
    /**商品Id*/
    var itemId: String? = "",
    /**商品名称*/
    var itemTitle: String? = "",
    /**liveBroadcastId*/
    var liveBroadcastId: String? = "",
    /**liveItemId*/
    var liveItemId: String? = "",
    /**起订量*/
    var minimumOrderQuantity: Int? = 0,
    /**商品图片*/
    var picUrl: String? = "",
    /**价格*/
    var promotionPrice: String? = "0",
    /**总库存*/
    var totalInventory: Int? = 0,
    /**购物车的item为是否选中,默认选中*/
    var isCheck: Boolean = true

) {}
