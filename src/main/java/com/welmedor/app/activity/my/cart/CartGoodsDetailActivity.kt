/*
 * Shows one live-sale product fetched by the id passed in the launch intent, and lets the user add
 * it to the cart or buy it directly. onCreate wires the buttons and then starts two independent
 * requests: one for the product detail and one for the cart count. When the detail arrives,
 * initView fills the screen and the shared liveGoodsVO is filled from the same detail. Both bottom
 * popups read liveGoodsVO at click time, so they see whatever it holds then. A direct purchase
 * builds a one-item cart list and hands it to getPreOrderInfo, which opens ConfirmOrderActivity
 * with the server's pre-order.
 */
package com.welmedor.app.activity.my.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.welmedor.app.R
import com.welmedor.app.activity.live.BuyOrAddCartBottomPop
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.DirectPurchaseDTO
import com.welmedor.app.bean.LiveGoodsDetailVO
import com.welmedor.app.bean.LiveGoodsVO
import com.welmedor.app.bean.PreOrderByCartVo
import com.welmedor.app.bean.RotateImages
import com.welmedor.app.bean.ShCartVO
import com.welmedor.app.bean.ShoppingCartListVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.BannerFillUtil
import com.welmedor.app.util.RichTextInfoUtil
import com.lxj.xpopup.XPopup

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_cartgoodsdetail.*

class CartGoodsDetailActivity : BaseActivity() {
    // Set once in onCreate from the "params_str" extra and sent as the "id" parameter of the
    // detail request.
    private var liveGoodsId: String = ""
    // Starts empty and is filled field by field in loadLiveGoodsDetail's onNext; the popups
    // receive this same instance.
    var liveGoodsVO = LiveGoodsVO()

    // Both overloads put the goods id under "params_str", the key onCreate reads back.
    companion object {
        fun start(activity: Activity, liveGoodsId: String){
            activity.startActivity(Intent(activity,CartGoodsDetailActivity::class.java).putExtra("params_str", liveGoodsId))
        }

        fun start(context: Context, liveGoodsId: String){
            context.startActivity(Intent(context,CartGoodsDetailActivity::class.java).putExtra("params_str", liveGoodsId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cartgoodsdetail)
        // Kotlin's toString on a null String? gives the text "null", so a missing extra becomes
        // the id "null" rather than a crash here.
        liveGoodsId = intent.getStringExtra("params_str").toString()

        // The popup opens only when addNotLoginInterceptor returns true; after a successful add
        // the cart badge is refreshed from the server.
        btn_cart_goodsdetail_addcart.setOnClickListener {
            if(addNotLoginInterceptor()) {
                val pop = BuyOrAddCartBottomPop(this, 2, liveGoodsVO)
                XPopup.Builder(this)
                    .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点，默认是true
                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                    .asCustom(pop)
                    .show()
                // The listener is attached after show(); it only matters once the popup reports
                // success, so the order does not lose the callback.
                pop.setOnAddSuccessListener {
                    getCartNumber()
                }
            }
        }
        // Same popup with mode 1; its success callback passes the chosen quantity as a string,
        // which is wrapped into a single-brand, single-item cart list marked checked.
        btn_cart_goodsdetail_buy.setOnClickListener {
            if(addNotLoginInterceptor()) {
                val pop = BuyOrAddCartBottomPop(this, 1, liveGoodsVO)
                XPopup.Builder(this)
                    .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点，默认是true
                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                    .asCustom(pop)
                    .show()
                pop.setOnAddSuccessListener { goodsnumber: String ->
                    val mData = java.util.ArrayList<ShoppingCartListVO>()
                    val shoppingCartListVO = ShoppingCartListVO()
                    shoppingCartListVO.brandId =  liveGoodsVO.brandId
                    shoppingCartListVO.brandName = liveGoodsVO.brandName
                    shoppingCartListVO.isCheck = true

                    var mShCartVOS = java.util.ArrayList<ShCartVO>()
                    val shCartVO = ShCartVO()
                    // Example: a callback value of "3" for item id 42 gives one ShCartVO with
                    // goodsCount 3 and liveItemId 42.
                    shCartVO.goodsCount = Integer.parseInt(goodsnumber)
                    shCartVO.liveItemId = liveGoodsVO.id
                    mShCartVOS.add(shCartVO)

                    shoppingCartListVO.shCartVOList = mShCartVOS
                    mData.add(shoppingCartListVO)
                    getPreOrderInfo(mData)
                }
            }
        }
        img_cart_goodsdetail_back.setOnClickListener { finish() }
        loadLiveGoodsDetail(liveGoodsId)
        getCartNumber()
    }

    // Flattens every ShCartVO of every brand into one DirectPurchaseDTO each, so a list with two
    // brands holding 1 and 2 items yields three DTOs.
    fun getPreOrderInfo(list: List<ShoppingCartListVO>){
        val listdto = java.util.ArrayList<DirectPurchaseDTO>()
        for (shoppingCartListVO in list.iterator()) {
            for (shCartVO in shoppingCartListVO.shCartVOList.iterator()) {
                val directPurchaseDTO = DirectPurchaseDTO()
                // itemCount is sent as text, while liveItemId is converted to Long through its
                // string form.
                directPurchaseDTO.itemCount = shCartVO.goodsCount.toString()
                directPurchaseDTO.liveItemId = shCartVO.liveItemId.toString().toLong()
                listdto.add(directPurchaseDTO)
            }
        }

        HttpCall.getInstance(this)?.run {
            val observer = object : Observer<PreOrderByCartVo> {
                override fun onSubscribe(d: Disposable) {}

                // The server's pre-order response is passed straight to the confirm screen; -1 is
                // passed as the third argument.
                override fun onNext(mPreOrderByCartVo: PreOrderByCartVo) {
                    ConfirmOrderActivity.start(this@CartGoodsDetailActivity, mPreOrderByCartVo, -1)
                }

                override fun onError(e: Throwable) {
                    // Only errors that are not HttpCall.ApiException show a toast here;
                    // ApiException errors pass silently in this observer.
                    if (e !is HttpCall.ApiException) {
                        Toast.makeText(this@CartGoodsDetailActivity, "下单失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onComplete() {}
            }

            val param: MutableMap<String, Any> = HashMap()
            param.put("directPurchaseList", listdto)
            // The current account id is sent alongside the purchase list.
            val accountId = UserInfoManager.getInstance().id
            param.put("accountId", accountId)

            createPreOrderByCart(param, observer)
        }
    }

    // Requests the cart count with an empty parameter map and updates the badge; errors leave the
    // badge unchanged.
    fun getCartNumber(){
        HttpCall.getInstance(this)?.run {
            val observer = object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(o: Any) {
                    // The response arrives as Any and is cast to Number, then routed to the Int
                    // overload below.
                    onNext((o as Number).toInt())
                }

                fun onNext(count: Int) {
                    // A count of 0 hides the badge; any other count, such as 5, shows the text
                    // "5".
                    if (count == 0) {
                        tv_cart_goodsdetail_cart_num.visibility = View.GONE
                    } else {
                        tv_cart_goodsdetail_cart_num.visibility = View.VISIBLE
                        tv_cart_goodsdetail_cart_num.text = count.toString()
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            }

            val param: MutableMap<String, Any> = HashMap()
            getCartCount(param, observer)
        }
    }

    private fun loadLiveGoodsDetail(liveGoodsId: String){
        HttpCall.getInstance(this)?.run {
            val observer = object : Observer<LiveGoodsDetailVO> {
                override fun onSubscribe(d: Disposable) {}

                // initView runs first, and then the fields the popups and direct purchase need are
                // copied into liveGoodsVO.
                override fun onNext(detail: LiveGoodsDetailVO) {
                    initView(detail)

                    liveGoodsVO.id = detail.id
                    liveGoodsVO.brandId = detail.brandId
                    liveGoodsVO.brandName = detail.brandName
                    liveGoodsVO.itemTitle = detail.itemTitle
                    liveGoodsVO.currentInventory = detail.currentInventory
                    liveGoodsVO.minimumOrderQuantity = detail.minimumOrderQuantity
                    liveGoodsVO.promotionPrice = detail.promotionPrice
                    liveGoodsVO.itemId = detail.itemId
                    liveGoodsVO.picUrl = detail.picUrl
                    liveGoodsVO.liveBroadcastId = detail.liveBroadcastId
                }

                // Any failure closes the screen; only non-ApiException failures also show a toast
                // first.
                override fun onError(e: Throwable) {
                    if (e !is HttpCall.ApiException) {
                        Toast.makeText(this@CartGoodsDetailActivity, "商品加载失败", Toast.LENGTH_SHORT).show()
                    }
                    finish()
                }

                override fun onComplete() {}
            }

            val params: MutableMap<String, Any> = HashMap()
            params["id"] = liveGoodsId
            getLiveGoodsDetail(params, observer)
        }
    }

    // Runs only from the detail callback, so everything set here, including the cart icon's click
    // handler, takes effect after the detail loads.
    private fun initView(detail: LiveGoodsDetailVO) {
        val list: MutableList<RotateImages> = java.util.ArrayList()

        // picUrl holds image URLs separated by ";"; for example, "a.jpg;b.jpg" gives two banner
        // pages. A null or empty value leaves the banner list empty.
        if (!detail.picUrl.isNullOrEmpty()) {
            val picUrls = detail.picUrl?.split(";").orEmpty()
            for (picUrl in picUrls) {
                val rotateImages = RotateImages()
                rotateImages.imgUrl = picUrl
                list.add(rotateImages)
            }
        }
        BannerFillUtil.initBanner(banner_cart_goodsdetail_top, list)

        // With exactly one image, looping and the page dots are turned off.
        if (list.size == 1) {
            banner_cart_goodsdetail_top.setCanLoop(false)
            banner_cart_goodsdetail_top.setPointViewVisible(false)
        }
        tv_cart_goodsdetail_now_price.text = detail.promotionPrice.toString()
        // The old price is the currency string resource followed by originalPrice.
        tv_cart_goodsdetail_old_price.text = getString(R.string.str_rmb) + detail.originalPrice
        // This adds the strikethrough to the paint's existing flags.
        tv_cart_goodsdetail_old_price.paint.flags =
            tv_cart_goodsdetail_old_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线;
        tv_cart_goodsdetail_intro.text = detail.itemTitle
        // Example: a minimumOrderQuantity of 10 labels the buy button "+10件起购".
        btn_cart_goodsdetail_buy.text = "+" + detail.minimumOrderQuantity + "件起购"
        // The description page URL is built by RichTextInfoUtil from "1" and the item id.
        webview_cart_goodsdetail.loadUrl(RichTextInfoUtil.getIntroductionRitchText("1", detail.itemId))
        tv_cart_goodsdetail_origin.text = detail.origin
        tv_cart_goodsdetail_type.text = detail.categoryName
        tv_cart_goodsdetail_brand.text = detail.brandName

        tv_cart_goodsdetail_name.text = detail.itemTitle
        tv_cart_goodsdetail_specdetail.text = detail.specs
        tv_cart_goodsdetail_date.text = detail.guaranteePeriod
        tv_cart_goodsdetail_eff.text = detail.productEfficacy
        tv_cart_goodsdetail_skin.text = detail.skinType

        // Opening the cart is also gated by addNotLoginInterceptor.
        img_cart_goodsdetail_cart.setOnClickListener {
            if(addNotLoginInterceptor()){
                startActivity(Intent(mActivity, CartActivity::class.java))
            }
        }
        // A validFlag of -1 shows the validity notice, makes both action buttons unclickable, and
        // dims them with 40%/60% styles. This happens after onCreate's setOnClickListener calls,
        // so the clickable flag they set is overridden.
        if(detail.validFlag!=null&&detail.validFlag == -1){
            tv_cart_goodsdetail_validflag.visibility = View.VISIBLE
            btn_cart_goodsdetail_addcart.isClickable = false
            btn_cart_goodsdetail_buy.isClickable = false

            btn_cart_goodsdetail_addcart.setBackgroundResource(R.drawable.bg_blue_radius_40percent_20dp_nocontent)
            btn_cart_goodsdetail_addcart.setTextColor(ContextCompat.getColor(mContext, R.color.color_0052FE_60_percent))
            btn_cart_goodsdetail_buy.setBackgroundResource(R.drawable.bg_blue_r20_40percent)
            btn_cart_goodsdetail_buy.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF_60_percent))
        }
    }
}
