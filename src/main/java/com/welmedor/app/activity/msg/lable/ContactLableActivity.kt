/*
 * Shows the user's contact labels in a list fetched from the server, and opens the add, edit and
 * manage pages from it. Every page is started through one result launcher whose callback fetches
 * the list again, so the list reloads whenever any of those pages returns. Fetched items replace
 * the adapter data. The bottom bar holding the add and manage buttons is shown only when at least
 * one label came back.
 */
package com.welmedor.app.activity.msg.lable

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.QueryLabelsVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GsonUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_contactlable.*

/**
 * Describe:标签管理
 */
class ContactLableActivity:BaseActivity() {

    private var contactList = mutableListOf<QueryLabelsVo>()

    private val mAdapter by lazy { ContactLableListAdapter(contactList) }

    // The callback ignores the result code, so returning from any launched page, including by a
    // back press, triggers a reload.
    private val startManagePage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        getLableList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactlable)
        initHeadView("通讯录标签")
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Inflated without a parent, so the layout params are set by hand to fill the list area;
        // the adapter shows this view while it holds no items.
        val view = LayoutInflater.from(this@ContactLableActivity).inflate(R.layout.common_layout_contact_empty_error,null)
        view.layoutParams = params
        view.findViewById<TextView>(R.id.tv_empty_add).setOnClickListener {
            startManagePage.launch(Intent(this, AddNewLableActivity::class.java))
        }

        ry_contactlable.layoutManager = LinearLayoutManager(this@ContactLableActivity)
        mAdapter.setEmptyView(view)
        ry_contactlable.adapter = mAdapter
        // Passes the tapped label's labelsId to the edit page under the key params_str2.
        mAdapter.setOnItemClickListener { _, _, position ->
            startManagePage.launch(Intent(this, EditLableActivity::class.java).putExtra("params_str2",mAdapter.data[position].labelsId))
        }
        getLableList()
        initView()
    }

    private fun getLableList() {
        // On failure the adapter is emptied so the empty view appears, and the bottom bar is
        // hidden. On success the bar is visible only for a non-empty list: 0 labels hides it, 3
        // labels show it.
        HttpCall.getInstance(mActivity)?.queryLabels(mutableMapOf(), object : Observer<List<QueryLabelsVo>> {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                mAdapter.setNewData(null)
                cl_contactlable_bottom.visibility = View.GONE
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: List<QueryLabelsVo>) {
                t.let {
                    if (t.isEmpty()) {
                        cl_contactlable_bottom.visibility = View.GONE
                    } else {
                        cl_contactlable_bottom.visibility = View.VISIBLE
                    }
                    mAdapter.setNewData(t)
                }
            }

            override fun onComplete() {
            }

        })
    }

    private fun initView() {
        btn_contactlable_add.setOnClickListener {
            startManagePage.launch(Intent(this, AddNewLableActivity::class.java))
        }

        // Hands the current adapter items to the manage page as JSON under params_str, so that
        // page starts from this list without fetching it again.
        btn_contactlable_manage.setOnClickListener {
            startManagePage.launch(Intent(this, ContactLableManageActivity::class.java).putExtra("params_str",GsonUtil.Object2Json2(mAdapter.data)))
        }
    }

}
