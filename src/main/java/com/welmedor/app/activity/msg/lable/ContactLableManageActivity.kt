/*
 * Lets the user tick labels and delete the ticked ones. The starting list arrives as JSON in the
 * params_str extra, written by the list page, and is parsed into the adapter without a server
 * call. Tapping a row flips its isCheck flag. After every toggle and every reload, the delete
 * button's background, enabled state and count are recomputed from all items. Deleting goes
 * through a bottom popup that is given the ticked ids; when the popup reports a deletion, the list
 * is fetched again from the server.
 */
package com.welmedor.app.activity.msg.lable

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.QueryLabelsVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GsonUtil
import com.lxj.xpopup.XPopup
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_contactlable_edit.*

/**
 * Describe:编辑标签
 */
class ContactLableManageActivity:BaseActivity() {

    private var contactList = mutableListOf<QueryLabelsVo>()

    private val mAdapter by lazy { ContactLableManageListAdapter(contactList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactlable_edit)
        initHeadView("管理标签","") {

        }
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val view = LayoutInflater.from(this@ContactLableManageActivity).inflate(R.layout.common_layout_contact_empty_error,null)
        view.layoutParams = params
        // Opens the add page and closes this one, so the list page that launched this page
        // receives its result and reloads.
        view.findViewById<TextView>(R.id.tv_empty_add).setOnClickListener {
            startActivity(Intent(this, AddNewLableActivity::class.java))
            finish()
        }
        //初始化列表
        ry_contactlable_edit.layoutManager = LinearLayoutManager(this@ContactLableManageActivity)
        mAdapter.setEmptyView(view)
        ry_contactlable_edit.adapter = mAdapter
        // Parses the JSON list that the list page wrote under params_str.
        var list = GsonUtil.toList(intent.getStringExtra("params_str"), QueryLabelsVo::class.java)
        mAdapter.setNewData(list)

        // With three rows and two of them ticked, the button is enabled and reads 删除(2). Unticking
        // both fades its background, disables it and shows 删除(0).
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.data[position].isCheck = !mAdapter.data[position].isCheck
            mAdapter.notifyItemChanged(position)
            if (mAdapter.data.none { it.isCheck }) {
                btn_contactlable_edit_delete.setBackgroundResource(R.drawable.bg_red_40percent_radius_20dp)
                btn_contactlable_edit_delete.isEnabled = false
                btn_contactlable_edit_delete.isClickable = false
                btn_contactlable_edit_delete.text = "删除(0)"
            } else {
                btn_contactlable_edit_delete.setBackgroundResource(R.drawable.bg_red_radius_20dp)
                btn_contactlable_edit_delete.isEnabled = true
                btn_contactlable_edit_delete.isClickable = true
                btn_contactlable_edit_delete.text = "删除(${mAdapter.data.filter { it.isCheck }.size})"
            }
        }
        initView()
    }

    private fun initView() {
        // Collects the labelsId of every ticked item as strings, so ticked ids 4 and 9 become the
        // list "4", "9". That list is serialized and passed to the popup.
        btn_contactlable_edit_delete.setOnClickListener {
            var list = mutableListOf<String>()
            mAdapter.data.forEach {
                if (it.isCheck) list.add("${it.labelsId}")
            }
            var pop = ContactDeleteBottomPop(mContext,GsonUtil.Object2Json2(list))
            XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(pop)
                .show()
            // When the popup reports a deletion, the list is fetched again, which also rebuilds
            // the delete button from the new items.
            pop.setOnContactDeleteListener {
                getLableList()
            }
        }
    }

    // Sets result code 200001 before going back; the list page's launcher reloads on return
    // whatever this code is.
    override fun onBackPressed() {
        setResult(200001,Intent())
        super.onBackPressed()
    }

    // Sends the same request as the list page. On success the items replace the adapter data
    // first. The delete button is then rebuilt from their isCheck flags, and the bottom bar is
    // shown only for a non-empty list. On failure the adapter is emptied and the bar is hidden.
    fun getLableList() {
        HttpCall.getInstance(mActivity)?.queryLabels(mutableMapOf(), object : Observer<List<QueryLabelsVo>> {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                mAdapter.setNewData(null)
                cl_contactlable_edit_bottom.visibility = View.GONE
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: List<QueryLabelsVo>) {
                t.let {
                    mAdapter.setNewData(t)
                    if (mAdapter.data.none { it.isCheck }) {
                        btn_contactlable_edit_delete.setBackgroundResource(R.drawable.bg_red_40percent_radius_20dp)
                        btn_contactlable_edit_delete.isEnabled = false
                        btn_contactlable_edit_delete.isClickable = false
                        btn_contactlable_edit_delete.text = "删除(0)"
                    } else {
                        btn_contactlable_edit_delete.setBackgroundResource(R.drawable.bg_red_radius_20dp)
                        btn_contactlable_edit_delete.isEnabled = true
                        btn_contactlable_edit_delete.isClickable = true
                        btn_contactlable_edit_delete.text = "删除(${mAdapter.data.filter { it.isCheck }.size})"
                    }
                    if (t.isEmpty()) {
                        cl_contactlable_edit_bottom.visibility = View.GONE
                    } else {
                        cl_contactlable_edit_bottom.visibility = View.VISIBLE
                    }
                }
            }

            override fun onComplete() {
            }

        })
    }

}
