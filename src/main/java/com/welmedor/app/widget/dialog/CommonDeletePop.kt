/*
 * Confirmation popup that reuses the pop_common_confirm layout but lets the caller choose the
 * button labels. The labels and message are captured in init and written onto the views in
 * onCreate. Each button dismisses the popup before running its callback.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.welmedor.app.R
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

/**
 * content follows two defaulted parameters, so a caller who keeps the default labels must pass
 * content by name.
 */
class CommonDeletePop constructor(context: Context, confirmStr: String? = "删除", cancelStr: String? = "我再想想", content: String) : CenterPopupView(context) {

    private var contentStr = ""
    private var confirmStr = ""
    private var cancelStr = ""
    var confirmLisenter: () -> Unit = {}
    var cancelLisenter: () -> Unit = {}

    /**
     * Omitting a label uses the constructor default; passing null falls through to the fallback
     * string assigned here.
     */
    init {
        // An explicit null shows XPopup's own default labels.
        this.confirmStr = confirmStr ?: "确定"
        this.cancelStr = cancelStr ?: "取消"
        contentStr = content
    }

    override fun onCreate() {
        super.onCreate()



        findViewById<TextView>(R.id.tv_pop_confirm_content).text = contentStr
        findViewById<Button>(R.id.btn_pop_confirm_cancel).text = cancelStr
        findViewById<Button>(R.id.btn_pop_confirm_confirm).text = confirmStr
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
        return XPopupUtils.getAppWidth(context) - XPopupUtils.getAppWidth(context) / 5
    }

    fun setOnCommonListener(confirm: () -> Unit, cancel: () -> Unit) {
        this.confirmLisenter = confirm
        this.cancelLisenter = cancel

    }

    /**
     * Sets only confirm; cancel stays at its earlier value, which is a no-op unless the
     * two-argument overload ran.
     */
    fun setOnCommonListener(confirm: () -> Unit) {
        this.confirmLisenter = confirm
    }
}
