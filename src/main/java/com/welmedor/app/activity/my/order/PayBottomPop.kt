/*
 * Shows a bottom sheet with the given amount and two selectable payment rows. Tapping a row stores
 * code 1 or 2 in payType and swaps the check icons. Confirming passes that code to the listener
 * and closes the sheet.
 */
package com.welmedor.app.activity.my.order

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welmedor.app.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

class PayBottomPop (context: Context, private var money: String = "0.00") : BottomPopupView(context) {
    /**
     * The default does nothing, so confirming before setOnPayListener only closes the sheet.
     */
    var lisenter: (Int) -> Unit = {}

    /**
     * 1 is the alipay row and 2 the wx row. Confirming without tapping either row reports 1.
     */
    private var payType = 1
    override fun getImplLayoutId(): Int {
        return R.layout.pop_pay
    }

    override fun onCreate() {
        super.onCreate()
        //支付金额
        findViewById<TextView>(R.id.tv_pop_pay_money).text = money
        findViewById<ConstraintLayout>(R.id.cl_pop_pay_alipay).setOnClickListener {
            payType = 1
            findViewById<ImageView>(R.id.img_pop_pay_alipay_check).setImageResource(R.drawable.ic_payway_chosed)
            findViewById<ImageView>(R.id.img_pop_pay_wx_check).setImageResource(R.drawable.ic_payway_unchose)
        }
        findViewById<ConstraintLayout>(R.id.cl_pop_pay_wx).setOnClickListener {
            payType = 2
            findViewById<ImageView>(R.id.img_pop_pay_wx_check).setImageResource(R.drawable.ic_payway_chosed)
            findViewById<ImageView>(R.id.img_pop_pay_alipay_check).setImageResource(R.drawable.ic_payway_unchose)
        }
        findViewById<Button>(R.id.btn_pop_buy_commit).setOnClickListener {
            // The listener runs before dismiss, so it sees the popup still showing.
            lisenter.invoke(payType)
            dismiss()
        }
    }

    override fun getMaxHeight(): Int {
        // Caps the height at two thirds of the app height using integer division, e.g. 1800 -
        // 1800/3 = 1200.
        return XPopupUtils.getAppHeight(context) - XPopupUtils.getAppHeight(context)/3
    }

    fun setOnPayListener(lisenter: (Int) -> Unit) {
        this.lisenter = lisenter
    }
}
