package com.welmedor.app.widget.dialog

import android.content.Context

import com.lxj.xpopup.impl.AttachListPopupView

/**
 * description: 依附于View显示的列表弹窗
 */
class CustomerAttchListPop(context: Context,bindLayoutId:Int,bindItemLayoutId:Int
) : AttachListPopupView(context, bindLayoutId, bindItemLayoutId) {

}
