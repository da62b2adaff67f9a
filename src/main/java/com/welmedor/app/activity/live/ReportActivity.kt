/*
 * Lets the user report an account. onCreate reads a target id and a type from the intent, picks
 * one of two fixed six-reason lists, and shows each reason as a toggleable chip in a flex box. The
 * chips write their on/off state into the beans held in reasonList. The submit button calls
 * reportPeople, which reads that state back, requires at least one chosen reason and a non-empty
 * detail text, then sends the report through HttpCall. The first emitted result closes the screen.
 */
package com.welmedor.app.activity.live

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.AccountInfoVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import com.google.android.flexbox.FlexboxLayout
import com.netease.nim.uikit.common.util.log.LogUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

class ReportActivity : BaseActivity() {

    /**
     * Read from the "params_id" extra and sent as accusationAccountId.
     */
    private var accountId: String = ""
    /**
     * A value of 2 selects the first reason set and adds accusationType 5 to the request. Any
     * other value, including the -1 default for a missing extra, selects the second set.
     */
    private var reportType: Int = 0
    /**
     * Filled once in onCreate, before the chips are built, so each chip's index into this list is
     * fixed. A selectType of 1 marks a chosen reason and 0 an unchosen one.
     */
    private val reasonList: MutableList<AccountInfoVo.IdentityListDTO> = mutableListOf()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calling toString on a missing extra gives the text "null", not an empty id.
        accountId = intent.getStringExtra("params_id").toString()
        reportType = intent.getIntExtra("params_str", -1)
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_report)

        if (reportType == 2) {
            initHeadView("举报")

            var bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "违法违规"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "淫秽色情"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "欺诈/售卖"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "未成年人相关"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "侮辱谩骂"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "其他"
            bean.selectType = 0
            reasonList.add(bean)
        } else {
            initHeadView("用户举报")

            initHeadView("举报")

            var bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "低俗色情"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "违法违规"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "线下导流"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "涉嫌欺诈"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "辱骂我或他人"
            bean.selectType = 0
            reasonList.add(bean)

            bean = AccountInfoVo.IdentityListDTO()
            bean.identityName = "其他"
            bean.selectType = 0
            reasonList.add(bean)
        }
        // The filter caps input at 200 characters, so the counter runs from 0/200 to 200/200. For
        // example, typing "abc" shows 3/200.
        findViewById<EditText>(R.id.ed_report_detail).filters = arrayOf(InputFilter.LengthFilter(200))
        findViewById<EditText>(R.id.ed_report_detail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_report_detail_nums).text = "${s.toString().length}/200"
            }
        })

        // Chips are cleared, then added one per reason in list order, so the index passed to
        // createTextView matches reasonList.
        findViewById<FlexboxLayout>(R.id.flexBox_report_reason).removeAllViews()
        reasonList.forEachIndexed { index, bean ->
            findViewById<FlexboxLayout>(R.id.flexBox_report_reason).addView(createTextView(bean, index))
        }

        findViewById<Button>(R.id.btn_report_commit).setOnClickListener {

            reportPeople()
        }
    }

    private fun reportPeople() {
        // Several reasons may be selected. Only whether any are chosen matters here, because the
        // request below carries no reason labels.
        val selectList = reasonList.filter { it.selectType == 1 }
        if (selectList.isEmpty()) {
            XUtils.showFailureToast("请选择举报理由")
            return
        }
        // Empty detail text blocks submission, but whitespace-only text passes this check.
        if (findViewById<EditText>(R.id.ed_report_detail).text.toString().isEmpty()) {
            XUtils.showFailureToast("请填写举报原因")
            return
        }

        // If getInstance returns null, the apply block is skipped and nothing is sent, with no
        // toast.
        HttpCall.getInstance(this@ReportActivity)?.apply {
            accusationUser(HashMap<String, Any>().apply {
                put("accusationAccountId", accountId)
                put("content", findViewById<EditText>(R.id.ed_report_detail).text.toString())
                // For any other report type, the accusationType key is absent.
                if (reportType == 2) put("accusationType", 5)
            }, object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    LogUtil.i("sss", "xxxx")
                }

                // The first emitted value closes the screen; only true shows the success toast.
                override fun onNext(t: Boolean) {
                    if (t) XUtils.showSuccessToast("举报成功")
                    finish()
                }

                // On error the screen stays open. The generic failure toast is skipped for
                // HttpCall.ApiException.
                override fun onError(e: Throwable) {
                    LogUtil.i("sss", "xxxx")
                    if (e !is HttpCall.ApiException) XUtils.showFailureToast("举报失败，请稍后重试")
                }

                override fun onComplete() {
                    LogUtil.i("sss", "xxxx")
                }

            })
        }
    }

    /**
     * Builds one chip for a reason. Its first style comes from selectType at creation time. After
     * that, each click flips selectType between 0 and 1 and restyles the chip to match: a gray
     * border for 0 and blue for 1.
     */
    private fun createTextView(bean: AccountInfoVo.IdentityListDTO,index: Int): TextView {
        val name = bean.identityName
        val isSelected = bean.selectType

        val tv = TextView(this@ReportActivity).apply {

            setOnClickListener {
                // bean is the same object as reasonList[index], and reportPeople later filters
                // that list on selectType == 1.
                if (bean.selectType == 1) {
                    bean.selectType = 0
                    setTextColor(this@ReportActivity.resources.getColor(R.color.color_333))
                    setBackgroundResource(R.drawable.border_gray_radius_20dp)
                    reasonList[index].selectType = 0
                } else {
                    bean.selectType = 1
                    reasonList[index].selectType = 1
                    setTextColor(this@ReportActivity.resources.getColor(R.color.blue))
                    setBackgroundResource(R.drawable.bg_blue2_r20)
                }

            }

            gravity = Gravity.CENTER
            text = name
            textSize = 14f
            when (isSelected) {
                0 -> {
                    setTextColor(this@ReportActivity.resources.getColor(R.color.color_333))
                    setBackgroundResource(R.drawable.border_gray_radius_20dp)
                }
                else -> {
                    setTextColor(this@ReportActivity.resources.getColor(R.color.blue))
                    setBackgroundResource(R.drawable.bg_blue2_r20)
                }
            }
        }

        // Sets 2 dp of vertical and 8 dp of horizontal padding. Relative padding lets start and
        // end follow the layout direction.
        val tvPdD = XUtils.dp2px(2f)
        val tvPdW = XUtils.dp2px(8f)
        ViewCompat.setPaddingRelative(tv, tvPdW, tvPdD, tvPdW, tvPdD)

        tv.layoutParams =
            FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Adds 6 dp on the left, right and top, and none at the bottom, spacing the chips
                // as the flex box wraps them.
                val mar = XUtils.dp2px(6f)
                this.setMargins(mar, XUtils.dp2px(6f), mar, 0)
            }

        return tv
    }
}
