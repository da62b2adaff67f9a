/*
 * Shows a member-profile form, fills it from the server and sends the edited values back. onCreate
 * wires the click and radio listeners and starts getMemberDetail. The result goes to updateView,
 * which shows or hides rows by customer type, fills the fields, and for type 3 loads the channel
 * lists that the picker reads. businessTypeStr and channelType are shared by the radio group, the
 * picker and updateView. submitMemberDetail validates the fields in a fixed order and posts one
 * map built from every field.
 */
package com.welmedor.app.activity.my

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.base.library.util.XLog
import com.welmedor.app.R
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

/**
 * Every network callback here runs UI work directly (toasts, findViewById, finish). The HttpCall
 * observers are therefore assumed to be delivered on the main thread.
 */
class EditMemberInfoActivity : BaseActivity() {

    /**
     * Stays -1 until updateView copies it from the loaded detail. It is sent unchanged as
     * applyCustomerType, so a submit made before the detail arrives would carry -1.
     */
    private var applyCustomerType:Int = -1
    /**
     * Holds the dropDownCode of the chosen channel, not its display text. It is seeded from the
     * detail, replaced by the picker and emptied by the radio listener, and it is checked only
     * when params_id is 1.
     */
    var businessTypeStr = "";
    // 1 = online channels, 2 = offline channels, 3 = none
    private var channelType = 1;
    /**
     * Filled only by getSaleType, which runs only for customer type 3. For other types, and before
     * that response arrives, the picker gets an empty list.
     */
    var onlineList = mutableListOf<ChannelVO>()
    var offlineList = mutableListOf<ChannelVO>()
    /**
     * Assigned only in the params_id 0 branch of submitMemberDetail. The request map reads the
     * main-business EditText again rather than this field.
     */
    private var mainBusiness = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_edit_member)
        findViewById<EditText>(R.id.et_apply_vipentery_phone).setText(UserInfoManager.getInstance().phone)
        findViewById<TextView>(R.id.tv_apply_vipentry_title).text="会员资料"
        getMemberInfo()
        // The picker offers whichever list matches channelType. For 3 (no channel) no branch
        // matches, so tapping does nothing.
        findViewById<TextView>(R.id.spinner_apply_vipentry).setOnClickListener {
            var channelList = mutableListOf<String>()
            when(channelType){
                1->{
                    for(cv in onlineList){
                        channelList.add(cv.dropDownDesc)
                    }
                    showChannellist(channelList,this,object:OnItemChannelSelect{
                        override fun onSelect(text: String, position: Int) {
                            findViewById<TextView>(R.id.spinner_apply_vipentry).text=text
                            // The position indexes onlineList directly, which works because
                            // channelList was built from the same list in the same order.
                            businessTypeStr = onlineList.get(position).dropDownCode
                        }

                    })

                }
                2->{
                    for(cv in offlineList){
                        channelList.add(cv.dropDownDesc)
                    }
                    showChannellist(channelList,this,object:OnItemChannelSelect{
                        override fun onSelect(text: String, position: Int) {
                            findViewById<TextView>(R.id.spinner_apply_vipentry).text=text
                            // Example: with offlineList holding two entries and the user tapping
                            // the second row, position is 1 and businessTypeStr becomes
                            // offlineList[1].dropDownCode.
                            businessTypeStr = offlineList.get(position).dropDownCode
                        }

                    })
                }

            }
        }
        // Switching the channel type clears businessTypeStr and the picked text, so a code from the
        // other channel is not kept.
        findViewById<RadioGroup>(R.id.rg_apply_vipentry).setOnCheckedChangeListener { group, checkedId ->
            businessTypeStr = ""
            findViewById<TextView>(R.id.spinner_apply_vipentry).text = ""
            // IDs not listed here leave channelType as it was.
            when(checkedId){
                com.welmedor.app.R.id.rb_apply_vipentry_no->channelType=3
                com.welmedor.app.R.id.rb_apply_vipentry_onLine->channelType=1
                com.welmedor.app.R.id.rb_apply_vipentry_inLine->channelType=2
            }
        }

        findViewById<Button>(R.id.btn_apply_vipentry_submit).setOnClickListener{
            submitMemberDetail()
        }

        // The top icon asks for confirmation before closing, because entered values are not kept.
        // Accept dismisses and finishes, and reject only dismisses.
        findViewById<ImageView>(R.id.iv_apply_tipentry_top).setOnClickListener {
            val dialog = SureCancelDialog(mActivity!!)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setTitle("离开后，您所填写信息无法保存")
            dialog.setContent("")
            dialog.show()
            dialog.setAcceptListener(View.OnClickListener {
                dialog.dismiss()
                finish()
            })

            dialog.setRejectListener(View.OnClickListener {
                dialog.dismiss()
            })
        }

    }

    /**
     * Requests the member detail once, from onCreate. onNext hands the result to updateView, which
     * is the only place the form gets server values.
     */
    private fun getMemberInfo() {
        HttpCall.getInstance(mActivity)?.getMemberDetail(object : Observer<MemberDetail> {
            override fun onSubscribe(d: Disposable) {

            }

            // A failed load shows a toast and closes the screen, since the form cannot be
            // submitted without the member detail.
            override fun onError(e: Throwable) {
                XLog.i("sss", "xxxx")
                // The toast is shown only for errors that are not HttpCall.ApiException. finish()
                // runs in both cases.
                if (e !is HttpCall.ApiException) XUtils.showFailureToast("获取会员资料失败")
                finish()
            }

            override fun onComplete() {

            }

            override fun onNext(t: MemberDetail) {
                updateView(t)
            }

        })
    }

    /**
     * Adjusts visibility by applyCustomerType and then fills every field, whatever the type. Type
     * 3 keeps the default layout and starts the channel load. Types 4 and 5 hide the channel, link
     * and level rows. Type 4 shows main business, and type 5 shows brand and also hides the shop
     * row. Any other value leaves the layout as inflated.
     */
    private fun updateView(t: MemberDetail) {
        when(t.applyCustomerType){
            3->{
                getSaleType()
            }
            4->{
                findViewById<TextView>(R.id.tv_apply_vipentry_businessflg).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_star6).visibility=View.GONE
                findViewById<RadioGroup>(R.id.rg_apply_vipentry).visibility=View.GONE
                findViewById<TextView>(R.id.spinner_apply_vipentry).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_linkflg).visibility=View.GONE
                findViewById<EditText>(R.id.et_apply_vipentery_link).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_levelflg).visibility=View.GONE
                findViewById<EditText>(R.id.et_apply_vipentery_level).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_maintypeflg).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_apply_vipentry_star8).visibility=View.VISIBLE
                findViewById<EditText>(R.id.et_apply_vipentery_miantype).visibility=View.VISIBLE
            }
            5->{
                findViewById<TextView>(R.id.tv_apply_vipentry_brandflg).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_apply_vipentry_star9).visibility=View.VISIBLE
                findViewById<EditText>(R.id.et_apply_vipentery_brand).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_apply_vipentry_businessflg).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_star6).visibility=View.GONE
                findViewById<RadioGroup>(R.id.rg_apply_vipentry).visibility=View.GONE
                findViewById<TextView>(R.id.spinner_apply_vipentry).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_linkflg).visibility=View.GONE
                findViewById<EditText>(R.id.et_apply_vipentery_link).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_levelflg).visibility=View.GONE
                findViewById<EditText>(R.id.et_apply_vipentery_level).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_shopflg).visibility=View.GONE
                findViewById<TextView>(R.id.tv_apply_vipentry_star5).visibility=View.GONE
                findViewById<EditText>(R.id.et_apply_vipentery_shop).visibility=View.GONE
            }
        }

        // Fields are filled even when hidden, so their values still go out in the submit map.
        findViewById<EditText>(R.id.et_apply_vipentery_name).setText(t.realName)
        // This overwrites the phone set from UserInfoManager in onCreate. The phone is neither
        // validated nor submitted.
        findViewById<EditText>(R.id.et_apply_vipentery_phone).setText(t.mobile)
        findViewById<EditText>(R.id.et_apply_vipentery_wechat).setText(t.wechat)
        findViewById<EditText>(R.id.et_apply_vipentery_position).setText(t.companyPosition)
        findViewById<EditText>(R.id.et_apply_vipentery_company).setText(t.companyName)
        findViewById<EditText>(R.id.et_apply_vipentery_brand).setText(t.brandName)
        findViewById<EditText>(R.id.et_apply_vipentery_shop).setText(t.shopName)
        // Checking a radio button fires the OnCheckedChangeListener, which sets channelType and
        // clears businessTypeStr and the picker text. businessParentType 1 maps to online, 2 to
        // offline, and anything else, including 0, to none.
        when(t.businessParentType){
            1-> findViewById<RadioButton>(R.id.rb_apply_vipentry_onLine).isChecked=true
            2->findViewById<RadioButton>(R.id.rb_apply_vipentry_inLine).isChecked=true
            else->findViewById<RadioButton>(R.id.rb_apply_vipentry_no).isChecked=true
        }
        // This must come after the radio check above. Otherwise the listener's clearing would wipe
        // the loaded description.
        findViewById<TextView>(R.id.spinner_apply_vipentry).text = t.businessTypeDesc
        findViewById<EditText>(R.id.et_apply_vipentery_link).setText(t.shopLinkUrl)
        findViewById<EditText>(R.id.et_apply_vipentery_level).setText(t.shopLevel)
        findViewById<EditText>(R.id.et_apply_vipentery_city).setText(t.shopCity)
        findViewById<EditText>(R.id.et_apply_vipentery_miantype).setText(t.mainBusiness)
        // Also placed after the radio check, for the same reason. A null businessType becomes ""
        // so later isNullOrEmpty checks and the map value stay non-null.
        businessTypeStr = if (t.businessType == null) "" else t.businessType
        applyCustomerType = t.applyCustomerType
    }

    /**
     * Sends an empty parameter map. onNext appends to onlineList and offlineList without clearing
     * them first, so a second response would duplicate entries. On error only a toast appears, the
     * lists stay empty and the screen stays open.
     */
    private fun getSaleType(){
        HttpCall.getInstance(mActivity)?.getSaleChannelMap(HashMap<String,Any>(),object : Observer<SaleChannelVo> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                XLog.i("sss", "xxxx")
                if (e !is HttpCall.ApiException) XUtils.showFailureToast("获取销售渠道失败")
            }

            override fun onComplete() {

            }

            override fun onNext(saleChannelVo: SaleChannelVo) {
                onlineList.addAll(saleChannelVo.online)
                offlineList.addAll(saleChannelVo.offline)
            }

        })
    }
    /**
     * Checks run in a fixed order and stop at the first empty field, showing one toast. Name,
     * WeChat, position and city are required for every caller. The checks specific to params_id
     * follow.
     */
    private fun submitMemberDetail(){
        if(findViewById<EditText>(R.id.et_apply_vipentery_name).text.isNullOrEmpty()){
            XUtils.showFailureToast("请填写姓名")
            return
        }
        if(findViewById<EditText>(R.id.et_apply_vipentery_wechat).text.isNullOrEmpty()){
            XUtils.showFailureToast("请填写微信号码")
            return
        }
        if(findViewById<EditText>(R.id.et_apply_vipentery_position).text.isNullOrEmpty()){
            XUtils.showFailureToast("请填写公司职位")
            return
        }

        if(findViewById<EditText>(R.id.et_apply_vipentery_city).text.isNullOrEmpty()){
            XUtils.showFailureToast("请填写店铺所在城市")
            return
        }
        // The type-specific checks key off the launch extra, not applyCustomerType. With no
        // extra (-1), none of them run.
        if(intent.getIntExtra("params_id",-1)==1) {
            if (findViewById<EditText>(R.id.et_apply_vipentery_shop).text.isNullOrEmpty()) {
                XUtils.showFailureToast("请填写店铺名称")
                return
            }

            if (businessTypeStr.isNullOrEmpty()) {
                XUtils.showFailureToast("请选择经营类型")
                return
            }
        }
        // params_id 0 requires a company name and the main-business text.
        if(intent.getIntExtra("params_id",-1)==0) {
            if (findViewById<EditText>(R.id.et_apply_vipentery_company).text.isNullOrEmpty()) {
                XUtils.showFailureToast("请填写公司名称")
                return
            }
            mainBusiness = findViewById<EditText>(R.id.et_apply_vipentery_miantype).text.toString()
            if (mainBusiness.isNullOrEmpty()) {
                XUtils.showFailureToast("请选择公司主营业务")
                return
            }
        }

        // params_id 2 requires only the brand name.
        if(intent.getIntExtra("params_id",-1)==2) {
            if (findViewById<EditText>(R.id.et_apply_vipentery_brand).text.isNullOrEmpty()) {
                XUtils.showFailureToast("请填写品牌名称")
                return
            }
        }

        // The map always carries all eleven text keys plus applyCustomerType, whether or not a
        // field was visible or required. Empty fields are sent as "".
        HttpCall.getInstance(mActivity)?.submitMemberDetail(HashMap<String, Any>().apply {
            put("realName",findViewById<EditText>(R.id.et_apply_vipentery_name).text.toString())
            put("wechat",findViewById<EditText>(R.id.et_apply_vipentery_wechat).text.toString())
            put("companyPosition",findViewById<EditText>(R.id.et_apply_vipentery_position).text.toString())
            put("shopName",findViewById<EditText>(R.id.et_apply_vipentery_shop).text.toString())
            put("shopLinkUrl",findViewById<EditText>(R.id.et_apply_vipentery_link).text.toString())
            put("shopLevel",findViewById<EditText>(R.id.et_apply_vipentery_level).text.toString())
            put("shopCity",findViewById<EditText>(R.id.et_apply_vipentery_city).text.toString())
            put("businessType",businessTypeStr)
            put("companyName",findViewById<EditText>(R.id.et_apply_vipentery_company).text.toString())
            put("brandName",findViewById<EditText>(R.id.et_apply_vipentery_brand).text.toString())
            put("mainBusiness",findViewById<EditText>(R.id.et_apply_vipentery_miantype).text.toString())
            put("applyCustomerType",applyCustomerType)
        },object :Observer<SubmitMemberDetailVo>{
            override fun onSubscribe(d: Disposable) {

            }

            // A failed submit shows a toast. The activity stays open with the entered values.
            override fun onError(e: Throwable) {
                XLog.i("sss", "xxxx")
                if (e !is HttpCall.ApiException) XUtils.showFailureToast("修改失败")
            }

            override fun onComplete() {

            }

            // A success toast is shown and the screen closes.
            override fun onNext(t: SubmitMemberDetailVo) {
                XUtils.showSuccessToast("修改成功")
                finish()
            }

        })
    }



    /**
     * Shows channelList as an XPopup bottom list with an empty title and a maximum height of 800.
     * The callback gets the tapped text and its index in the array, and callers use that index on
     * the list the array was built from.
     */
    fun showChannellist(channelList : List<String>, activity: Activity, callback: OnItemChannelSelect) {
        XPopup.Builder(activity).maxHeight(800)
            .asBottomList(""
                , channelList.toTypedArray()
            ) { i, s ->
                callback.onSelect(s.toString(),i)
            }
            .show()
    }

    /**
     * Lets the picker report a selection back to the click handler, which chooses whether
     * onlineList or offlineList the position indexes.
     */
    interface OnItemChannelSelect{
        fun onSelect(text:String,position:Int)
    }
}
