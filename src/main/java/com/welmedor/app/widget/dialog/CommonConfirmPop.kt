/*
 * Center popup with a message plus cancel and confirm buttons from pop_common_confirm. Each button
 * dismisses the popup, then runs its own callback; both callbacks default to no-ops.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.welmedor.app.R
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

class CommonConfirmPop constructor(context: Context, content: String) : CenterPopupView(context) {

    private var contentStr = ""
    var confirmLisenter: () -> Unit = {}
    var cancelLisenter: () -> Unit = {}


    init {
        contentStr = content
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tv_pop_confirm_content).text = contentStr
        findViewById<Button>(R.id.btn_pop_confirm_cancel).setOnClickListener {
            dismiss()
            cancelLisenter()
        }
        findViewById<Button>(R.id.btn_pop_confirm_confirm).setOnClickListener {
            dismiss()
            confirmLisenter()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_common_confirm
    }

    override fun getMaxWidth(): Int {
        // Leaves a fifth of the app width free, using integer division, e.g. 1080 - 216 = 864.
        return XPopupUtils.getAppWidth(context) - XPopupUtils.getAppWidth(context) / 5
    }

    fun setOnCommonListener(confirm: () -> Unit, cancel: () -> Unit) {
        this.confirmLisenter = confirm
        this.cancelLisenter = cancel

    }

    /**
     * Replaces only the confirm callback; cancel keeps whatever was set before, by default
     * nothing.
     */
    fun setOnCommonListener(confirm: () -> Unit) {
        this.confirmLisenter = confirm
    }
}
