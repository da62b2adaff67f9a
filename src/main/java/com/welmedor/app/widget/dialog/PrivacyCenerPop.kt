/*
 * Shows a centered privacy-update popup whose text has two tappable, blue, underline-free phrases.
 * Each phrase opens WebViewActivity with a policy page. Spans are found by searching the string
 * resource for the marker phrases, and each range gets a ClickableSpan plus a ForegroundColorSpan.
 * The confirm and cancel buttons dismiss the popup first, then call the callbacks set through
 * setOnCommonListener.
 */
package com.welmedor.app.widget.dialog

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.welmedor.app.R
import com.welmedor.app.activity.WebViewActivity
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.pop_common_privacy.view.*

class PrivacyCenerPop(context: Context) : CenterPopupView(context) {
    private var mContext = context
    override fun getImplLayoutId(): Int {
        return R.layout.pop_common_privacy
    }

    override fun getMaxWidth(): Int {
        // The width is 200 px less than the app width; for example, 1080 gives 880.
        return XPopupUtils.getAppWidth(context) - 200
    }

    override fun onCreate() {
        super.onCreate()
        val mPrivacyContent =
            SpannableString(context.getString(R.string.privacy_update_protocol))
        val privacyBlue = ForegroundColorSpan(resources.getColor(R.color.blue))
        val agreementBlue = ForegroundColorSpan(resources.getColor(R.color.blue))
        val prClick: ClickableSpan =
            object : ClickableSpan() { //用一个监听器
                override fun onClick(widget: View) {
                    // The popup must be built with an Activity context, or this cast throws
                    // ClassCastException.
                    WebViewActivity.start(
                        mContext as Activity,
                        "https://api.service.example/im/cms/cms/view?mark=privacy_agreement",
                        "隐私协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false //去除下划线
                }
            }
        val uClick: ClickableSpan =
            object : ClickableSpan() { //用一个监听器
                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        mContext as Activity,
                        "https://api.service.example/im/cms/cms/view?mark=agreement",
                        "用户协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false //去除下划线
                }
            }
        // The string resource must contain this marker; otherwise indexOf gives -1 and setSpan
        // throws.
        val prclickStart: Int = mPrivacyContent.indexOf("《隐私政策》")
        // The marker is 6 characters long, so a start of 10 gives an end of 16.
        val prclickEnd: Int = prclickStart + "《隐私政策》".length
        mPrivacyContent.setSpan(
            prClick,
            prclickStart,
            prclickEnd,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        val uclickStart: Int = mPrivacyContent.indexOf("《用户协议》")
        val uclickEnd: Int = uclickStart + "《用户协议》".length
        mPrivacyContent.setSpan(
            uClick,
            uclickStart,
            uclickEnd,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpans.
        tv_pop_confirm_content.movementMethod = LinkMovementMethod.getInstance()
        // The overridden updateDrawState only removes the underline and does not apply the link
        // color, so this span is what turns the phrase blue.
        mPrivacyContent.setSpan(
            privacyBlue,
            prclickStart,
            prclickEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //部分变色
        mPrivacyContent.setSpan(
            agreementBlue,
            uclickStart,
            uclickEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //部分变色
        tv_pop_confirm_content.setText(mPrivacyContent)

        // The popup is dismissed before the callback runs.
        btn_pop_confirm_confirm.setOnClickListener {
            dismiss()
            confirmLisenter.invoke()
        }
        btn_pop_confirm_cancel.setOnClickListener {
            dismiss()
            cancelListener.invoke()
        }
    }

    // Both callbacks do nothing until setOnCommonListener replaces them.
    var confirmLisenter: () -> Unit = {}
    var cancelListener: () -> Unit = {}

    fun setOnCommonListener(confirm: () -> Unit, cancel: () -> Unit) {
        confirmLisenter = confirm
        cancelListener = cancel
    }
}
