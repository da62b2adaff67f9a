/*
 * Carries a QR code URL, an integer open status and a group id.
 */
package com.welmedor.app.bean

data class ApplyJoinGroupNewVo(
    var qrCodeUrl: String? = "",
    var openStatus: Int? = 0,
    var groupId: String? = ""
)
