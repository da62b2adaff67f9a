/*
 * Shows a membership-application form and submits it. The form's layout and rules depend on the
 * "params_id" extra: 0, 1 and 2 each select a form kind, and any other value keeps the layout
 * defaults. onCreate fills the phone number, adjusts which rows are visible for the kind, and
 * wires the channel radio group, the channel picker, and the submit and back buttons. It then
 * calls getMemberInfo, whose response prefills the fields; for kind 1, getSaleType also loads the
 * online and offline channel lists that the picker reads. channelType and paramBusinessType are
 * shared by the radio group, the picker, the submit check and submitMemberDetail, which posts the
 * form and then opens either the payment screen or the records screen.
 */
package com.welmedor.app.activity.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.activity.my.pay.MemberPayWayActivity
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.ChannelVO
import com.welmedor.app.bean.MemberDetail
import com.welmedor.app.bean.SaleChannelVo
import com.welmedor.app.bean.SubmitMemberDetailVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.SureCancelDialog
import com.lxj.xpopup.XPopup
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ApplyVipEntyActivity : BaseActivity() {

    /**
     * Channel mode from the radio group: 1 means online, 2 offline and 3 no channel. It starts at
     * 1, so the picker offers the online list until another radio button is checked; in mode 3 the
     * picker does nothing and no channel is required.
     */
    private var channelType = 1
    /**
     * Filled only by getSaleType, which runs only for params_id 1. Until that response arrives,
     * this list and offlineList are empty, so the picker shows an empty popup.
     */
    val onlineList = mutableListOf<ChannelVO>()
    val offlineList = mutableListOf<ChannelVO>()
    /**
     * Holds the dropDownCode of the chosen channel, or the businessType prefilled by updateView.
     * An empty string means no channel is chosen, and the submit check treats it that way.
     */
    var paramBusinessType = ""
    private var mainBusiness = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_vip_enty)

        // 获取用户信息
        val etPhone = findViewById<EditText>(R.id.et_apply_vipentery_phone)
        // Filled first from the locally stored user; updateView overwrites it later with the
        // server's mobile value, or with "" when that value is empty.
        etPhone.setText(UserInfoManager.getInstance().phone)

        // A missing extra gives -1, which matches no branch, so the layout stays as inflated.
        val paramId = intent.getIntExtra("params_id", -1)
        when(paramId) {
            // Kind 0: hides the shop, channel, link and level rows and shows the main-business
            // row, so only the fields checked for kind 0 on submit stay visible.
            0 -> {
                val tvTitle = findViewById<TextView>(R.id.tv_apply_vipentry_title)
                tvTitle.setText("申请第三方服务会员入驻")

                val tvShopType = findViewById<TextView>(R.id.tv_apply_vipentry_businessflg)
                tvShopType.visibility = View.GONE
                val tvShopStar6 = findViewById<TextView>(R.id.tv_apply_vipentry_star6)
                tvShopStar6.visibility = View.GONE
                val rgChannelType = findViewById<RadioGroup>(R.id.rg_apply_vipentry)
                rgChannelType.visibility = View.GONE
                val tvChannelType = findViewById<TextView>(R.id.spinner_apply_vipentry)
                tvChannelType.visibility = View.GONE

                val tvLink = findViewById<TextView>(R.id.tv_apply_vipentry_linkflg)
                tvLink.visibility = View.GONE
                val etLink = findViewById<EditText>(R.id.et_apply_vipentery_link)
                etLink.visibility = View.GONE

                val tvLevel = findViewById<TextView>(R.id.tv_apply_vipentry_levelflg)
                tvLevel.visibility = View.GONE
                val etLevel = findViewById<EditText>(R.id.et_apply_vipentery_level)
                etLevel.visibility = View.GONE

                val tvMainType = findViewById<TextView>(R.id.tv_apply_vipentry_maintypeflg)
                tvMainType.visibility = View.VISIBLE
                val tvStar8 = findViewById<TextView>(R.id.tv_apply_vipentry_star8)
                tvStar8.visibility = View.VISIBLE
                val etMainType = findViewById<EditText>(R.id.et_apply_vipentery_miantype)
                etMainType.visibility = View.VISIBLE

                val tvShopName = findViewById<TextView>(R.id.tv_apply_vipentry_shopflg)
                tvShopName.visibility = View.GONE
                val tvStar5 = findViewById<TextView>(R.id.tv_apply_vipentry_star5)
                tvStar5.visibility = View.GONE
                val etShopName = findViewById<EditText>(R.id.et_apply_vipentery_shop)
                etShopName.visibility = View.GONE
                val tvStar10 = findViewById<TextView>(R.id.tv_apply_vipentry_star10)
                tvStar10.visibility = View.VISIBLE

            }
            // Kind 1 keeps the layout's default rows and only starts loading the channel lists for
            // the picker.
            1 -> {
                val tvTitle = findViewById<TextView>(R.id.tv_apply_vipentry_title)
                tvTitle.setText("申请零售会员入驻")
                getSaleType()
            }
            // Kind 2 shows the brand row and hides the same shop, channel, link and level rows as
            // kind 0.
            2 -> {
                val tvTitle = findViewById<TextView>(R.id.tv_apply_vipentry_title)
                tvTitle.setText("申请品牌/代理会员入驻")

                val tvBrandName = findViewById<TextView>(R.id.tv_apply_vipentry_brandflg)
                tvBrandName.visibility = View.VISIBLE
                val tvStar9 = findViewById<TextView>(R.id.tv_apply_vipentry_star9)
                tvStar9.visibility = View.VISIBLE
                val etBrand = findViewById<EditText>(R.id.et_apply_vipentery_brand)
                etBrand.visibility = View.VISIBLE

                // 隐藏零售会员
                val tvShopType = findViewById<TextView>(R.id.tv_apply_vipentry_businessflg)
                tvShopType.visibility = View.GONE
                val tvShopStar6 = findViewById<TextView>(R.id.tv_apply_vipentry_star6)
                tvShopStar6.visibility = View.GONE
                val rgChannelType = findViewById<RadioGroup>(R.id.rg_apply_vipentry)
                rgChannelType.visibility = View.GONE
                val tvChannelType = findViewById<TextView>(R.id.spinner_apply_vipentry)
                tvChannelType.visibility = View.GONE

                val tvLink = findViewById<TextView>(R.id.tv_apply_vipentry_linkflg)
                tvLink.visibility = View.GONE
                val etLink = findViewById<EditText>(R.id.et_apply_vipentery_link)
                etLink.visibility = View.GONE

                val tvLevel = findViewById<TextView>(R.id.tv_apply_vipentry_levelflg)
                tvLevel.visibility = View.GONE
                val etLevel = findViewById<EditText>(R.id.et_apply_vipentery_level)
                etLevel.visibility = View.GONE

                val tvShopName = findViewById<TextView>(R.id.tv_apply_vipentry_shopflg)
                tvShopName.visibility = View.GONE
                val tvStar5 = findViewById<TextView>(R.id.tv_apply_vipentry_star5)
                tvStar5.visibility = View.GONE
                val etShopName = findViewById<EditText>(R.id.et_apply_vipentery_shop)
                etShopName.visibility = View.GONE
            }
        }

        val tvChannelType = findViewById<TextView>(R.id.spinner_apply_vipentry)
        // Descriptions are added in list order, so the popup position indexes straight back into
        // the same list. For example, with offlineList [A, B], tapping the second entry gives
        // position 1 and sets paramBusinessType to B.dropDownCode. When channelType is 3, no
        // branch matches and no popup opens.
        tvChannelType.setOnClickListener {
            val channelList = mutableListOf<String>()
            when(channelType) {
                2 -> {
                    offlineList.forEach {
                        channelList.add(it.dropDownDesc)
                    }
                    showChannellist(channelList, this, object : OnItemChannelSelect {
                        override fun onSelect(text: String, position: Int) {
                            findViewById<TextView>(R.id.spinner_apply_vipentry).setText(text)
                            paramBusinessType = offlineList[position].dropDownCode
                        }
                    })
                }
                1 -> {
                    onlineList.forEach {
                        channelList.add(it.dropDownDesc)
                    }
                    showChannellist(channelList, this, object : OnItemChannelSelect {
                        override fun onSelect(text: String, position: Int) {
                            findViewById<TextView>(R.id.spinner_apply_vipentry).setText(text)
                            paramBusinessType = onlineList[position].dropDownCode
                        }
                    })
                }
            }
        }

        val rgChannelType = findViewById<RadioGroup>(R.id.rg_apply_vipentry)
        // Switching mode clears the chosen code and its label, so a code taken from the other list
        // is never kept under the new mode.
        rgChannelType.setOnCheckedChangeListener { radioGroup, id ->
            paramBusinessType = ""
            findViewById<TextView>(R.id.spinner_apply_vipentry).setText("")
            when(id) {
                R.id.rb_apply_vipentry_online -> channelType = 1
                R.id.rb_apply_vipentry_offline -> channelType = 2
                R.id.rb_apply_vipentry_noflg -> channelType = 3
            }
        }

        val applyEnty = findViewById<Button>(R.id.btn_apply_vipentry_submit)
        // The checks run in order and stop at the first failure with a toast. Name, WeChat,
        // position and city are required for every kind, and then each kind adds its own fields.
        applyEnty.setOnClickListener {
            if ((findViewById<EditText>(R.id.et_apply_vipentery_name)).text.isNullOrEmpty()) {
                XUtils.showFailureToast("请填写姓名")
                return@setOnClickListener
            }
            if ((findViewById<EditText>(R.id.et_apply_vipentery_wechat)).text.isNullOrEmpty()) {
                XUtils.showFailureToast("请填写微信号码")
                return@setOnClickListener
            }
            if ((findViewById<EditText>(R.id.et_apply_vipentery_position)).text.isNullOrEmpty()) {
                XUtils.showFailureToast("请填写公司职位")
                return@setOnClickListener
            }
            if ((findViewById<EditText>(R.id.et_apply_vipentery_city)).text.isNullOrEmpty()) {
                XUtils.showFailureToast("请填写店铺所在城市")
                return@setOnClickListener
            }
            if(intent.getIntExtra("params_id", -1) == 1) {
                if ((findViewById<EditText>(R.id.et_apply_vipentery_shop)).text.isNullOrEmpty()) {
                    XUtils.showFailureToast("请填写店铺名称")
                    return@setOnClickListener
                }
                // A sales channel is required only in online or offline mode; mode 3 skips the
                // check.
                if (channelType != 3) {
                    if (paramBusinessType.isEmpty()) {
                        XUtils.showFailureToast("请选择您的销售渠道")
                        return@setOnClickListener
                    }
                }
            }

            if(intent.getIntExtra("params_id", -1) == 0) {
                // Uses toString().isEmpty() where the other checks use isNullOrEmpty(); for an
                // EditText's text both reject only an empty field, so whitespace-only input passes
                // either way.
                if ((findViewById<EditText>(R.id.et_apply_vipentery_miantype)).text.toString().isEmpty()) {
                    XUtils.showFailureToast("请填写公司主营业务")
                    return@setOnClickListener
                }
                if ((findViewById<EditText>(R.id.et_apply_vipentery_company)).text.toString().isEmpty()) {
                    XUtils.showFailureToast("请填写公司名称")
                    return@setOnClickListener
                }
            }

            if(intent.getIntExtra("params_id", -1) == 2) {
                if ((findViewById<EditText>(R.id.et_apply_vipentery_brand)).text.isNullOrEmpty()) {
                    XUtils.showFailureToast("请填写品牌名称")
                    return@setOnClickListener
                }
            }

            // The request is sent only when the user accepts this confirmation; rejecting just
            // closes the dialog and keeps the form as it is.
            val sureCancelDialog = SureCancelDialog(mActivity)
            sureCancelDialog.setCanceledOnTouchOutside(false)
            sureCancelDialog.setTitle("提交后，审核中您的信息无法修改")
            sureCancelDialog.setContent("")
            sureCancelDialog.show()
            sureCancelDialog.setAcceptListener {
                sureCancelDialog.dismiss()
                submitMemberDetail()
            }
            sureCancelDialog.setRejectListener {
                sureCancelDialog.dismiss()
            }
        }

        val ivBack = findViewById<ImageView>(R.id.iv_apply_tipentry_top)
        // The back icon asks for confirmation first and finishes the activity only on accept.
        ivBack.setOnClickListener {
            val sureCancelDialog = SureCancelDialog(mActivity)
            sureCancelDialog.setCanceledOnTouchOutside(false)
            sureCancelDialog.setTitle("离开后，您所填写信息无法保存")
            sureCancelDialog.setContent("")
            sureCancelDialog.show()
            sureCancelDialog.setAcceptListener {
                sureCancelDialog.dismiss()
                finish()
            }
            sureCancelDialog.setRejectListener {
                sureCancelDialog.dismiss()
            }
        }

        // Called after all listeners are wired. If the user has typed before the response arrives,
        // their text is overwritten by the server values.
        getMemberInfo()
    }

    /**
     * Does nothing when HttpCall.getInstance returns null. A failed request is only logged, so the
     * form stays as the user left it with no message.
     */
    private fun getMemberInfo() {
        HttpCall.getInstance(mActivity)?.let {
            it.getMemberDetail(object :
                Observer<MemberDetail> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: MemberDetail) {
                updateView(t)
            }

            override fun onError(e: Throwable) {
                XLog.i("sss", "xxxx")
            }

            override fun onComplete() {
            }
        })
        }
    }

    /**
     * Turns each null or empty server value into "" before setting it. Shop name and channel are
     * filled only for kind 1, company and main business only for kind 0, and brand only for kind
     * 2. Link, level and city are filled for every kind, even when their rows are hidden.
     */
    private fun updateView(t: MemberDetail) {
        findViewById<EditText>(R.id.et_apply_vipentery_name).setText(if (t.realName.isNullOrEmpty()) "" else t.realName)
        findViewById<EditText>(R.id.et_apply_vipentery_phone).setText(if (t.mobile.isNullOrEmpty()) "" else t.mobile)
        findViewById<EditText>(R.id.et_apply_vipentery_wechat).setText(if (t.wechat.isNullOrEmpty()) "" else t.wechat)
        findViewById<EditText>(R.id.et_apply_vipentery_position).setText(if (t.companyPosition.isNullOrEmpty()) "" else t.companyPosition)

        if(intent.getIntExtra("params_id", -1) == 1) {
            findViewById<EditText>(R.id.et_apply_vipentery_shop).setText(if (t.showCompanyName.isNullOrEmpty()) "" else t.showCompanyName)
            // 经营品类
            paramBusinessType = t.businessType?:""
            findViewById<TextView>(R.id.spinner_apply_vipentry).setText(if (t.businessTypeDesc.isNullOrEmpty()) "" else t.businessTypeDesc)
        }

        if(intent.getIntExtra("params_id", -1) == 0) {
            findViewById<EditText>(R.id.et_apply_vipentery_company).setText(if (t.showCompanyName.isNullOrEmpty()) "" else t.showCompanyName)
            findViewById<EditText>(R.id.et_apply_vipentery_miantype).setText(if (t.mainBusiness.isNullOrEmpty()) "" else t.mainBusiness)
        }

        if(intent.getIntExtra("params_id", -1) == 2) {
            findViewById<EditText>(R.id.et_apply_vipentery_brand).setText(if (t.brandName.isNullOrEmpty()) "" else t.brandName)
        }

        findViewById<EditText>(R.id.et_apply_vipentery_link).setText(if (t.shopLinkUrl.isNullOrEmpty()) "" else t.shopLinkUrl)
        findViewById<EditText>(R.id.et_apply_vipentery_level).setText(if (t.shopLevel.isNullOrEmpty()) "" else t.shopLevel)
        findViewById<EditText>(R.id.et_apply_vipentery_city).setText(if (t.shopCity.isNullOrEmpty()) "" else t.shopCity)
    }

    /**
     * Appends the online and offline lists from the response to the two fields. A failure shows a
     * toast only when the error is not an HttpCall.ApiException; otherwise it is only logged.
     */
    private fun getSaleType() {
        HttpCall.getInstance(mActivity)?.let {
            it.getSaleChannelMap(hashMapOf(), object :
                Observer<SaleChannelVo> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(saleChannelVo: SaleChannelVo) {
                    // addAll appends rather than replaces, so the lists grow with every onNext.
                    onlineList.addAll(saleChannelVo.online)
                    offlineList.addAll(saleChannelVo.offline)
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                    if (e !is HttpCall.ApiException) XUtils.showFailureToast("获取销售渠道失败")
                }

                override fun onComplete() {
                }
            })
        }
    }

    /**
     * Reads every field, including rows hidden for the current kind, so hidden fields are sent
     * with whatever text they hold, such as link and level values prefilled by updateView.
     */
    private fun submitMemberDetail() {
        HttpCall.getInstance(mActivity)?.let {
            val map = HashMap<String, Any>()
            map["realName"] = findViewById<EditText>(R.id.et_apply_vipentery_name).text.toString()
            map["wechat"] = findViewById<EditText>(R.id.et_apply_vipentery_wechat).text.toString()
            map["companyPosition"] = findViewById<EditText>(R.id.et_apply_vipentery_position).text.toString()
            map["shopName"] = findViewById<EditText>(R.id.et_apply_vipentery_shop).text.toString()
            map["shopLinkUrl"] = findViewById<EditText>(R.id.et_apply_vipentery_link).text.toString()
            map["shopLevel"] = findViewById<EditText>(R.id.et_apply_vipentery_level).text.toString()
            map["shopCity"] = findViewById<EditText>(R.id.et_apply_vipentery_city).text.toString()
            // In mode 3 the businessType key is left out of the request entirely instead of being
            // sent empty.
            if (channelType != 3) {
                map["businessType"] = paramBusinessType
            }

            map["companyName"] = findViewById<EditText>(R.id.et_apply_vipentery_company).text.toString()
            map["brandName"] = findViewById<EditText>(R.id.et_apply_vipentery_brand).text.toString()
            map["mainBusiness"] = findViewById<EditText>(R.id.et_apply_vipentery_miantype).text.toString()
            // Maps the form kind to the request code: 1 becomes 3, 0 becomes 4 and 2 becomes 5.
            // Any other params_id sends no applyCustomerType.
            when(intent.getIntExtra("params_id", -1)) {
                1 -> map["applyCustomerType"] = 3
                0 -> map["applyCustomerType"] = 4
                2 -> map["applyCustomerType"] = 5
            }

            it.submitMemberDetail(map, object :
                Observer<SubmitMemberDetailVo> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: SubmitMemberDetailVo) {
                    // If the server sets linkPayFlag, the payment-method screen opens; otherwise
                    // the records screen opens. This activity stays in the back stack either way.
                    if (t.linkPayFlag) {
                        startActivity(Intent(this@ApplyVipEntyActivity, MemberPayWayActivity::class.java))
                    } else {
                        startActivity(Intent(mActivity, MemberRecordsActivity::class.java))
                    }
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                    // Like the other requests, the toast is shown only for errors that are not
                    // HttpCall.ApiException; every error is also logged.
                    if (e !is HttpCall.ApiException) XUtils.showFailureToast("提交失败，请重试")
                }

                override fun onComplete() {
                }
            })
        }
    }

    /**
     * Receives the label and list index of the entry picked in showChannellist, and the index is
     * used to look up the matching ChannelVO.
     */
    interface OnItemChannelSelect {
        fun onSelect(text: String, position: Int)
    }
    /**
     * Opens an XPopup bottom list with an empty title, capped at a height of 800. It passes the
     * picked text and position to the callback unchanged.
     */
    fun showChannellist(channelList: List<String>, activity: Activity, callback: OnItemChannelSelect) {
        XPopup.Builder(activity).maxHeight(800).asBottomList("",
            channelList.toTypedArray()
        ) { position, text -> callback.onSelect(text.toString(), position) }.show()
    }
}
