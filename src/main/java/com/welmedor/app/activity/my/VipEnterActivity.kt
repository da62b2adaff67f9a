/*
 * Shows three membership tiers as swipeable cards and lets the user apply for or renew the
 * selected one. Grade data is fetched on every resume, and initData rebuilds a fixed three-card
 * list in the order customerType 4, 3, 5. The selection can start from the server's
 * showCustomerType, or come from a page swipe or a tab click. Each path runs through thirdChange,
 * retialChange or brandChange, which keep the tab styling, tag text, web introduction, entryType
 * and button state (via setBtnStatus) in step with that card. The apply button then reads
 * needRenewal and entryType, so initData must fill cardList before any change method or click
 * runs.
 */
package com.welmedor.app.activity.my

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.welmedor.app.R
import com.welmedor.app.activity.my.pay.MemberPayWayActivity
import com.welmedor.app.adapter.VipCardAdapter
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.MemberGradeTopVo
import com.welmedor.app.bean.MemeberGradeVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.widget.ScaleInTransformer
import com.welmedor.app.widget.ScrollWebView
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VipEnterActivity : BaseActivity() {
    /**
     * Written only by setBtnStatus and true only for status 4; when true, the apply button opens
     * the payment screen instead of the application screen.
     */
    private var needRenewal = false
    /**
     * Card index of the current selection, sent as "params_id" when applying: 0 for the
     * customerType 4 card, 1 for type 3, 2 for type 5. It is an index, not a customerType.
     */
    private var entryType = 1
    /**
     * Always indexed 0 to 2 by the change methods; it is cleared and refilled on each load, so it
     * never holds more than three grades.
     */
    private val cardList = ArrayList<MemeberGradeVo>()
    /**
     * Kept so the next load can unregister it before registering a fresh one; otherwise each
     * resume would stack another listener on the pager.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_enter)
        ImmersionBar.with(this).reset() //重置
            .transparentStatusBar()
            .titleBar(findViewById<ConstraintLayout>(R.id.cl_vipenter_top)) //标题栏
            .init()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so a status changed on the apply or payment screen shows up
        // on return.
        getVipEnterInfo()
    }

    private fun getVipEnterInfo() {
        // If getInstance returns null, no request is made. Errors are ignored, so the screen keeps
        // whatever the last successful load showed, or stays empty on the first load.
        HttpCall.getInstance(mActivity)?.getVipEnterInfo(
            HashMap(),
            object : Observer<MemberGradeTopVo> {
                override fun onNext(memberGradeTop: MemberGradeTopVo) {
                    initData(memberGradeTop)
                }

                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            }
        )
    }

    private fun initData(memberGradeTop: MemberGradeTopVo) {
        // Clearing first keeps repeated resumes from growing the list past three cards.
        cardList.clear()
        // Precondition: memberGradeList must contain at least one grade of each of types 4, 3 and
        // 5, since [0] on an empty filter result throws. Only the first match of each type is
        // used.
        val memeberGradeVoList = memberGradeTop.memberGradeList.filter {
            it?.customerType == 4
        }
        cardList.add(memeberGradeVoList[0])
        val memeberGradeVoList2 = memberGradeTop.memberGradeList.filter {
            it?.customerType == 3
        }
        cardList.add(memeberGradeVoList2[0])
        val memeberGradeVoList3 = memberGradeTop.memberGradeList.filter {
            it?.customerType == 5
        }
        cardList.add(memeberGradeVoList3[0])
        findViewById<ViewPager2>(R.id.vp_vip_enter).offscreenPageLimit = 1
        // Relies on ViewPager2's first child being its internal RecyclerView. Horizontal padding
        // combined with clipToPadding = false leaves the neighbouring cards partly visible at the
        // sides.
        val recyclerView = findViewById<ViewPager2>(R.id.vp_vip_enter).getChildAt(0) as RecyclerView
        recyclerView.apply {
            val padding =
                resources.getDimensionPixelOffset(R.dimen.dp_15)
            setPadding(padding, 0, padding, 0)
            clipToPadding = false
        }
        // A new adapter is set on each load, so the pages always reflect the freshly filled
        // cardList.
        findViewById<ViewPager2>(R.id.vp_vip_enter).adapter = VipCardAdapter(cardList)

        // 动画效果实现
        val transformer = CompositePageTransformer()
        // Combines the scale transformer with a dp_10 margin between pages; both are applied to
        // every page during scrolling.
        transformer.addTransformer(ScaleInTransformer())
        transformer.addTransformer(MarginPageTransformer(resources.getDimension(R.dimen.dp_10).toInt()))
        findViewById<ViewPager2>(R.id.vp_vip_enter).setPageTransformer(transformer)
        // Maps the server's preferred type to a card index: 4 to 0, 3 to 1, 5 to 2. For example, 3
        // selects page 1 without animation, and retialChange then sets entryType to 1. Any other
        // value leaves the pager and button as they were.
        when (memberGradeTop.showCustomerType) {
            4 -> {
                if (!cardList[0].introduction.isNullOrEmpty()) {
                    setRichtextWithWeb(cardList[0].introduction!!)
                }
                setBtnStatus(cardList[0]?.memberGradeOpenStatus)
                // The jump happens before this load registers its callback, so the change method
                // is called explicitly afterwards instead of relying on onPageSelected.
                findViewById<ViewPager2>(R.id.vp_vip_enter).setCurrentItem(0, false)
                findViewById<TextView>(R.id.tv_vipenter_tag).text = "第三方服务权益"
                thirdChange()
            }
            3 -> {
                if (!cardList[1].introduction.isNullOrEmpty()) {
                    setRichtextWithWeb(cardList[1].introduction!!)
                }
                setBtnStatus(cardList[1]?.memberGradeOpenStatus)
                findViewById<ViewPager2>(R.id.vp_vip_enter).setCurrentItem(1, false)
                findViewById<TextView>(R.id.tv_vipenter_tag).text = "零售权益"
                retialChange()
            }
            5 -> {
                if (!cardList[2].introduction.isNullOrEmpty()) {
                    setRichtextWithWeb(cardList[2].introduction!!)
                }
                setBtnStatus(cardList[2]?.memberGradeOpenStatus)
                findViewById<ViewPager2>(R.id.vp_vip_enter).setCurrentItem(2, false)
                findViewById<TextView>(R.id.tv_vipenter_tag).text = "品牌/代理商权益"
                brandChange()
            }
        }
        // 滑动效果监听
        pageCallback?.let { findViewById<ViewPager2>(R.id.vp_vip_enter).unregisterOnPageChangeCallback(it) }
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            // Fires for both swipes and tab-triggered setCurrentItem calls, and uses the same
            // index-to-method mapping as the tabs.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        thirdChange()
                    }
                    1 -> {
                        retialChange()
                    }
                    2 -> {
                        brandChange()
                    }
                }
            }
        }
        findViewById<ViewPager2>(R.id.vp_vip_enter).registerOnPageChangeCallback(pageCallback!!)
        // 按钮切换
        findViewById<TextView>(R.id.tv_vipenter_third).setOnClickListener {
            // The tab updates at once. When the page actually changes, onPageSelected calls the
            // same method again; because it only sets state, running it twice gives the same
            // result.
            thirdChange()
            findViewById<ViewPager2>(R.id.vp_vip_enter).setCurrentItem(0, true)
        }

        findViewById<TextView>(R.id.tv_vipenter_retail).setOnClickListener {
            retialChange()
            findViewById<ViewPager2>(R.id.vp_vip_enter).setCurrentItem(1, true)
        }

        findViewById<TextView>(R.id.tv_vipenter_brand).setOnClickListener {
            brandChange()
            findViewById<ViewPager2>(R.id.vp_vip_enter).setCurrentItem(2, true)
        }
        // 申请按钮
        findViewById<Button>(R.id.tv_vipenter_accept).setOnClickListener {
            // The action proceeds only when addNotLoginInterceptor returns true. Example: on the
            // retail card with status 1, needRenewal is false and entryType is 1, so
            // ApplyVipEntyActivity opens with params_id 1. With status 4, MemberPayWayActivity
            // opens with no extras.
            if (addNotLoginInterceptor()) {
                if (needRenewal) startActivity(
                    Intent(
                        this,
                        MemberPayWayActivity::class.java
                    )
                )
                else
                    startActivity(
                        Intent(
                            this,
                            ApplyVipEntyActivity::class.java
                        ).putExtra("params_id", entryType)
                    )
            }
        }
        // 返回按钮
        findViewById<ImageView>(R.id.iv_vipenter_back).setOnClickListener {
            finish()
        }
    }

    /**
     * 设置按钮状态
     */
    private fun setBtnStatus(memberGradeOpenStatus: Int?) {
        // Maps a status to the button's label, its clickable and enabled flags, and needRenewal.
        // Statuses 1, 4 and 5 enable the button, while 2 and 3 disable it. A null or unknown
        // status changes nothing, so the previous card's button state and needRenewal stay in
        // effect.
        when (memberGradeOpenStatus) {
            //1：可申请，2：不可申请，3：审核中，4：可续费，5：审核失败.立即修改
            1 -> {//1：可申请
                findViewById<Button>(R.id.tv_vipenter_accept).text = "立即入会"
                findViewById<Button>(R.id.tv_vipenter_accept).isClickable = true
                findViewById<Button>(R.id.tv_vipenter_accept).isEnabled = true
                needRenewal = false
            }

            2 -> {// 2：不可申请
                findViewById<Button>(R.id.tv_vipenter_accept).text = "立即入会"
                findViewById<Button>(R.id.tv_vipenter_accept).isClickable = false
                findViewById<Button>(R.id.tv_vipenter_accept).isEnabled = false
                needRenewal = false
            }
            3 -> {
                findViewById<Button>(R.id.tv_vipenter_accept).text = "审核中"
                findViewById<Button>(R.id.tv_vipenter_accept).isClickable = false
                findViewById<Button>(R.id.tv_vipenter_accept).isEnabled = false
                needRenewal = false
            }
            4 -> {// 4：可续费
                findViewById<Button>(R.id.tv_vipenter_accept).text = "续费"
                findViewById<Button>(R.id.tv_vipenter_accept).isClickable = true
                findViewById<Button>(R.id.tv_vipenter_accept).isEnabled = true
                needRenewal = true
            }
            5 -> {// 5:审核失败.立即修改
                findViewById<Button>(R.id.tv_vipenter_accept).text = "审核失败.立即修改"
                findViewById<Button>(R.id.tv_vipenter_accept).isClickable = true
                findViewById<Button>(R.id.tv_vipenter_accept).isEnabled = true
                needRenewal = false
            }
        }
    }

    /**
     * 品牌/代理商权益
     */
    private fun brandChange() {
        // Highlights the right-hand tab (white text on the blue right-rounded background) and
        // resets the other two to black on gray. The other change methods follow the same pattern
        // for their own tab.
        findViewById<TextView>(R.id.tv_vipenter_third).setTextColor(ContextCompat.getColor(mContext, R.color.black))
        findViewById<TextView>(R.id.tv_vipenter_retail).setTextColor(ContextCompat.getColor(mContext, R.color.black))
        findViewById<TextView>(R.id.tv_vipenter_brand).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.tv_vipenter_third).setBackgroundResource(R.drawable.bg_gray_r20_left)
        findViewById<TextView>(R.id.tv_vipenter_retail).setBackgroundResource(R.color.gray8)
        findViewById<TextView>(R.id.tv_vipenter_brand).setBackgroundResource(R.drawable.bg_blue_r20_right)
        findViewById<TextView>(R.id.tv_vipenter_tag).text = "品牌/代理商权益"
        // entryType follows this card whether or not it has an introduction.
        entryType = 2
        // When the introduction is empty, the web view keeps showing the previously loaded card's
        // content.
        if (!cardList[2].introduction.isNullOrEmpty()) {
            setRichtextWithWeb(cardList[2].introduction!!)
        }
        setBtnStatus(cardList[2]?.memberGradeOpenStatus)
    }

    /**
     * 零售权益
     */
    private fun retialChange() {
        findViewById<TextView>(R.id.tv_vipenter_third).setTextColor(ContextCompat.getColor(mContext, R.color.black))
        findViewById<TextView>(R.id.tv_vipenter_retail).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.tv_vipenter_brand).setTextColor(ContextCompat.getColor(mContext, R.color.black))
        findViewById<TextView>(R.id.tv_vipenter_third).setBackgroundResource(R.drawable.bg_gray_r20_left)
        // The middle tab uses plain colour resources rather than the rounded drawables used for
        // the outer tabs.
        findViewById<TextView>(R.id.tv_vipenter_retail).setBackgroundResource(R.color.blue)
        findViewById<TextView>(R.id.tv_vipenter_brand).setBackgroundResource(R.drawable.bg_gray_r20_right)
        findViewById<TextView>(R.id.tv_vipenter_tag).text = "零售权益"
        entryType = 1
        if (!cardList[1].introduction.isNullOrEmpty()) {
            setRichtextWithWeb(cardList[1].introduction!!)
        }
        setBtnStatus(cardList[1]?.memberGradeOpenStatus)
    }

    /**
     * 第三方服务权益
     */
    private fun thirdChange() {
        findViewById<TextView>(R.id.tv_vipenter_third).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.tv_vipenter_retail).setTextColor(ContextCompat.getColor(mContext, R.color.black))
        findViewById<TextView>(R.id.tv_vipenter_brand).setTextColor(ContextCompat.getColor(mContext, R.color.black))
        findViewById<TextView>(R.id.tv_vipenter_third).setBackgroundResource(R.drawable.bg_blue_r20_left)
        findViewById<TextView>(R.id.tv_vipenter_retail).setBackgroundResource(R.color.gray8)
        findViewById<TextView>(R.id.tv_vipenter_brand).setBackgroundResource(R.drawable.bg_gray_r20_right)
        findViewById<TextView>(R.id.tv_vipenter_tag).text = "第三方服务权益"
        // Position 0, the customerType 4 card, maps to entryType 0.
        entryType = 0
        if (!cardList[0].introduction.isNullOrEmpty()) {
            setRichtextWithWeb(cardList[0].introduction!!)
        }
        setBtnStatus(cardList[0]?.memberGradeOpenStatus)
    }

    /**
     * 以网页形式加载富文本内容
     */
    @SuppressLint("NewApi")
    private fun setRichtextWithWeb(webStr: String) {
        // Loads the wrapped HTML with null base and history URLs, as text/html in UTF-8.
        findViewById<ScrollWebView>(R.id.web_vipenter_content).loadDataWithBaseURL(
            null,
            setWebViewImage(webStr),
            "text/html",
            "utf-8",
            null
        )

    }

    /**
     * 设置图片铺满全屏
     */
    fun setWebViewImage(body: String): String {
        // Inserts the body unescaped into a full document. The document sets a device-width
        // viewport with user zoom off, and its CSS caps img and table widths at 100%, so wider
        // images or tables scale down to the screen width.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "<style>table{max-width: 100%; width:auto; height:auto;}</style></head><body>" +
                body + "</body></html>"
    }
}
