/*
 * Center popup with one message and a single confirm button; the button dismisses the popup first,
 * then runs the callback set through setOnCommonListener or confirmLisenter.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.welmedor.app.R
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

class CommonCenerPop constructor(context: Context, content: String) : CenterPopupView(context) {

    private var contentStr = ""
    var confirmLisenter: () -> Unit = {}


    init {
        contentStr = content
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tv_pop_confirm_content).text = contentStr
        findViewById<Button>(R.id.btn_pop_common_confirm).setOnClickListener {
            dismiss()
            confirmLisenter()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_common_center
    }

    override fun getMaxWidth(): Int {
        // Caps the width at the app width minus 300 pixels, e.g. an app width of 1080 gives 780.
        return XPopupUtils.getAppWidth(context) - 300
    }

    fun setOnCommonListener(confirm: () -> Unit) {
        this.confirmLisenter = confirm
    }
}
