/*
 * Runs a shopping cart screen that loads cart items grouped by brand from the server and lets the
 * user tick single items or whole brands. It then either submits the ticked items to create a
 * pre-order or deletes them. The adapter's data list is the only store of check state: every
 * handler flips isCheck flags on those shared objects and then calls countTotalPirce. That method
 * redraws the total, the select-all icon and the commit button, and writes back isCheckAll.
 * isEditDelete switches between checkout mode and delete mode. Deletions are applied locally
 * first, and any request error reloads the list from the server.
 */
package com.welmedor.app.activity.my.cart

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmedor.app.R
import com.welmedor.app.bean.DirectPurchaseDTO
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.PreOrderByCartVo
import com.welmedor.app.bean.ShoppingCartListVO
import com.welmedor.app.bean.ShoppingCartVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommonDeletePop
import com.lxj.xpopup.XPopup
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_cart.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 购物车
 */
class CartActivity : AppCompatActivity() {
    /**
     * True means the checkout controls are shown; false means the delete button replaces them.
     * countTotalPirce reads this flag to decide whether to hide the freight hint.
     */
    private var isEditDelete = true//true为普通状态，false为删除编辑状态
    /**
     * Tracks the select-all icon. countTotalPirce overwrites it after every recompute, and
     * deleteAllChosed reads it to choose a "delete all" request instead of an id list.
     */
    private var isCheckAll = true
    /**
     * Starts with no data; setNewData later supplies the brand list whose objects hold all check
     * flags.
     */
    val mAdapter: CartListAdapter by lazy {
        CartListAdapter(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ry_cart.layoutManager = LinearLayoutManager(this)
        ry_cart.adapter = mAdapter
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Inflated without a parent, so the full-size layout params have to be attached by hand on
        // the next line.
        val layoutCartEmptyError = LayoutInflater.from(this).inflate(R.layout.common_layout_cart_empty_error, null)
        layoutCartEmptyError.layoutParams = lp
        mAdapter.emptyView = layoutCartEmptyError
        // position indexes the brand row and position2 indexes the item inside that brand's
        // shCartVOList.
        mAdapter.setOnRemoveListener { position, position2 ->
            val commonDeletePop = CommonDeletePop(this, content = "确认删除该商品？")
            XPopup.Builder(this).asCustom(commonDeletePop).show()
            commonDeletePop.setOnCommonListener({
                val liveItemIds = arrayListOf<Long>()
                // The id is read before any removal, because removeAt would shift the list and
                // change what position2 points to.
                liveItemIds.add("${mAdapter.data[position].shCartVOList[position2].liveItemId}".toLong())
                // A brand with a single item is dropped as a whole row so no empty brand header
                // remains; otherwise only the item is removed. The request sends just this one id,
                // because all is 0.
                if (mAdapter.data.isNotEmpty() && mAdapter.data[position].shCartVOList.size == 1) {
                    mAdapter.remove(position)
                } else {
                    mAdapter.data[position].shCartVOList.removeAt(position2)
                }
                deleteCartGoods(0, liveItemIds)
                mAdapter.notifyItemChanged(position)
                countTotalPirce(mAdapter.data)
            }
            ) {

            }

        }
        // Toggles one item, then derives the brand flag: the brand counts as checked only when
        // every item in it is checked. For example, with 3 items, 2 checked gives false and 3
        // checked gives true.
        mAdapter.setOnCheckItemListener { positionBrand, positionItem ->
            mAdapter.data[positionBrand].shCartVOList[positionItem].isCheck =
                !mAdapter.data[positionBrand].shCartVOList[positionItem].isCheck
            val cartList = mAdapter.data[positionBrand].shCartVOList
            if (cartList.any { it.isCheck }) {
                //存在选中
                if (cartList.filter { it.isCheck }.size == mAdapter.data[positionBrand].shCartVOList.size) {
                    //该品牌全选
                    mAdapter.data[positionBrand].isCheck = mAdapter.data[positionBrand].shCartVOList.any { it.isCheck }
                } else {
                    //该品牌不全选
                    mAdapter.data[positionBrand].isCheck = false
                }
            } else {
                mAdapter.data[positionBrand].isCheck = false
            }
            mAdapter.notifyItemChanged(positionBrand)
            countTotalPirce(mAdapter.data)
        }
        // A tap on a brand header flips the brand flag and copies the new value onto every item in
        // that brand.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cl_item_carlist_parent_top) {
                mAdapter.data[position].isCheck = !mAdapter.data[position].isCheck
                mAdapter.data[position].shCartVOList.forEach {
                    it.isCheck = mAdapter.data[position].isCheck
                }
                mAdapter.notifyItemChanged(position)
                countTotalPirce(mAdapter.data)
            }
        }
        // The refresh indicator is stopped inside getCartList's callbacks, not here.
        refresh_cart.setOnRefreshListener {
            getCartList()
        }
        iv_cart_back.setOnClickListener {
            finish()
        }
        // Only swaps the visible controls; the check flags are left as they were.
        tv_cart_manager.setOnClickListener {
            isEditDelete = !isEditDelete
            if (isEditDelete) {
                //变成管理
                managerUiVisible()
            } else {
                //变成删除
                deleteUiVisible()
            }
        }
        //结算
        btn_cart_commit.setOnClickListener {
            //选中的商品
            getPreOrderInfo(mAdapter.data)
        }
        // The field is flipped first and then pushed to every brand and item. Passing the same
        // list to setNewData forces a redraw.
        ll_cart_chose_all.setOnClickListener {
            isCheckAll = !isCheckAll
            if (isCheckAll) {
                img_cart_chose_all.setImageResource(R.drawable.ic_payway_chosed)
            } else {
                img_cart_chose_all.setImageResource(R.drawable.ic_payway_unchose)
            }
            val list = mAdapter.data
            list.forEach {
                it.isCheck = isCheckAll
                it.shCartVOList.forEach {
                    it.isCheck = isCheckAll
                }
            }
            mAdapter.setNewData(list)
            countTotalPirce(list)
        }
        // Counts ticked item lines across all brands. With zero, the user gets a toast and no
        // dialog opens.
        btn_cart_delete.setOnClickListener {
            var checkedCount = 0
            mAdapter.data.forEach {
                it.shCartVOList.forEach {
                    if (it.isCheck) {
                        checkedCount++
                    }
                }
            }
            if (checkedCount == 0) {
                XUtils.showFailureToast("请选择你要删除的商品")
                return@setOnClickListener
            }
            val commonDeletePop = CommonDeletePop(this, content = "确认将这${checkedCount}个商品删除？")
            XPopup.Builder(this).asCustom(commonDeletePop).show()
            commonDeletePop.setOnCommonListener({
                deleteAllChosed()
            }) {

            }
        }
    }

    /**
     * 删除状态
     */
    private fun deleteUiVisible() {
        // INVISIBLE keeps the commit button's space in the layout, while the total views use GONE
        // and collapse.
        tv_cart_manager.text = "完成"
        btn_cart_delete.visibility = View.VISIBLE
        btn_cart_commit.visibility = View.INVISIBLE
        //合计
        tv_cart_rmb.visibility = View.GONE
        tv_cart_money.visibility = View.GONE
        tv_cart_freight_hint.visibility = View.GONE
        tv_cart_total_hint.visibility = View.GONE
    }

    /**
     * 管理状态
     */
    private fun managerUiVisible() {
        tv_cart_manager.text = "管理"
        btn_cart_delete.visibility = View.GONE
        btn_cart_commit.visibility = View.VISIBLE
        //合计
        tv_cart_rmb.visibility = View.VISIBLE
        tv_cart_money.visibility = View.VISIBLE
        tv_cart_freight_hint.visibility = View.VISIBLE
        tv_cart_total_hint.visibility = View.VISIBLE
    }

    /**
     * 刷新购物车列表
     */
    override fun onResume() {
        // Reloads on every resume, so the cart is refreshed after returning from another screen
        // such as order confirmation.
        super.onResume()
        getCartList()
    }

    /**
     * 通过购物车中选中的商品获取订单信息
     */
    private fun getPreOrderInfo(datas: MutableList<ShoppingCartListVO>) {
        // Builds one DTO per checked item, sending its count as a string and its id as a Long;
        // unchecked items are left out.
        val items = ArrayList<DirectPurchaseDTO>()
        //1.先获取需要结算的商品
        datas.forEach {
            it.shCartVOList.forEach {
                if (it.isCheck) {
                    val directPurchaseDTO = DirectPurchaseDTO()
                    directPurchaseDTO.itemCount = "${it.goodsCount}"
                    directPurchaseDTO.liveItemId = "${it.liveItemId}".toLong()
                    items.add(directPurchaseDTO)
                }
            }
        }
        //2.进行结算
        HttpCall.getInstance(this)?.createPreOrderByCart(HashMap<String, Any>().apply {
            put("directPurchaseList", items)
            // The account id comes from UserInfoManager, next to the list of purchase entries.
            put("accountId", UserInfoManager.getInstance().id)
        }, object : Observer<PreOrderByCartVo> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(mPreOrderByCartVo: PreOrderByCartVo) {
                // The pre-order result is passed to ConfirmOrderActivity together with the value
                // 1.
                ConfirmOrderActivity.start(this@CartActivity, mPreOrderByCartVo, 1)
            }

            override fun onError(e: Throwable) {
                // HttpCall.ApiException is excluded, so the generic toast appears only for other
                // kinds of failure.
                if (e !is HttpCall.ApiException) {
                    XUtils.showFailureToast("结算失败，请稍后重试")
                }
            }
        })
    }

    /**
     * 获取购物车列表
     */
    private fun getCartList() {
        HttpCall.getInstance(this)?.getCartList(HashMap<String, Any>(), object : Observer<ShoppingCartVO> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(cart: ShoppingCartVO) {
                // Replaces the whole adapter list, so any check flags set before the reload are
                // dropped in favour of the server's values.
                mAdapter.setNewData(cart.shCartBrandVOList)
                if (refresh_cart.isRefreshing) {
                    refresh_cart.finishRefresh()
                }
                countTotalPirce(cart.shCartBrandVOList)
                getCartNumber()
            }

            override fun onError(e: Throwable) {
                // Clearing the data shows the empty view, and the recompute then hides the bottom
                // bar and the manage button.
                mAdapter.setNewData(null)
                refresh_cart.finishRefresh()
                countTotalPirce(mAdapter.data)
                getCartNumber()
            }
        })
    }

    /**
     * 删除所有选中的商品
     */
    private fun deleteAllChosed() {
        // A shallow copy: it holds the same brand objects, so item removals inside a brand affect
        // both lists, while a removed brand vanishes only from copyData.
        val copyData = ArrayList<ShoppingCartListVO>()
        copyData.addAll(mAdapter.data)
        //选中的商品id
        val isCheckLiveItemIds = ArrayList<Long>()
        mAdapter.data.forEach {
            // Three cases. A checked brand with every item checked sends all its ids and is
            // dropped. A checked brand with some items unchecked, or an unchecked brand, sends
            // only the checked ids and keeps its other items. For example, brand A with 2 of 2
            // checked disappears, and brand B with 1 of 3 checked keeps 2 items.
            if (it.isCheck && (it.shCartVOList.filter { it.isCheck }.size == it.shCartVOList.size)) {
                //品牌选中并且商品全部选中
                it.shCartVOList.forEach {
                    isCheckLiveItemIds.add(("${it.liveItemId}").toLong())
                }
                copyData.remove(it)
            } else if (it.isCheck && (it.shCartVOList.filter { it.isCheck }.size < it.shCartVOList.size)) {
                it.shCartVOList.forEach { v ->
                    if (v.isCheck) {
                        isCheckLiveItemIds.add(("${v.liveItemId}").toLong())
                    }
                }
                it.shCartVOList.removeAll { it.isCheck }
            } else if (!it.isCheck) {
                it.shCartVOList.forEach { v ->
                    if (v.isCheck) {
                        isCheckLiveItemIds.add(("${v.liveItemId}").toLong())
                    }
                }
                it.shCartVOList.removeAll { it.isCheck }
            }
        }
        // When select-all is on, the isAll flag is sent and the collected ids are not used.
        if (isCheckAll) {
            deleteCartGoods(1, isCheckLiveItemIds)
        } else {
            deleteCartGoods(0, isCheckLiveItemIds)
        }
        // The remaining brands and items are cleared, so nothing stays ticked after the delete.
        copyData.forEach {
            it.isCheck = false
            it.shCartVOList.forEach {
                it.isCheck = false
            }
        }
        isCheckAll = false
        img_cart_chose_all.setImageResource(R.drawable.ic_payway_unchose)
        mAdapter.setNewData(copyData)
        // An emptied cart returns to checkout mode; otherwise delete mode stays on. The manage
        // button is hidden in both branches, but countTotalPirce below shows it again when data
        // remains.
        if (mAdapter.data.isEmpty()) {
            isEditDelete = true
            tv_cart_manager.visibility = View.GONE
            managerUiVisible()
        } else {
            isEditDelete = false
            tv_cart_manager.visibility = View.GONE
            deleteUiVisible()
        }
        getCartNumber()
        countTotalPirce(mAdapter.data)
    }

    /**
     * 删除选中的商品
     * @param all Int 是否是删除全部 1表示是,0表示不是
     * @param liveItemIds List<Long> 直播商品的id
     */
    fun deleteCartGoods(all: Int, liveItemIds: List<Long>) {
        // If getInstance returns null, no request is sent and the local removal stays as it is.
        HttpCall.getInstance(this)?.let {
            it.removeCart(HashMap<String, Any>().apply {
                // With all equal to 1, only isAll is sent. Otherwise the ids are sent as a JSON
                // string under liveItemIds.
                if (all == 1) {//删除全部
                    this.put("isAll", all)
                } else {
                    this.put("liveItemIds", GsonUtil.Object2Json2(liveItemIds))
                }
            }, object : Observer<Boolean> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                // A false result shows nothing and leaves the list unchanged.
                override fun onNext(b: Boolean) {
                    if (b) {
                        XUtils.showSuccessToast("删除商品成功")
                        getCartNumber()
                    }
                }

                override fun onError(e: Throwable) {
                    if (e !is HttpCall.ApiException) {
                        XUtils.showFailureToast("删除商品失败")
                    }
                    // Reloading from the server replaces the locally trimmed list with the
                    // server's current state.
                    getCartList()
                }
            })
        }
    }

    /**
     * 获取购物车数量
     */
    private fun getCartNumber() {
        HttpCall.getInstance(this)?.let {
            it.getCartCount(HashMap<String, Any>(), object : Observer<Int> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(count: Int) {
                    // A count of zero shows "(0)" and a plain label. countTotalPirce also writes
                    // the commit label, using the checked line count, so whichever runs last sets
                    // the text.
                    if (count == 0) {
                        tv_cart_title.text = "购物车" + "（0）"
                        btn_cart_commit.text = "结算"
                    } else {
                        tv_cart_title.text = "购物车" + "（${count}）"
                        btn_cart_commit.text = "结算(${count})"
                    }
                }

                override fun onError(e: Throwable) {
                    tv_cart_title.text = "购物车"
                }
            })
        }
    }

    /**
     * 总价
     */
    @SuppressLint("SetTextI18n", "UseRequireInsteadOfGet")
    protected fun countTotalPirce(data: MutableList<ShoppingCartListVO>) {
        // Holds the brands that are currently flagged checked; it is used below to un-flag brands
        // that no longer have any checked item.
        val cartVOList = data.filter { it.isCheck }
        // Starts true only when there is data, so an empty cart shows the unchecked select-all
        // icon.
        var isCheckAll = data.isNotEmpty()
        var count = 0
        var totalPrice = BigDecimal.ZERO
        //选中商品的总件数
        var totalCount = 0
        data.forEach {
            it.shCartVOList.forEach {
                if (it.isCheck) {//是否选中
                    count++
                    totalCount += it.goodsCount!!
                    // The price goes through its string form into BigDecimal and is then
                    // multiplied by the quantity. For example, 19.9 × 3 gives 59.7.
                    totalPrice += BigDecimal("${it.promotionPrice!!}") * BigDecimal("${it.goodsCount}")
                }
            }
        }
        // Only demotes: a checked brand with no checked items becomes unchecked, but unchecked
        // brands are never promoted here.
        cartVOList.forEach {
            it.isCheck = it.shCartVOList.any { it.isCheck }
        }
        // Shows at most two decimals, rounding down. For example, 12.345 shows as "12.34" and
        // 10.00 shows as "10".
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR
        tv_cart_money.text = df.format(totalPrice)
        if (totalPrice.signum() == 0) {
            tv_cart_freight_hint.visibility = View.GONE
        } else {
            tv_cart_freight_hint.visibility = View.VISIBLE
        }
        // In delete mode the freight hint stays hidden whatever the total is.
        if (!isEditDelete) {
            tv_cart_freight_hint.visibility = View.GONE
        }
        // return@forEach only moves on to the next brand, but once any item is unchecked the
        // result stays false. A brand with no items does not affect the result.
        data.forEach {
            if (it.shCartVOList.any { !it.isCheck }) {
                isCheckAll = false
                return@forEach
            }
        }
        this.isCheckAll = isCheckAll
        if (isCheckAll) {
            img_cart_chose_all.setImageResource(R.drawable.ic_payway_chosed)
        } else {
            img_cart_chose_all.setImageResource(R.drawable.ic_payway_unchose)
        }
        // Enablement depends on the summed quantity, not on how many lines are checked.
        if (totalCount > 0) {
            btn_cart_commit.isEnabled = true
            btn_cart_commit.isClickable = true
            btn_cart_commit.setBackgroundResource(R.drawable.bg_blue_r20)
        } else if (totalCount == 0) {
            btn_cart_commit.isEnabled = false
            btn_cart_commit.isClickable = false
            btn_cart_commit.setBackgroundResource(R.drawable.bg_660052fe_r20)
        }
        // Checks the adapter's own list, which may differ from the data argument passed in.
        if (mAdapter.data.isEmpty()) {
            tv_cart_manager.visibility = View.GONE
            cl_cart_bottom.visibility = View.GONE
            tv_cart_hint.visibility = View.GONE
        } else {
            tv_cart_manager.visibility = View.VISIBLE
            cl_cart_bottom.visibility = View.VISIBLE
            tv_cart_hint.visibility = View.VISIBLE
        }
        // count is the number of checked lines, not their quantity. For example, a single item
        // with goodsCount 3 shows "结算(1)".
        btn_cart_commit.text = "结算(${count})"
    }

    /**
     * POSTING delivers the event on the poster's thread. This handler updates views, so the event
     * must be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MessageEvent) {
        when (event.msg) {
            "msg_cart_count" -> {
                countTotalPirce(mAdapter.data)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
