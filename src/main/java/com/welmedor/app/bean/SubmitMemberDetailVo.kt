/*
 * Holds a member's audit status and link-pay flag; no-argument construction gives 0 and false.
 */
package com.welmedor.app.bean

data class SubmitMemberDetailVo(
    var auditStatus: Int? = 0,
    var linkPayFlag: Boolean = false
) {}
