/*
 * Holds one address with receiver, mobile and paired region codes and description text.
 */
package com.welmedor.app.bean

/**
 * Every property has a default, so a no-argument instance exists; isDefault starts at -1.
 */
data class AddressListVO(
    var address: String? = "",
    var area: String? = "",
    var areaDesc: String? = "",
    var city: String? = "",
    var cityDesc: String? = "",
    var id: String? = "",
    var isDefault: Int? = -1,
    var location: String? = "",
    var mobile: String? = "",
    var postCode: String? = "",
    var province: String? = "",
    var provinceDesc: String? = "",
    var receiver: String? = "",
)
