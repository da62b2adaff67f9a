/*
 * Groups item snapshots under one brand with its totals and remark.
 */
package com.welmedor.app.bean

/**
 * itemSnapshotList is never null and starts as an empty mutable list.
 */
data class BrandItem(
    var brandId: Long? = 0,
    var brandItemCount: Int? = 0,
    var brandName: String? = "",
    var brandTotalAmount: Int? = 0,
    var brandTotalPostage: Int? = 0,
    var brandTotalPrice: String? = "",
    var remark: String? = "",
    var itemSnapshotList: MutableList<ItemSnapshot> = mutableListOf()
)
