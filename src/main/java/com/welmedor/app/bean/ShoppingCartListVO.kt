package com.welmedor.app.bean

/**
 * 各品牌商品列表
 */
data class ShoppingCartListVO(
    /**失效状态*/
    var validState: Int? = 0,
    /**品牌id*/
    var brandId: String? = "",
    /**品牌名称*/
    var brandName: String? = "",
    /**购物车的商品各品牌item为是否选中,默认选中*/
    var isCheck: Boolean = true,
    /**品牌商品*/
    var shCartVOList: MutableList<ShCartVO> = mutableListOf(),
) {
}
