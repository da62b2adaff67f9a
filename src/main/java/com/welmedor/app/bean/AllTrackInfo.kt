/*
 * Pairs one track entry's text with its time, both kept as strings.
 */
package com.welmedor.app.bean

data class AllTrackInfo(
    var context: String? = "",
    var time: String? = ""
)
