/*
 * A centered confirmation popup with a title, an optional body text and two buttons. The init
 * block turns null button labels into the default texts and a null title into an empty string.
 * onCreate then copies these into the layout and wires the buttons: each one dismisses the popup
 * and then runs its callback. The callbacks start as no-ops until setOnCommonListener replaces
 * them. The popup's width is capped at four fifths of the app width.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.welmedor.app.R
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

/**
 * description: 居中显示、带标题的确认弹窗
 */
class CommonDeleteWithTitlePop(
    context: Context,
    confirmStr:String? = "删除" ,
    cancelStr: String? = "我再想想",
    title:String? = "",
    content: String,
    ) : CenterPopupView(context) {
    /**
     * Read when the button is clicked rather than when the button is wired, so setting it after
     * the popup is shown still takes effect.
     */
    var confirmLisenter: () -> Unit
    var cancelLisenter: () -> Unit
    private var contentStr =""
    private var confirmStr =""
    private var cancelStr =""
    private var title = ""
    init {
        this.confirmStr = confirmStr ?: "删除"
        this.cancelStr = cancelStr ?: "我再想想"
        this.contentStr = content
        this.title = title ?: ""
        this.confirmLisenter = {}
        this.cancelLisenter = {}
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_common_confirm_title
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_pop_confirm_title).text = title
        // An empty content string hides the body view instead of showing a blank line.
        if (contentStr.isEmpty()){
            findViewById<TextView>(R.id.tv_pop_confirm_content).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.tv_pop_confirm_content).text = contentStr
        }

        findViewById<Button>(R.id.btn_pop_confirm_cancel).text = cancelStr
        findViewById<Button>(R.id.btn_pop_confirm_confirm).text = confirmStr

        // The popup is dismissed before the callback runs, so the callback sees it already
        // closing.
        findViewById<Button>(R.id.btn_pop_confirm_cancel).setOnClickListener {
            dismiss()
            cancelLisenter.invoke()
        }
        findViewById<Button>(R.id.btn_pop_confirm_confirm).setOnClickListener {
            dismiss()
            confirmLisenter.invoke()
        }
    }

    override fun getMaxWidth(): Int {
        // Integer math: with an app width of 1080, the cap is 1080 - 216 = 864.
        return XPopupUtils.getAppWidth(context) -  XPopupUtils.getAppWidth(context)/5
    }

    fun setOnCommonListener(confirm:() -> Unit,cancel:() -> Unit){
        confirmLisenter = confirm
        cancelLisenter = cancel
    }

    /**
     * This overload changes only the confirm action; the cancel callback keeps whatever it had, a
     * no-op by default.
     */
    fun setOnCommonListener(confirm:() -> Unit){
        confirmLisenter = confirm
    }


}
