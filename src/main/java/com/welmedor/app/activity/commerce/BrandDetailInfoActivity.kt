/*
 * Shows a brand's detail screen. onCreate starts a brand-detail request keyed by the "params_id"
 * extra and wires two tabs that switch one container between a product-list fragment and a
 * brand-intro fragment by hiding and showing them. When the request emits a BrandVo, fillActivity
 * stores it in brandBean, rebuilds an intro fragment that already exists, and fills the banner,
 * logo, name, price, country, category chips and customer-service fields. The contact and share
 * buttons read those shared fields only when tapped, so before the response arrives they see an
 * empty BrandVo and the initial service strings.
 */
package com.welmedor.app.activity.commerce

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.bigkoo.convenientbanner.ConvenientBanner
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.BrandVo
import com.welmedor.app.bean.RotateImages
import com.welmedor.app.bean.ShareBean
import com.welmedor.app.activity.community.Share2ChatActivity
import com.welmedor.app.fragment.commerce.BrandIntroFragment
import com.welmedor.app.fragment.commerce.ProductListFragment
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.AddFriendUtil
import com.welmedor.app.util.BannerFillUtil
import com.welmedor.app.util.FlexBoxFillUtil
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.PopupShare
import com.welmedor.app.widget.RoundImageView
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment
import com.google.android.flexbox.FlexboxLayout
import com.netease.nim.uikit.business.session.extension.BrandAttachment

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BrandDetailInfoActivity : BaseActivity() {


    /**
     * Both are restored by tag in onCreate, so after the activity is recreated they point to the
     * fragments the FragmentManager re-added rather than being null.
     */
    private var productListFragment: ProductListFragment? = null
    private var brandIntroFragment: BrandIntroFragment? = null


    /**
     * Replaced whole by fillActivity; until then it is a default BrandVo, which the share actions
     * and a newly created intro fragment read as they find it.
     */
    var brandBean: BrandVo= BrandVo()
    /**
     * These three are set only when the response carries customerServiceVO; otherwise they keep
     * their initial values, which the contact actions then pass on.
     */
    var serviceWxImg: String = ""   //客服微信
    var serviceWxNumber: String = ""
    var serviceId: String = ""
    /**
     * Becomes true the first time the intro tab is opened and is never reset, so the timed
     * progress display runs only once per activity instance.
     */
    private var isFirstLoad = false

    companion object {
        /**
         * The id may be null; it travels as the "params_id" extra that onCreate and setFgSelection
         * read back.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, BrandDetailInfoActivity::class.java)
            intent.putExtra("params_id", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_branddetailinfo)
        // The request finishes asynchronously, so fillActivity runs later, after the tabs and the
        // first fragment are already set up.
        getBrandDetailInfo(intent.getStringExtra("params_id"))
        // One drawable instance serves as the underline of whichever tab is selected.
        // setCompoundDrawables draws it using its current bounds, which is why each click sets
        // them to 50 by 10 pixels first.
        val drawable: Drawable? = ContextCompat.getDrawable(mContext, R.drawable.orange_gradient)
        // The tags match the ones used in setFgSelection, so setFgSelection(0) shows a restored
        // fragment instead of adding a second copy.
        productListFragment = supportFragmentManager.findFragmentByTag("productList") as ProductListFragment?
        brandIntroFragment = supportFragmentManager.findFragmentByTag("brandIntro") as BrandIntroFragment?
        setFgSelection(0)
        // Selecting a tab underlines it and darkens its text, clears both on the other tab, then
        // switches the fragment.
        findViewById<TextView>(R.id.tab_brand_detail_comment).setOnClickListener {
            drawable?.setBounds(0, 0, 50, 10)
            findViewById<TextView>(R.id.tab_brand_detail_comment).setCompoundDrawables(null, null, null, drawable)
            findViewById<TextView>(R.id.tab_brand_detail_comment).setTextColor(resources.getColor(R.color.color_333333))
            findViewById<TextView>(R.id.tab_brand_detail_like).setCompoundDrawables(null, null, null, null)
            findViewById<TextView>(R.id.tab_brand_detail_like).setTextColor(resources.getColor(R.color.color_666))
            setFgSelection(0)
        }

        findViewById<TextView>(R.id.tab_brand_detail_like).setOnClickListener {
            drawable?.setBounds(0, 0, 50, 10);
            findViewById<TextView>(R.id.tab_brand_detail_like).setCompoundDrawables(null, null, null, drawable);
            findViewById<TextView>(R.id.tab_brand_detail_like).setTextColor(resources.getColor(R.color.color_333333))
            findViewById<TextView>(R.id.tab_brand_detail_comment).setCompoundDrawables(null, null, null, null)
            findViewById<TextView>(R.id.tab_brand_detail_comment).setTextColor(resources.getColor(R.color.color_666))
            setFgSelection(1)
            // processShow is called, and processDismiss is posted to the main thread 1000 ms
            // later. The delay is fixed and not tied to any loading.
            if (!isFirstLoad) {
                isFirstLoad = true
                processShow()
                Handler(Looper.getMainLooper()).postDelayed({ processDismiss() }, 1000)
            }
        }

        findViewById<Button>(R.id.btn_branddetail_contact).setOnClickListener {
            // The listener is attached right after show in the same click handler, before the user
            // can tap either option.
            var mWeChatDialogFragment = ShareInfoDialogFragment.getInstance()
            mWeChatDialogFragment.show(supportFragmentManager, "")
            mWeChatDialogFragment.setOnShareInfoClick(object : ShareInfoDialogFragment.OnShareInfoCLick {
                override fun OnAppClick() {
                    // When addNotLoginInterceptor returns false, no friend request is sent.
                    if (!addNotLoginInterceptor())
                        return
                    AddFriendUtil.addFriend(mActivity, serviceId)

                }

                override fun OnWxClick() {
                    // The WeChat number goes in "params_id" and the WeChat image in "params_str",
                    // both as stored by fillActivity.
                    startActivity(
                        Intent(this@BrandDetailInfoActivity, WechatServiceActivity::class.java)
                            .putExtra("params_id", serviceWxNumber)
                            .putExtra(
                                "params_str",
                                serviceWxImg
                            )
                    )
                }
            })

        }

        findViewById<ImageView>(R.id.tv_brand_detail_share).setOnClickListener {
            // The same dialog as the contact button, but with its two option labels passed in.
            var mWeChatDialogFragment = ShareInfoDialogFragment.getInstance("去聊天", "微信")
            mWeChatDialogFragment.show(supportFragmentManager, "")
            mWeChatDialogFragment.setOnShareInfoClick(object : ShareInfoDialogFragment.OnShareInfoCLick {
                override fun OnAppClick() {
                    // The chat attachment is built from brandBean at tap time, so it carries
                    // whatever the last response held.
                    var attachment = BrandAttachment()
                    attachment.brandId = brandBean.id
                    attachment.brandCountry = brandBean.origin
                    attachment.logoUrl = brandBean.logoUrl
                    attachment.brandName =brandBean.name
                    attachment.brandPrice =brandBean.priceRange
                    attachment.mainCategoryList =brandBean.mainCategoryList
                    Share2ChatActivity.start(mActivity, attachment)
                }

                override fun OnWxClick() {
                    // The corporation is placed in the time slot and the address is blank. The
                    // bitmap is a snapshot of the logo view, so it shows whatever image Glide has
                    // loaded by then.
                    var bean = ShareBean()
                    bean.setmImgUrl(brandBean.logoUrl)
                    bean.setShareUrl(brandBean.sharedLinkUrl)
                    bean.setTitle(brandBean.name)
                    bean.setTime(brandBean.corporation)
                    bean.setAddress("")
                    bean.setBitmap(XUtils.convertViewToBitmap(findViewById<RoundImageView>(R.id.iv_brand_detail_logo)))
                    var mPopupSharePyq = PopupShare(mActivity, bean)
                    // `it` is the share ImageView from the outer click listener, used as the
                    // popup's anchor.
                    mPopupSharePyq.show(it, mActivity)
                }

            })

        }
        //返回
        findViewById<ImageView>(R.id.tv_brand_detail_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Position 0 is the product list and 1 is the intro. Any other value just hides both and
     * commits.
     */
    private fun setFgSelection(position: Int) {
        var fragmentManager: FragmentManager = supportFragmentManager
        var fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // Everything is hidden first, so after commit only the selected fragment is visible.
        hideFragment(fragmentTransaction)
        when (position) {
            0 -> {
                // Each fragment is created once and added once (the intro one is replaced once the
                // detail arrives). After that it is only shown or hidden, so its state survives tab
                // switches.
                if (null == productListFragment) {
                    productListFragment = ProductListFragment.newInstance(intent.getStringExtra("params_id"))
                    fragmentTransaction.add(R.id.main_frame_layout, productListFragment!!, "productList")
                } else {
                    fragmentTransaction.show(productListFragment!!)
                }
            }

            1 -> {
                if (null == brandIntroFragment) {
                    // The intro fragment copies brandBean's fields only when it is first created.
                    // If this tab is opened before the detail request returns, it starts with the
                    // defaults of an empty BrandVo, and fillActivity replaces it once data arrives.
                    brandIntroFragment = BrandIntroFragment.newInstance(brandBean.id,
                        brandBean.introduction,brandBean.corporation,brandBean.name,brandBean.englishName,brandBean.officialWebsite)
                    fragmentTransaction.add(R.id.main_frame_layout, brandIntroFragment!!, "brandIntro")
                }
                // This runs for both a new and an existing fragment; for one just added it simply
                // leaves it visible.
                fragmentTransaction.show(brandIntroFragment!!)
            }

        }

        // commit is asynchronous, so the switch takes effect on a later main-thread pass.
        fragmentTransaction.commit()
    }

    /**
     * A null reference means that tab's fragment has not been created yet, so there is nothing to
     * hide.
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        if (productListFragment != null)
            fragmentTransaction.hide(productListFragment!!)

        if (brandIntroFragment != null)
            fragmentTransaction.hide(brandIntroFragment!!)

    }


    /**
     * If HttpCall.getInstance returns null, no request is made and the screen keeps its initial
     * content. onError and onComplete do nothing.
     */
    private fun getBrandDetailInfo(id: String?) {
        val httpCall = HttpCall.getInstance(mActivity)
        if (httpCall != null) {
            val subscriber: Observer<BrandVo> = object : Observer<BrandVo> {
                override fun onSubscribe(d: Disposable) {}
                // Each emitted BrandVo refills the whole screen.
                override fun onNext(brandVo: BrandVo) {
                    fillActivity(brandVo)

                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            }
            // The request carries a single "id" entry.
            val map: MutableMap<String, Any> = HashMap()
             map["id"] = id!!
            httpCall.getBrandDetail(map,subscriber)
        }
    }


    private fun fillActivity(brandVo: BrandVo?) {
        if (brandVo ==null)
            return
        brandBean = brandVo
        // Only an intro fragment that already exists is rebuilt, because its fields are fixed when
        // it is created. The new one keeps the old one's hidden state, so a user on the product
        // tab does not see it appear. commitAllowingStateLoss lets this run even if the response
        // arrives after the state was saved.
        brandIntroFragment?.let { old ->
            brandIntroFragment = BrandIntroFragment.newInstance(brandVo.id,
                brandVo.introduction,brandVo.corporation,brandVo.name,brandVo.englishName,brandVo.officialWebsite)
            val transaction = supportFragmentManager.beginTransaction()
                .remove(old).add(R.id.main_frame_layout, brandIntroFragment!!, "brandIntro")
            if (old.isHidden) transaction.hide(brandIntroFragment!!)
            transaction.commitAllowingStateLoss()
        }
        val list = ArrayList<RotateImages>()
        val carouselPicture= brandVo!!.carouselPicture
        // Image URLs are separated by ";". For example, "a.jpg;b.jpg" gives two banner items, and
        // "a.jpg;b.jpg;" gives three, because Kotlin's split keeps the trailing empty string.
        val ss: List<String> = carouselPicture.split(";")
        for (url in ss) {
            val images = RotateImages()
            images.setImgUrl(url)
            list.add(images)
        }
        BannerFillUtil.initBanner(
            findViewById<View>(R.id.banner_brand_detail_top) as ConvenientBanner<*>,
            list
        )
        // With one image, looping and the page dots are turned off.
        if (list.size == 1) {
            findViewById<ConvenientBanner<*>>(R.id.banner_brand_detail_top)!!.setCanLoop(false)
            findViewById<ConvenientBanner<*>>(R.id.banner_brand_detail_top)!!.setPointViewVisible(false)
        }

        GlideUtil.setImage(brandVo!!.logoUrl, findViewById<RoundImageView>(R.id.iv_brand_detail_logo), R.mipmap.default_img)
        findViewById<TextView>(R.id.tv_brand_detail_name).setText(brandVo!!.name)
        // For example, a priceRange of "100-200" is shown as "￥100-200".
        findViewById<TextView>(R.id.tv_brand_detail_price).setText("￥"+brandVo!!.priceRange)
        findViewById<TextView>(R.id.tv_brand_detail_country).setText(brandVo!!.belongCountry)

        GlideUtil.setImage(brandVo!!.nationalFlag, findViewById<ImageView>(R.id.img_brand_detail_countryflg), R.mipmap.default_img)

        // The chips are cleared first so that a second response does not duplicate them.
        findViewById<FlexboxLayout>(R.id.flexBox_brand_detail).removeAllViews()
        if (brandVo!!.mainCategoryList != null && brandVo!!.mainCategoryList.size > 0) {
            for (category in brandVo!!.mainCategoryList) {
                findViewById<FlexboxLayout>(R.id.flexBox_brand_detail)!!.addView(
                    FlexBoxFillUtil.createTextView(
                        category,
                        R.color.color_666,
                        R.drawable.bg_gary666_radius_20dp_nocontent,
                        mActivity
                    )
                )
            }
        }

        // When customerServiceVO is absent, the service fields keep their previous values.
        if (brandVo.customerServiceVO !=null){
            serviceWxNumber = brandVo.customerServiceVO!!.wechat.toString()
            serviceWxImg = brandVo.customerServiceVO!!.wechatCode.toString()
            serviceId = brandVo.customerServiceVO!!.accountId.toString()
        }

    }

}
