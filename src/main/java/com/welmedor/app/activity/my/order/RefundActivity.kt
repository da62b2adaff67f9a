/*
 * Shows one ordered item and lets the user file a refund-only request for it, with a reason, an
 * amount, a description of up to 200 characters and images. onCreate reads the type and the item
 * JSON from the intent and passes them to initView, which fills the views and wires every
 * listener; type 2 refills the form from an earlier request. Picked images come back through
 * onActivityResult, are compressed and uploaded, and each server result is added to imgList, which
 * backs the adapter. On submit, sendApply posts the form, and on success it sets result 3001,
 * finishes and posts an EventBus message.
 */
package com.welmedor.app.activity.my.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.activity.msg.EditCardActivity
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.OrderDetailGoods
import com.welmedor.app.bean.OrderRefundApplyVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.ImageCompressUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommobBottomListPop
import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher
import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption
import com.netease.nim.uikit.common.media.model.GLImage
import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_refund.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

class RefundActivity : BaseActivity() {
    /**
     * Holds both the image references restored from an earlier request and the strings returned by
     * uploads; setNewData(imgList) is called after each change, and sendApply joins the adapter's
     * data into one string.
     */
    private var imgList = mutableListOf<String>()
    /**
     * Lazy, so it is first built inside initView, already bound to imgList.
     */
    private val mAdapter: RefundImgAdapter by lazy { RefundImgAdapter(imgList) }

    // Limits the refund amount to at most two decimal places
    private val moneyFilter = InputFilter { source, start, end, dest, dstart, dend ->
        if (TextUtils.isEmpty(source.toString())) {
            // Returning null keeps the change as typed; an empty source is a deletion, so deleting
            // is never blocked.
            null
        } else {
            val text = dest.toString()
            val parts = text.split(Regex("\\.")).toTypedArray()
            if (parts.size > 1) {
                // Keeps at most two decimals based on the text already there: "12.3" gives 0 and
                // allows one more char, while "12.34" gives 1 and drops one char from the typed
                // input when typing after the decimal point, so a single keystroke there is cut
                // to nothing.
                val excess = parts[1].length + 1 - 2
                // The cut only applies when inserting after the dot, so digits typed into the
                // integer part pass through even when two decimals already exist.
                if (excess > 0 && dstart > text.indexOf('.')) {
                    return@InputFilter source.subSequence(start, end - excess)
                }
            }
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)
        // A missing extra gives -1, which is neither 1 nor 2, so it falls into the locked-amount
        // branch and the reason popup uses mode 2.
        val type = intent.getIntExtra("params_str", -1)
        var orderDetailGoods = GsonUtil.json2T(intent.getStringExtra("params_str1"), OrderDetailGoods::class.java)
        initHeadView("仅退款")
        initView(orderDetailGoods, type)
    }


    private fun initView(orderDetailGoods: OrderDetailGoods, type: Int) {
        if (!orderDetailGoods.picUrl.isNullOrEmpty()) {
            var list = ArrayList<String>()
            orderDetailGoods.picUrl?.split(";")?.let { list.addAll(it) }
            // picUrl holds semicolon-separated URLs, and only the first is used as the thumbnail.
            GlideUtil.setImage(list[0], this.img_refund_goods, R.mipmap.default_img)
        }
        tv_refund_goods_name.text = orderDetailGoods.title
        tv_refund_goods_price.text = orderDetailGoods.itemPrice
        tv_refund_goods_number.text = "x${orderDetailGoods.itemCount}"
        tv_refund_money.setText(orderDetailGoods.dealWithPrice)
        // The filter is attached after setText, so the prefilled amount is not trimmed by it.
        tv_refund_money.filters = arrayOf(moneyFilter)

        // Type 2 edits an existing request. For UNPAID or PAYED items the amount stays locked, and
        // the hint shows the maximum and shipping; other statuses let the user edit up to
        // dealWithPrice.
        if (type == 2) {
            refundEdit_UI()
            when (orderDetailGoods.detailStatus) {
                "UNPAID", "PAYED" -> {
                    tv_refund_money.isEnabled = false
                    tv_refund_money.isFocusable = false
                    tv_refund_money.isFocusableInTouchMode = false
                    tv_refund_money_hint.text = "不可修改 ， 最多￥${orderDetailGoods.dealWithPrice}" + "，含运费￥${orderDetailGoods.postagePrice}"
                }
                else -> {
                    tv_refund_money.isEnabled = true
                    tv_refund_money.isFocusable = true
                    tv_refund_money.isFocusableInTouchMode = true
                    tv_refund_money_hint.text = "最多￥${orderDetailGoods.dealWithPrice}"
                }
            }
            ed_refund_des_detail.setText(orderDetailGoods.refundReasonSupplement)


            // The stored images are comma-separated, and empty pieces are skipped, so "b,a,"
            // yields b and a. That is the format sendApply produces.
            orderDetailGoods.refundReasonImg?.let {
                var list = it.split(",")
                for (s in list) {
                    if (s.isNotEmpty() && s.isNotEmpty()) {
                        imgList.add(s)
                    }
                }
            }
            mAdapter.setNewData(imgList)
            // The add button is shown only while fewer than three images are listed.
            if (mAdapter.data.size < 3) {
                img_refund_des_add.visibility = View.VISIBLE
            } else {
                img_refund_des_add.visibility = View.GONE
            }

        } else {
            tv_refund_money.isEnabled = false
            tv_refund_money.isFocusable = false
            tv_refund_money.isFocusableInTouchMode = false
            tv_refund_money_hint.text = "不可修改 ， 最多￥${orderDetailGoods.dealWithPrice}" + "，含运费￥${orderDetailGoods.postagePrice}"
        }



        // The 200-character cap matches the "/200" counter updated below.
        ed_refund_des_detail.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))

        ed_refund_des_detail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_refund_des_detail_count.text = "${s?.length}/200"
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        //点击选择原因
        cl_refund_reason.setOnClickListener { view ->

            var pop = CommobBottomListPop(mContext, if (type == 1) 1 else 2)
            // The chosen reason is written into tv_refund_reason, and sendApply refuses to submit
            // while that text is empty.
            XPopup.Builder(this).isDestroyOnDismiss(true)
                    .asCustom(pop).show()
            pop.setOnReasonCheckListener {
                tv_refund_reason.text = it
            }

        }


        //图片列表
        ry_refund_des_imgs.layoutManager = GridLayoutManager(this, 3)

        ry_refund_des_imgs.adapter = mAdapter


        // After a delete the add button is shown again once the list drops below three.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.getId()) {
                R.id.img_item_refund_delete -> {
                    mAdapter.remove(position)
                    if (mAdapter.data.size < 3) {
                        img_refund_des_add.visibility = View.VISIBLE
                    }
                }
            }
        }

        // If the read permission is missing, it is requested and the tap ends, so the user must
        // tap again after granting it. A denial shows the toast in onPermissionDenied.
        img_refund_des_add.setOnClickListener { view ->

            if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                return@setOnClickListener
            }
            // One image per pick, with camera and crop; the result returns through
            // onActivityResult under CODE_PICK_IMAGE.
            val option = DefaultImagePickerOption.getInstance()
                    .setShowCamera(true)
                    .setPickType(ImagePickerOption.PickType.Image)
                    .setMultiMode(false)
                    .setSelectMax(1)
                    .setCrop(true)

            ImagePickerLauncher.selectImage(mActivity, EditCardActivity.CODE_PICK_IMAGE, option, R.string.tu_pian)

        }
        //提交按钮
        cl_refund_commit.setOnClickListener { view ->
            val money = tv_refund_money.text.toString().toDoubleOrNull()
            if (money == null) {
                XUtils.showFailureToast("请输入退款金额")
                return@setOnClickListener
            }
            // Compared as doubles against the paid price; with a price of "12.50", 12.51 is
            // rejected and 12.5 passes.
            if (money > orderDetailGoods.dealWithPrice.toString().toDouble()) {
                XUtils.showFailureToast("金额不能超过实付总金额")
                return@setOnClickListener
            }
            // The reason is checked inside sendApply, not here.
            sendApply(orderDetailGoods.orderDetailId)
        }


    }

    private fun sendApply(orderDetailId: String?) {
        // The dialog is shown before the reason check, so the empty-reason path has to dismiss it
        // again.
        loadingDialog.show()
        if (tv_refund_reason.text.toString().length == 0) {
            loadingDialog.dismiss()
            XUtils.showFailureToast("请选择退款原因")
            return
        }
        var img = ""
        if (mAdapter.data.isNotEmpty()) {
            for (s in mAdapter.data) {
                // Each reference is prepended with a trailing comma: [a, b] becomes "b,a,". The
                // parser in initView drops the empty tail.
                img = "$s,$img"
            }
        }
        HttpCall.getInstance(this)?.orderRefundApply(HashMap<String, Any>().apply {
            put("orderDetailId", orderDetailId.toString())
            // The amount is sent as the raw field text, not as the parsed double checked on
            // submit.
            put("refundPrice", tv_refund_money.text.toString())
            put("refundReason", tv_refund_reason.text.toString())
            put("refundReasonSupplement", ed_refund_des_detail.text.toString())
            put("refundReasonImg", img)
        }, object : Observer<OrderRefundApplyVO> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bean: OrderRefundApplyVO) {

                loadingDialog.dismiss()

                // Result 3001 tells the calling screen the request was filed, and the event lets
                // other listeners refresh order state.
                setResult(3001, Intent())
                this@RefundActivity.finish()
                var event = MessageEvent("msg_update_order_refund")
                EventBus.getDefault().post(event)
            }

            // On error only the dialog closes; the form stays open so the user can submit again.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
            }


        })
    }

    override fun onPermissionDenied(permission: Permission) {
        XUtils.showFailureToast("读取权限未开启，请在应用设置权限中开启")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for the image-pick request are handled.
        if (requestCode == EditCardActivity.CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            handleResult(data)
        }
    }


    private fun handleResult(data: Intent?) {
        if (data == null) {
            return
        }

        // The picker returns its selection under "extra_result_items". Since the pick is
        // single-mode, only the first entry is used.
        val images = data.getSerializableExtra("extra_result_items") as ArrayList<GLImage>?
        if (images == null || images.isEmpty()) {
            return
        }


        val path = images[0].path
        val compress = ImageCompressUtil()
        // The compressed file is handed to uploadImage from the compressor's callback.
        compress.compress(path) { file ->
            uploadImage(file)
        }
    }


    private fun uploadImage(file: File?) {
        processShow()
        // Sent as multipart part "file" with a URL-encoded file name; if encoding fails, the name
        // falls back to empty.
        HttpCall.getInstance(this)?.uploadImage(MultipartBody.Part.createFormData("file", try {
            URLEncoder.encode(file?.name, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }, (RequestBody.create(MediaType.parse("image/*"), file))), object : Observer<String> {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                XLog.i("sss", "xxxx")
                XUtils.showToast("图片上传失败")
                processDismiss()
            }

            override fun onNext(result: String) {
                XLog.i("sss", "xxxx")
                XUtils.showToast("图片上传成功")
                // The returned string is kept as the image reference that sendApply later joins
                // and submits.
                imgList.add(result)
                // The add button is hidden once three images are present.
                if (imgList.size >= 3) {
                    img_refund_des_add.visibility = View.GONE
                } else {
                    img_refund_des_add.visibility = View.VISIBLE
                }
                mAdapter.setNewData(imgList)
                processDismiss()
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }


    /**
     * Shows the refund-type row and the edit icon; it is called only in the type 2 path.
     */
    private fun refundEdit_UI() {
        cl_refund_type.visibility = View.VISIBLE
        img_refund_edit.visibility = View.VISIBLE
    }

}
