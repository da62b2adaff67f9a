/*
 * Lets the user create a shipping address or edit an existing one, depending on the integer mode
 * in the "params_str" extra. In edit modes, getAddressInfo loads the stored address and passes it
 * to initEditView, which fills the form, the region codes, the default flag and editAddressId. The
 * area picker can overwrite those codes. The commit button checks five fields in order, then calls
 * addAddress for mode 1 or editAddress for modes 2 and 3. Both requests read the shared fields at
 * call time, and a successful create returns the new id through setResult with
 * FOR_CONFIRM_PAGE_DATA.
 */
package com.welmedor.app.activity.my.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.AddressDetailVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommonCenerPop
import com.github.gzuliyujiang.wheelpicker.AddressPicker
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser
import com.lxj.xpopup.XPopup
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 新增收货地址
 * type = 1 创建收货地址（创建成功返回地址 id）
 * type = 2 编辑收货地址 （传入 地址ID）
 * type = 3 从订单跳转到编辑地址页面
 *
 */
class AddressEditActivity : BaseActivity() {

    //三级省市ID
    private var provinceCode: String = ""
    /**
     * Region codes start empty and are set by the picker callback or by initEditView. The request
     * builders send them under the "province", "city" and "area" keys.
     */
    private var cityCode: String = ""
    private var countyCode: String = ""
    private var isDefaultAddress = false //是否是默认地址
    /**
     * Only initEditView fills this, so editAddress sends a real id only after the detail request
     * has delivered its result.
     */
    private var editAddressId: String = ""
    /**
     * The default of 1 is replaced in onCreate. If the extra is absent, the value becomes -1, no
     * when branch matches, no title is set, and commit does nothing after validation.
     */
    private var type :Int = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_address)
        // Modes 2 and 3 also expect the address id in "params_str4". The delete action and the
        // detail load both read that extra directly.
        type = intent.getIntExtra("params_str", -1)
        //根据type 修改title& 右侧是否需要显示删除按钮

        when(type) {
            1 -> { //新增
                initHeadView("新增收货地址")
            }
            2 -> { //编辑
                // Only mode 2 adds the right-side delete action. Mode 3 shows the same title
                // without it.
                initHeadView("编辑收货地址","删除"){
                    deleteAdress(intent.getStringExtra("params_str4"))
                }
                // The load is asynchronous, so the form stays empty until onNext calls
                // initEditView.
                getAddressInfo(intent.getStringExtra("params_str4"))
            }
            3 -> { //从订单进入编辑
                initHeadView("编辑收货地址")
                getAddressInfo(intent.getStringExtra("params_str4"))
            }
        }

        //设置默认地址开关
        val switch_add_edit_address = findViewById<SwitchCompat>(R.id.switch_add_edit_address)
        // This keeps the flag in step with the switch. initEditView sets the flag and the switch
        // to the same value, so a listener call from that change is harmless.
        switch_add_edit_address.setOnCheckedChangeListener { compoundButton, b ->
            isDefaultAddress = b
        }

        //选择省市区
        val ed_add_edit_address_area = findViewById<TextView>(R.id.ed_add_edit_address_area)
        ed_add_edit_address_area.setOnClickListener {
            // A new picker is built on each tap. It reads the bundled JSON asset and maps its
            // "name", "id" and "child" keys at each of the three levels.
            val picker = AddressPicker(this)
            picker.setAddressMode(
                "china_address.json",
                0, //省市区三级联动
                AddressJsonParser.Builder()
                    .provinceNameField("name")
                    .provinceCodeField("id")
                    .provinceChildField("child")
                    .cityNameField("name")
                    .cityCodeField("id")
                    .cityChildField("child")
                    .countyNameField("name")
                    .countyCodeField("id")
                    .build()
            )
            // The size is 14 multiplied by the font density factor. For example, a scaledDensity
            // of 3.0 gives 42.
            picker.wheelLayout.setTextSize(14 * resources.displayMetrics.scaledDensity) //item 字体大小
            picker.wheelLayout.setSelectedTextSize(14 * resources.displayMetrics.scaledDensity) //选中item 字体大小
            picker.setTitle("选择地区")
            picker.setOnAddressPickedListener { province, city, county ->
                provinceCode = province.code
                cityCode = city.code
                // The county may be null. In that case its code becomes empty and the label ends
                // with a trailing space after the city name.
                countyCode = county?.code ?: ""
                ed_add_edit_address_area.text =
                    province.name + " " + city.name + " " + (county?.name ?: "")
            }
            picker.show()
            // In create mode only, focus moves from the name field to the phone field when the
            // picker opens.
            when (type) {
                1 -> {
                    findViewById<EditText>(R.id.ed_add_edit_address_name).clearFocus()
                    findViewById<EditText>(R.id.ed_add_edit_address_tel).requestFocus()
                }
            }
        }

        val btn_add_edit_address_commit = findViewById<Button>(R.id.btn_add_edit_address_commit)
        // The checks run in a fixed order: name, phone, area, detail, postcode. The first empty
        // field shows a centred popup and aborts. Only emptiness is tested, not format.
        btn_add_edit_address_commit.setOnClickListener {
            //验证
            val nameStr = findViewById<EditText>(R.id.ed_add_edit_address_name).text.toString()
            if(nameStr.isEmpty()){
                val confirmPop = CommonCenerPop(mContext,"请填写收件人姓名")
                XPopup.Builder(mContext).isDestroyOnDismiss(true).asCustom(confirmPop).show()
                return@setOnClickListener
            }
            val phoneStr = findViewById<EditText>(R.id.ed_add_edit_address_tel).text.toString()
            if(phoneStr.isEmpty()){
                val confirmPop = CommonCenerPop(mContext,"请填写手机号码")
                XPopup.Builder(mContext).isDestroyOnDismiss(true).asCustom(confirmPop).show()
                return@setOnClickListener
            }
            // This checks the visible area label, not the region codes. A label filled by
            // initEditView therefore passes even if the picker was never used.
            val addressStr = findViewById<TextView>(R.id.ed_add_edit_address_area).text.toString()
            if(addressStr.isEmpty()){
                val confirmPop = CommonCenerPop(mContext,"请选择所在地区")
                XPopup.Builder(mContext).isDestroyOnDismiss(true).asCustom(confirmPop).show()
                return@setOnClickListener
            }
            val addressDetailStr = findViewById<EditText>(R.id.ed_add_edit_address_detail).text.toString()
            if(addressDetailStr.isEmpty()){
                val confirmPop = CommonCenerPop(mContext,"请填写详细地址")
                XPopup.Builder(mContext).isDestroyOnDismiss(true).asCustom(confirmPop).show()
                return@setOnClickListener
            }
            val addressCodeStr = findViewById<EditText>(R.id.ed_add_edit_address_code).text.toString()
            if(addressCodeStr.isEmpty()){
                val confirmPop = CommonCenerPop(mContext,"请填写邮编号码")
                XPopup.Builder(mContext).isDestroyOnDismiss(true).asCustom(confirmPop).show()
                return@setOnClickListener
            }

            // Modes 2 and 3 share the edit request. Any other mode sends nothing.
            when(type) {
                1 -> { //新建地址
                    addAddress()
                }
                3,2 -> {
                    editAddress()
                }
            }
        }
    }

    /**
     * A null id is turned into the text "null" by toString. onNext shows the success toast and
     * closes the page whatever Boolean it receives. Errors are ignored, so on failure the page
     * stays open with no message.
     */
    private fun deleteAdress(addressId:String?){
        HttpCall.getInstance(this)
            ?.deletePosition(hashMapOf<String,Any>().apply {
                put("id",addressId.toString())
            }, object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: Boolean) {
                    XUtils.showSuccessToast("删除成功")
                    finish()
                }
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * The field values are read when the request is built, so edits made after loading are sent.
     * The page closes only when the server returns a non-empty string; an empty reply leaves it
     * open silently.
     */
    private fun editAddress() {
        HttpCall.getInstance(this)
            ?.editAddress(hashMapOf<String, Any>().apply {
                put("id", editAddressId)
                put("isDefault", if (isDefaultAddress) 1 else 0)
                put("province", provinceCode)
                put("city", cityCode)
                put("area", countyCode)
                put("location",findViewById<EditText>(R.id.ed_add_edit_address_detail).text.toString())
                put("receiver",findViewById<EditText>(R.id.ed_add_edit_address_name).text.toString())
                put("postCode",findViewById<EditText>(R.id.ed_add_edit_address_code).text.toString())
                put("mobile",findViewById<EditText>(R.id.ed_add_edit_address_tel).text.toString())
            }, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: String) {
                    if(t.isNotEmpty()){
                        XUtils.showSuccessToast("编辑成功")
                        finish()
                    }
                }
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * As with delete, a null id is sent as the text "null". The result is handed straight to
     * initEditView on the main flow of the observer.
     */
    private fun getAddressInfo(addressId: String?){
        HttpCall.getInstance(this)
            ?.getAddressDetail(hashMapOf<String,Any>().apply {
                put("id", addressId.toString())
            }, object : Observer<AddressDetailVO> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: AddressDetailVO) {
                    initEditView(t)
                }
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * The area label joins the three descriptions with single spaces, matching the format the
     * picker writes. For example, "A", "B" and "C" become "A B C".
     */
    private fun initEditView(bean: AddressDetailVO) {
        findViewById<EditText>(R.id.ed_add_edit_address_name).setText(bean.receiver)
        findViewById<EditText>(R.id.ed_add_edit_address_tel).setText(bean.mobile)
        findViewById<TextView>(R.id.ed_add_edit_address_area).setText(bean.provinceDesc + " " + bean.cityDesc + " " + bean.areaDesc)
        provinceCode = bean.province.toString()
        cityCode = bean.city.toString()
        countyCode = bean.area.toString()
        editAddressId = bean.id.toString()
        // A null isDefault, or any value other than 1, counts as not default.
        isDefaultAddress = bean.isDefault()?.let { it == 1 } ?: false
        findViewById<EditText>(R.id.ed_add_edit_address_detail).setText(bean.location)
        findViewById<EditText>(R.id.ed_add_edit_address_code).setText(bean.postCode)
        //设置默认地址开关
        findViewById<SwitchCompat>(R.id.switch_add_edit_address).isChecked = bean.isDefault()?.let { it == 1 } ?: false
    }

    /**
     * The create request has no "id" key. The server's reply string is treated as the new address
     * id.
     */
    private fun addAddress() {
        HttpCall.getInstance(this)
            ?.createNewAddress(hashMapOf<String, Any>().apply {
                put("isDefault", if (isDefaultAddress) 1 else 0)
                put("province", provinceCode)
                put("city", cityCode)
                put("area", countyCode)
                put("location",findViewById<EditText>(R.id.ed_add_edit_address_detail).text.toString())
                put("receiver",findViewById<EditText>(R.id.ed_add_edit_address_name).text.toString())
                put("postCode",findViewById<EditText>(R.id.ed_add_edit_address_code).text.toString())
                put("mobile",findViewById<EditText>(R.id.ed_add_edit_address_tel).text.toString())
            }, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: String) {
                    // Any non-empty reply counts as success. An empty reply leaves the page open
                    // without a message.
                    if(t.isNotEmpty()){
                        XUtils.showSuccessToast("新增地址成功")
                        val intent = Intent()
                        intent.putExtra("params_str1", t)/*return new address Id*/
                        // The area label and the detail text are joined with no separator. For
                        // example, "A B C" and "Room 1" give "A B CRoom 1".
                        intent.putExtra("params_str2", findViewById<TextView>(R.id.ed_add_edit_address_area).text.toString() + findViewById<EditText>(R.id.ed_add_edit_address_detail).text.toString())
                        // The name and phone are joined the same way, with no separator between
                        // them.
                        intent.putExtra("params_str3", findViewById<EditText>(R.id.ed_add_edit_address_name).text.toString() + findViewById<EditText>(R.id.ed_add_edit_address_tel).text.toString())
                        // The result code is 3001, not RESULT_OK, so a receiver must compare
                        // against this constant. Both start helpers use startActivity, which
                        // delivers no result back to the launching activity.
                        this@AddressEditActivity.setResult(FOR_CONFIRM_PAGE_DATA, intent)
                        finish()
                    }
                }
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
            })
    }

    companion object {
        /**
         * This is the result code that addAddress sets alongside the new id, area text and contact
         * text extras.
         */
        const val FOR_CONFIRM_PAGE_DATA = 3001

        /**
         * This overload passes no address id. It only suits mode 1, because modes 2 and 3 read the
         * id from "params_str4".
         */
        fun start(type: Int, activity: Activity) {
            activity.startActivity(
                Intent(activity, AddressEditActivity::class.java)
                    .putExtra("params_str", type)
            )
        }

        /**
         * @param type 1 创建收货地址
         * @param type 2 编辑收货地址 （传入 地址ID）
         * @param type 3 从订单跳转到编辑地址页面
         * @param addressId 地址ID
         */
        fun start(type: Int, addressId: String, activity: Activity) {
            // The mode goes in "params_str" and the id in "params_str4". These are the keys
            // onCreate reads.
            activity.startActivity(
                Intent(activity, AddressEditActivity::class.java)
                    .putExtra("params_str", type).putExtra("params_str4", addressId)
            )
        }
    }
}
