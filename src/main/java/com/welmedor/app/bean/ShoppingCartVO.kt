package com.welmedor.app.bean

/**
 * 购物车vo
 */
data class ShoppingCartVO(
    /**总金额*/
    var totalAmount: String? = "0",
    /**商品列表*/
    var shCartBrandVOList: MutableList<ShoppingCartListVO> = mutableListOf(),
) {


}
