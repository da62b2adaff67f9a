/*
 * Lets the user pick a different delivery address for a pending order, starting from the pre-order
 * JSON passed in the intent. The address list reloads on each resume and fills a swipe list.
 * Tapping a row applies the address, either to the pre-order or to an existing order, depending on
 * the mode extra. On success the page returns result code 3001 with the updated data as JSON.
 */
package com.welmedor.app.activity.my.order

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.AddressListVO
import com.welmedor.app.bean.PreOrderByCartVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommonDeleteWithTitlePop
import com.lxj.xpopup.XPopup
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *
 * 商品订单地址选择
 *
 */
class AddressChangeActivity : BaseActivity() {
    /**
     * Created with no data on first use; the rows arrive later from getAddressList.
     */
    private val mAdapter : AddressAdapter by lazy {
        AddressAdapter(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_address_change)
        initHeadView("修改地址")

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Defaults to -1 when the extra is absent; no branch below matches that, so tapping a row
        // then does nothing.
        val mode = intent.getIntExtra("params_str1", -1)
        val mPreOrderByCartVo = GsonUtil.json2T(intent.getStringExtra("params_str"), PreOrderByCartVo::class.java)

        findViewById<TextView>(R.id.tv_address_change_pre_address).text = mPreOrderByCartVo.location
        // Receiver name and phone are joined directly, with no separator between them.
        findViewById<TextView>(R.id.tv_address_change_pre_tel_name).text = "${mPreOrderByCartVo.receiver}${mPreOrderByCartVo.receiverPhone}"

        // Inflated with no parent, so it gets no layout params from a container; the full-size
        // params are set by hand just below.
        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.common_layout_cart_empty_error,null)
        emptyView.findViewById<TextView>(R.id.tv_empty_msg).text = "请添加您的收货地址"
        emptyView.layoutParams = params

        findViewById<SwipeRecyclerView>(R.id.ry_address_change).layoutManager = LinearLayoutManager(this)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.img_item_address_edit -> {
                    // Opens the editor in mode 3 with the tapped address id; the list refreshes in
                    // onResume when this page returns.
                    AddressEditActivity.start(3,mAdapter.data[position].id.toString(),this@AddressChangeActivity)

                }
            }

        }
        mAdapter.setOnItemClickListener { adapter, view, position ->

            when(mode) {
                1 ->{//默认地址
                    changeDefaultAddress(mAdapter.data[position], mPreOrderByCartVo)
                }

                2,3 -> {//订单修改地址
                    // On success the callback's value is serialised under "params_str2". Mode 1
                    // uses "params_str1" instead, so the caller must read the key that matches the
                    // mode it sent.
                    OrderUtils.changeOrderAddress(mContext,mPreOrderByCartVo.orderId.toString(),mAdapter.data[position].id.toString()){
                        //成功后,结束页面并回传地址信息
                        val mIntent = Intent()
                        mIntent.putExtra("params_str2",GsonUtil.Object2Json2(it))
                        // Both success paths use the same result code, 3001.
                        setResult(3001,mIntent)
                        finish()
                    }
                }
            }
        }

        findViewById<SwipeRecyclerView>(R.id.ry_address_change).adapter = this.mAdapter
        mAdapter.setEmptyView(emptyView)
        findViewById<TextView>(R.id.tv_address_change_add).setOnClickListener {
            AddressEditActivity.start(1,this)
        }
    }

    private fun changeDefaultAddress(mAddressListVO: AddressListVO,mPreOrderByCartVo : PreOrderByCartVo){
        val http = HttpCall.getInstance(this)?:return


        // Re-sends the pre-order totals together with the chosen address fields, so the server can
        // recompute the pre-order. The phone value comes from the address's mobile field, and
        // brandItemList is passed as an object rather than a string.
        http.changeOrderAddress(HashMap<String,Any?>().apply {
            put("accountId",mPreOrderByCartVo.accountId.toString())
            put("orderType",mPreOrderByCartVo.orderType.toString())
            put("random",mPreOrderByCartVo.random.toString())
            put("addressId",mAddressListVO.id.toString())
            put("receiver",mAddressListVO.receiver.toString())
            put("location",mAddressListVO.location.toString())
            put("receiverPhone",mAddressListVO.mobile.toString())
            put("totalType",mPreOrderByCartVo.totalType.toString())
            put("totalCount",mPreOrderByCartVo.totalCount.toString())
            put("itemTotalPrice",mPreOrderByCartVo.itemTotalPrice.toString())
            put("postagePrice",mPreOrderByCartVo.postagePrice.toString())
            put("dealWithPrice",mPreOrderByCartVo.dealWithPrice.toString())
            put("brandItemList",mPreOrderByCartVo.brandItemList)
        },object :Observer<PreOrderByCartVo>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            // The returned pre-order may carry new postage and totals. It goes back to the caller
            // as JSON under "params_str1".
            override fun onNext(preOrder: PreOrderByCartVo) {
                XUtils.showSuccessToast("修改成功")
                val mIntent = Intent()
                mIntent.putExtra("params_str1",GsonUtil.Object2Json2(preOrder))
                setResult(3001,mIntent)
                finish()
            }

            // The page stays open, so the user can still tap another address.
            override fun onError(e: Throwable) {
                //修改失败,提示联系客服
                val pop = CommonDeleteWithTitlePop(
                    mContext,"联系客服","选择其他地址",
                    "修改失败","新地址会导致运费变化，请联系客服处理"
                )
                XPopup.Builder(mContext)
                    .isDestroyOnDismiss(true)
                    .asCustom(pop)
                    .show()
                pop.setOnCommonListener({},{})
            }
        })
    }


    /**
     * Reloading here means addresses added or edited in AddressEditActivity show up on return.
     */
    override fun onResume() {
        super.onResume()
        getAddressList()
    }

    private fun getAddressList(){
        // If no HTTP instance is available, the list is simply not loaded.
        val http = HttpCall.getInstance(this)?:return

        http.getAddressList(HashMap(),object :Observer<MutableList<AddressListVO>>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(addresses: MutableList<AddressListVO>) {
                // Replaces all rows; an empty list makes the adapter show the "add an address"
                // empty view.
                mAdapter.setNewData(addresses)
            }

            // Errors are ignored and the list keeps whatever it showed before.
            override fun onError(e: Throwable) {

            }
        })
    }

}
