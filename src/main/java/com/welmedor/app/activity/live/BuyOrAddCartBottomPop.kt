/*
 * Shows a bottom sheet where the user picks a quantity of a live-stream goods item, then either
 * buys it (type 1) or adds it to the cart (type 2). onCreate fills in the image, price and
 * quantity field, and wires the minus, plus, close and commit buttons. A text watcher turns the
 * minus button off at or below the minimum order quantity. Commit checks the quantity, then either
 * dismisses and hands the quantity text to the listener, or calls addToCart, which does so only
 * after a true server answer. The listener stays a no-op unless setOnAddSuccessListener is called
 * before commit.
 */
package com.welmedor.app.activity.live

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.welmedor.app.R
import com.welmedor.app.bean.LiveGoodsVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.RoundAngleImageView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BuyOrAddCartBottomPop(
    context: Context,
    type: Int,
    liveGoodsVO: LiveGoodsVO
) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_buyoraddcart
    }
    /**
     * Only 1 and 2 are handled; any other value keeps the layout's button text, and commit then
     * does nothing after its checks.
     */
    private var type: Int = -1
    private var liveGoodsVO = LiveGoodsVO()

    init {
        this.type = type;
        this.liveGoodsVO = liveGoodsVO;
    }

    override fun onCreate() {
        super.onCreate()
        when (this.type) {
            1 -> {
                findViewById<Button>(R.id.btn_pop_buyoraddcart_commit).setText("立即购买")
            }
            2 -> {
                findViewById<Button>(R.id.btn_pop_buyoraddcart_commit).setText("确定")
            }
        }
        var listImage = ArrayList<String>()
        this.liveGoodsVO.picUrl?.let {
            if (it.isNotEmpty()) {

                // picUrl holds several URLs joined by ';', and only the first is shown, e.g.
                // "a.jpg;b.jpg" loads a.jpg.
                it.split(";").forEach {
                    listImage.add(it)
                }
                GlideUtil.setImage(
                    listImage.get(0),
                    findViewById<RoundAngleImageView>(R.id.img_pop_buyoraddcart),
                    R.mipmap.default_img
                )
            }
        }
        findViewById<TextView>(R.id.tv_pop_buyoraddcart_money).text = liveGoodsVO.promotionPrice.toString()
        findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).setText(liveGoodsVO.minimumOrderQuantity.toString())
        // Caps the field at five characters, so a typed quantity is at most 99999.
        findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).filters = arrayOf(InputFilter.LengthFilter(5))
        findViewById<ImageView>(R.id.img_pop_buyoraddcart_close).setOnClickListener {
            dismiss()
        }
        // The starting value was set before the text watcher is added below, so the watcher never
        // saw it; minus is turned off here to match a field that starts at the minimum.
        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_sub).isEnabled = false
        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_sub).isClickable = false

        // At the minimum the count stays as it is, and above it the count drops by one (minimum
        // 10, field 12 gives 11); a value typed below the minimum is left unchanged.
        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_sub).setOnClickListener {
            if (findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString().length > 0) {
                var count = findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString()
                    .toInt()
                if (count == liveGoodsVO.minimumOrderQuantity) {
                    findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).setText(count.toString())
                } else if (count > liveGoodsVO.minimumOrderQuantity!!) {


                    count--
                }
                findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).setText(count.toString())
            }
        }
        // No upper limit is checked here; each click adds one to whatever is in the field.
        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_add).setOnClickListener {
            if (findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString().length > 0) {
                var count = findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString()
                    .toInt()
                count++
                findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).setText(count.toString())
            }
        }
        findViewById<Button>(R.id.btn_pop_buyoraddcart_commit).setOnClickListener {
            if (findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString().length == 0) {
                XUtils.showFailureToast("加购数量不可为空")
                return@setOnClickListener
            }
            // A typed value below the minimum is refused, e.g. 3 when the minimum is 5.
            if (findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString()
                    .toInt() < liveGoodsVO.minimumOrderQuantity!!
            ) {
                XUtils.showFailureToast("加购数量不能小于最小起订量")
                return@setOnClickListener

            }
            when (this.type) {
                1 -> {
                    // For a purchase nothing is sent from here; the quantity text goes to the
                    // listener after the sheet closes.
                    dismiss()
                    lisenter(findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString())
                }
                2 -> {
                    addToCart()
                }
            }
        }
        findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This runs on every change, including the setText calls from the minus and plus
            // buttons. At or below the minimum, minus is turned off, e.g. minimum 5 and value 5;
            // above it, e.g. 6, minus is turned back on. Plus is turned on in both cases. An empty
            // field leaves both buttons as they were.
            override fun afterTextChanged(s: Editable?) {
                if (!s?.toString().isNullOrEmpty()) {


                    if (s.toString().toInt() <= liveGoodsVO.minimumOrderQuantity!!) {
                        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_sub).isEnabled =
                            false
                        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_sub).isClickable =
                            false

                        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_add).isEnabled =
                            true
                        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_add).isClickable =
                            true
                    } else {
                        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_sub).isEnabled =
                            true
                        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_sub).isClickable =
                            true

                        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_add).isEnabled =
                            true
                        findViewById<ImageButton>(R.id.imgbtn_pop_buyoraddcart_add).isClickable =
                            true
                    }

                }
            }

        })
    }

    /**
 * 加入购物车
 */
    private fun addToCart() {
        // All values go as strings, and goodsCount is the field text as typed. Nothing is sent if
        // HttpCall gives no instance.
        val retrofitManager = HttpCall.getInstance(this@BuyOrAddCartBottomPop.context)
        if (retrofitManager != null) {
            val observer: Observer<Any> = object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(o: Any) {
                    val added = o as Boolean
                    // A false response leaves the sheet open with a failure message.
                    if (added) {
                        // The listener gets the quantity before the sheet closes, so a caller can
                        // react to the added count.
                        lisenter(findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString())
                        dismiss()
                        XUtils.showSuccessToast("添加购物车成功")
                        dismiss()
                    } else {
                        XUtils.showFailureToast("添加购物车失败")
                    }
                }

                override fun onError(e: Throwable) {
                    // An HttpCall.ApiException gets no toast here; any other error shows the
                    // generic failure message.
                    if (e !is HttpCall.ApiException) XUtils.showFailureToast("添加购物车失败")
                }
                override fun onComplete() {}
            }
            val map = HashMap<String, Any>()
            map.put("liveItemId",  liveGoodsVO.id.toString())
            map.put("liveBroadcastId",  liveGoodsVO.liveBroadcastId.toString())
            map.put("brandId",  liveGoodsVO.brandId.toString())
            map.put("itemId",  liveGoodsVO.itemId.toString())
            map.put("goodsCount", findViewById<EditText>(R.id.ed_pop_buyoraddcart_input).text.toString())
            map.put("initPrice", liveGoodsVO.promotionPrice.toString())

            retrofitManager.addToCart(map, observer)
        }

    }

    override fun getMaxHeight(): Int {
        // Limits the sheet to two thirds of the app height, e.g. 1800 − 600 = 1200 pixels.
        return XPopupUtils.getAppHeight(context) - XPopupUtils.getAppHeight(context) / 3
    }

    /**
     * Called with the quantity text on a purchase and after a successful cart add.
     */
    var lisenter: (String) -> Unit = {}
    fun setOnAddSuccessListener(e: (String) -> Unit) {
        lisenter = e;
    }
}
