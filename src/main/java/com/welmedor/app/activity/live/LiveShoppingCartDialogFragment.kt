/*
 * Shows a bottom dialog that lists the goods of one live broadcast, loaded page by page from the
 * server and appended into a shared list that backs the adapter. Tapping an item opens its detail
 * screen. The two item buttons first check login, then open a BuyOrAddCartBottomPop in mode 2 or
 * mode 1. On success, the mode-1 popup turns the chosen count into a one-item cart list and
 * requests a pre-order; the reply opens order confirmation and closes the dialog. The fragment
 * must be built with getInstance so that the "params_id" argument exists when onViewCreated reads
 * it.
 */
package com.welmedor.app.activity.live

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welmedor.app.R
import com.welmedor.app.activity.live.adapter.GoodsListAdapter
import com.welmedor.app.activity.my.LoginActivity
import com.welmedor.app.activity.my.cart.CartActivity
import com.welmedor.app.activity.my.cart.CartGoodsDetailActivity
import com.welmedor.app.activity.my.cart.ConfirmOrderActivity
import com.welmedor.app.bean.DirectPurchaseDTO
import com.welmedor.app.bean.LiveGoodsVO
import com.welmedor.app.bean.PreOrderByCartVo
import com.welmedor.app.bean.ShCartVO
import com.welmedor.app.bean.ShoppingCartListVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.XPopupUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

//直播商品列表
class LiveShoppingCartDialogFragment : DialogFragment() {
    /**
     * Created lazily with no data; onRefresh and each successful page bind liveGoodsList to it
     * through setNewData.
     */
    private val mAdapter: GoodsListAdapter by lazy { GoodsListAdapter(null) }
    /**
     * Collects every page received so far. A first load or refresh clears it, and load more
     * appends to it.
     */
    private val liveGoodsList = ArrayList<LiveGoodsVO>()

    /**
     * The window is styled here because the dialog's window exists by onStart. The height keeps
     * two thirds of the app height: for an app height of 1800, 1800 - 600 = 1200.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height =
            XPopupUtils.getAppHeight(context) - XPopupUtils.getAppHeight(context) / 3
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        params.dimAmount = 0f
        window.attributes = params
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.bg_white_r8
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before the inflated view becomes the dialog's content, which requestWindowFeature
        // requires.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialogfragment_goodslist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is absent, toString on the null value yields the text "null", and that
        // text is then sent as liveBroadcastId.
        val liveId = arguments?.getString("params_id").toString()
        requireView().findViewById<RecyclerView>(R.id.ry_df_goodslist).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.ry_df_goodslist).adapter = mAdapter
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Inflated with no parent, so its layout params are set explicitly to fill the list area.
        val emptyView: View = LayoutInflater.from(activity)
            .inflate(R.layout.common_layout_cart_empty_error, null)
        emptyView.findViewById<TextView>(R.id.tv_empty_msg).text = "暂无商品"
        emptyView.layoutParams = layoutParams
        mAdapter.setEmptyView(emptyView)

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_item_goodslist_addcar -> {
                    // When not logged in, addNotLoginInterceptor opens the login screen and the
                    // popup is not shown.
                    if (addNotLoginInterceptor()) {
                        var pop: BuyOrAddCartBottomPop? = null
                        // The popup is built only when a context is available. It gets mode 2 and
                        // the tapped item.
                        context?.let { pop = BuyOrAddCartBottomPop(it, 2, mAdapter.data[position]) }
                        XPopup.Builder(context)
                            .autoFocusEditText(false)
                            .isDestroyOnDismiss(true)
                            .asCustom(pop)
                            .show()
                    }
                }
                R.id.btn_item_goodslist_car_condition -> {
                    if (addNotLoginInterceptor()) {
                        var pop: BuyOrAddCartBottomPop? = null
                        context?.let { pop = BuyOrAddCartBottomPop(it, 1, mAdapter.data[position]) }
                        XPopup.Builder(context)
                            .autoFocusEditText(false)
                            .isDestroyOnDismiss(true)
                            .asCustom(pop)
                            .show()
                        // The listener is attached after show(). Its value is converted with toInt
                        // and becomes the goods count of a single cart entry. For example, a value
                        // of 3 for item id 42 gives one brand group holding one ShCartVO with
                        // goodsCount 3 and liveItemId 42.
                        pop?.setOnAddSuccessListener { v ->
                            val mShoppingCartList: MutableList<ShoppingCartListVO> =
                                ArrayList<ShoppingCartListVO>()
                            val shoppingCartListVO = ShoppingCartListVO()
                            shoppingCartListVO.brandId = mAdapter.data[position].brandId
                            shoppingCartListVO.brandName = mAdapter.data[position].brandName
                            // The group is marked checked, like a selected cart row.
                            shoppingCartListVO.isCheck = true
                            val shCartVOList: MutableList<ShCartVO> =
                                ArrayList<ShCartVO>()
                            val shCartVO = ShCartVO()
                            shCartVO.goodsCount = v.toInt()
                            shCartVO.liveItemId = mAdapter.data[position].id
                            shCartVOList.add(shCartVO)
                            shoppingCartListVO.shCartVOList = shCartVOList
                            mShoppingCartList.add(shoppingCartListVO)
                            getPreOrderInfo(mShoppingCartList)
                        }
                    }
                }
            }
        }
        // Opens the goods detail screen, passing the tapped item's id as a string.
        mAdapter.setOnItemClickListener { _, view, position ->
            activity?.let { CartGoodsDetailActivity.start(it, mAdapter.data[position].id.toString()); }
        }
        //跳转到购物车
        requireView().findViewById<LinearLayout>(R.id.ll_df_goodslist_car).setOnClickListener {
            // The cart screen is started only for a logged-in user. The dialog then closes so the
            // cart is shown without it.
            if (addNotLoginInterceptor()) {
                startActivity(Intent(activity, CartActivity::class.java))
                dismiss()
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_df_goodslist)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    getLiveGoodsList(liveId, false)
                }

                // Clears the list and rebinds the adapter before the request, so the old rows
                // disappear while the first page loads.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    liveGoodsList.clear()
                    mAdapter.setNewData(liveGoodsList)
                    getLiveGoodsList(liveId, true)
                }
            })
        // Initial load, using the empty cursor.
        getLiveGoodsList(liveId, true)
    }

    /**
     * Returns true when a user is logged in. Otherwise it starts LoginActivity and returns false,
     * and every caller here acts only on true.
     */
    fun addNotLoginInterceptor(): Boolean {
        if (UserInfoManager.getInstance().isLogin) {
            return true
        }
        LoginActivity.start(context)
        return false
    }

    /**
     * Flattens every cart entry of every group into a DirectPurchaseDTO. The count is sent as a
     * string, and liveItemId is parsed to a Long from its string form. A null list, null group or
     * null inner list throws at the !! operators. For example, one group with the entry (3, 42)
     * becomes [{itemCount "3", liveItemId 42}].
     */
    fun getPreOrderInfo(mShoppingCartListVOList: List<ShoppingCartListVO?>?) {
        val directPurchaseDTOList = java.util.ArrayList<DirectPurchaseDTO>()
        for (shoppingCartListVO in mShoppingCartListVOList!!) {
            for (shCartVO in shoppingCartListVO!!.shCartVOList!!) {
                val directPurchaseDTO = DirectPurchaseDTO()
                directPurchaseDTO.itemCount = shCartVO.goodsCount.toString()
                directPurchaseDTO.liveItemId =
                    java.lang.Long.parseLong(shCartVO.liveItemId.toString())
                directPurchaseDTOList.add(directPurchaseDTO)
            }
        }
        // When no HttpCall instance is returned, no request is sent.
        val httpCall = HttpCall.getInstance(activity)
        httpCall?.createPreOrderByCart(
            HashMap<String, Any>().apply {
                this["directPurchaseList"] = directPurchaseDTOList
                this["accountId"] = UserInfoManager.getInstance().id
            },
            object : Observer<PreOrderByCartVo> {
                override fun onSubscribe(d: Disposable) {
                }

                // Opens the confirmation screen with the returned pre-order and -1, then closes
                // this dialog.
                override fun onNext(mPreOrderByCartVo: PreOrderByCartVo) {
                    activity?.let { ConfirmOrderActivity.start(it, mPreOrderByCartVo, -1) }
                    dismiss()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    //获取直播商品列表
    private fun getLiveGoodsList(liveId: String, isFistLoad: Boolean) {
        // A first load starts from an empty list. Load more keeps the items already gathered.
        if (isFistLoad) {
            liveGoodsList.clear()
        }
        // Returns without a request when no HttpCall instance is available.
        val httpCall = HttpCall.getInstance(activity) ?: return
        val baseObserver: Observer<List<LiveGoodsVO>> =
            object : Observer<List<LiveGoodsVO>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(liveGoods: List<LiveGoodsVO>) {
                    // The reply can arrive after the view is gone, and requireView would then
                    // throw. This check skips all updates in that case.
                    if (view?.findViewById<SmartRefreshLayout>(R.id.refresh_df_goodslist) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_df_goodslist)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_df_goodslist)
                            .finishLoadMore()
                        // Appends the new page to the gathered items, then rebinds the whole list.
                        liveGoodsList.addAll(liveGoods)
                        mAdapter.setNewData(liveGoodsList)
                    }
                }

                override fun onError(e: Throwable) {
                    if (view?.findViewById<SmartRefreshLayout>(R.id.refresh_df_goodslist) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_df_goodslist)
                            .finishLoadMore()
                    }
                }

                override fun onComplete() {}
            }

        val param = HashMap<String, Any>()
        param["liveBroadcastId"] = liveId

        // Pages are keyed by the last shown item. A first load sends an empty id and serialNumber.
        // Later loads send the last item's values: if it has id 57 and serialNumber 4, the request
        // carries id "57" and serialNumber "4". Load more needs at least one shown item, because
        // an empty list gives index -1 and the lookup throws.
        if (isFistLoad) {
            param["id"] = ""
        } else {
            param["id"] = mAdapter.data[mAdapter.data.size - 1].id.toString()
        }
        val serialNumber =
            if (!isFistLoad) mAdapter.data[mAdapter.data.size - 1].serialNumber.toString()
            else ""
        param["serialNumber"] = serialNumber

        httpCall.getLiveGoodsList(param, baseObserver)
    }

    /**
     * getInstance stores the live id under "params_id", the key that onViewCreated reads back.
     */
    companion object {
        @JvmStatic
        fun getInstance(liveId: String): LiveShoppingCartDialogFragment {
            val fragment = LiveShoppingCartDialogFragment()
            val bundle = Bundle()
            bundle.putString("params_id", liveId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
