/*
 * Shows the user's shipping addresses in a swipeable list. The list is fetched again on every
 * resume, so changes made in AddressEditActivity appear when the user comes back. Swiping a row
 * reveals a delete button. After the popup is confirmed, a delete request is sent, and on success
 * a toast is shown and the list is reloaded. The edit icon opens AddressEditActivity with 2 and
 * the row's id. The add button opens it with 1. When the list is empty, an empty-state layout is
 * shown.
 */
package com.welmedor.app.activity.my.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.AddressListVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommonDeleteWithTitlePop
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.XPopupUtils
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_address.*

/**
 * 收货地址
 */
class AddressActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, AddressActivity::class.java)
            activity.startActivity(intent)
        }
    }

    // The adapter starts with no data. getAddressList fills it.
    private val mAdapter: AddressAdapter by lazy {
        AddressAdapter(null)
    }
    // Every row gets one right-side delete item, 64dp wide and as tall as the row.
    private val mSwipeMenuCreator =
        SwipeMenuCreator { leftMenu, rightMenu, position ->
            val deleteItem = SwipeMenuItem(mContext)
            deleteItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red1))
                .setText("删除")
                .setTextColor(ContextCompat.getColor(mContext, R.color.white))
                .setTextSize(14).width = XPopupUtils.dp2px(mContext, 64f)
            deleteItem.height = ViewGroup.LayoutParams.MATCH_PARENT
            rightMenu.addMenuItem(deleteItem) // 在Item右侧添加一个菜单。

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        initHeadView("我的收货地址")
        val params =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        val infoEmpty = LayoutInflater.from(this)
            .inflate(R.layout.common_layout_cart_empty_error, null)
        infoEmpty.findViewById<TextView>(R.id.tv_empty_msg).text = "请添加您的收货地址"
        infoEmpty.layoutParams = params
        ry_address.layoutManager = LinearLayoutManager(this)
        ry_address.setSwipeMenuCreator(mSwipeMenuCreator)
        // The swipe menu closes before the confirmation popup opens. Only the popup's first
        // callback deletes; the second does nothing.
        ry_address.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val popup = CommonDeleteWithTitlePop(
                mContext,
                "确认删除",
                "我再想想",
                "确定要删除该地址吗？",
                ""
            )
            XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .asCustom(popup)
                .show()
            popup.setOnCommonListener({
                // The position is captured when the menu is clicked. The id at that index is read
                // when the user confirms.
                deleteAdress(mAdapter.data[adapterPosition].id)
            }, {})
        }
        // Only the edit icon reacts here, because AddressAdapter registers only that view for
        // child clicks.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.img_item_address_edit) {
                AddressEditActivity.start(2, mAdapter.data[position].id.toString(), this)
            }

        }
        ry_address.adapter = mAdapter
        mAdapter.setEmptyView(infoEmpty)
        btn_address_add.setOnClickListener {
            // 添加地址
           AddressEditActivity.start(1,  this)
        }
    }

    /**
     * @param id 地址id
     */
    fun deleteAdress(id: String?) {
        // Errors are ignored. The toast and list reload happen only when the server responds
        // through onNext.
        val mObserver = object : Observer<Boolean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: Boolean) {
                XUtils.showSuccessToast("删除成功")
                getAddressList()
            }
        }
        val mParams = HashMap<String, Any>()
        mParams["id"] = id.toString()
        HttpCall.getInstance(this)?.deletePosition(mParams, mObserver)
    }

    override fun onResume() {
        super.onResume()
        // This runs after onCreate on first launch and again on every return to the screen.
        getAddressList()
    }

    /**
     * 获取地址列表
     */
    private fun getAddressList() {
        val mObserver = object : Observer<MutableList<AddressListVO>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: MutableList<AddressListVO>) {
                // The whole list is replaced with the server's result.
                mAdapter.setNewData(t)
            }
        }
        val mParams = HashMap<String, Any>()
        // The request is sent with no parameters.
        HttpCall.getInstance(this)?.getAddressList(mParams, mObserver)
    }
}
