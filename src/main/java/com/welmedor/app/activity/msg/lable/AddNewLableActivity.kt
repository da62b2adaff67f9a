/*
 * Builds a new label from a typed name and a set of contacts. Picked contacts come back from
 * ChoseContactActivity as JSON under "params_str". They are rebuilt as GroupMember entries and
 * shown in groups by ContactEditParentAdapter. The adapter's data is the single source both for
 * the list sent to the next pick and for the account ids posted on save. The complete button
 * follows the name field's text. A successful save and a back press both set result 200001 before
 * finishing.
 */
package com.welmedor.app.activity.msg.lable

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.GroupMember
import com.welmedor.app.bean.QueryMembersByLabelVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_addnewlable.*

class AddNewLableActivity : BaseActivity() {
    private val contactList = mutableListOf<GroupMember>()
    private val mAdapter: ContactEditParentAdapter by lazy {
        ContactEditParentAdapter(null)
    }
    private val startContactPage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only a result that carries data and has code 200001 is handled. The current list is
            // replaced rather than merged, because the pick screen returns the whole selection,
            // including members that were sent to it.
            if(it.data!=null&&it.resultCode==200001){
                contactList.clear()
                val member =
                    GsonUtil.toList(it.data!!.getStringExtra("params_str"), GroupMember::class.java)
                // A null or empty result leaves the displayed groups as they were, even though
                // contactList has already been cleared.
                if (!member.isNullOrEmpty()){
                    member?.forEach { m->
                        val groupMember= GroupMember(m.account,m.teamNick,m.avatar)
                        contactList.add(groupMember)
                    }
                    // creatContactListData turns the flat list into the parent entries the adapter
                    // shows.
                    mAdapter.setNewData(creatContactListData(contactList))
                }

            }
        }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addnewlable)
        ry_addnewlable_member.layoutManager = LinearLayoutManager(this)
        ry_addnewlable_member.adapter = mAdapter
        // Removes one child from its parent entry. If that parent becomes empty, the whole row is
        // removed so no empty group stays on screen; otherwise the row is only rebound.
        mAdapter.setOnRemoveListener { parentPosition, childPosition ->
            mAdapter.data[parentPosition].contactVo.removeAt(childPosition)
            if (mAdapter.data[parentPosition].contactVo.isNullOrEmpty()){
                mAdapter.data.removeAt(parentPosition)
                mAdapter.notifyItemRemoved(parentPosition)
            } else {
                mAdapter.notifyItemChanged(parentPosition)
            }
        }
        tv_addnewlable_cancel.setOnClickListener { finish() }
        btn_addnewlable_complete.setOnClickListener { addNewLable() }
        tv_addnewlable_add.setOnClickListener {
            // Flattens every group's members into one list and passes it as JSON under
            // "params_str1", so the pick screen can pre-check them.
            var contactList= ArrayList<GroupMember>()
            mAdapter.data.forEach {
                contactList.addAll(it.contactVo)
            }
            var intent= Intent(this@AddNewLableActivity,ChoseContactActivity::class.java)
            intent.putExtra("params_str1", GsonUtil.Object2Json2(contactList))
            startContactPage.launch(intent)
        }
        ed_addnewlable_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // The button is enabled and clickable only while the name has at least one
                // character, so an empty label name cannot be submitted.
                if (p0.toString().isNullOrEmpty()){
                    btn_addnewlable_complete.isEnabled=false
                    btn_addnewlable_complete.isClickable=false
                }else{
                    btn_addnewlable_complete.isEnabled=true
                    btn_addnewlable_complete.isClickable=true
                }
            }
        })

    }

    override fun onBackPressed() {
        // Sets the same result code as a successful save, so the caller sees a back press the same
        // way as a finished edit.
        setResult(200001,Intent())
        super.onBackPressed()
    }
    private fun addNewLable() {
        // Collects the account of every member across all groups; for example, groups holding 2
        // and 1 members give three ids.
        var accountIdList = ArrayList<String>()
        mAdapter.data.forEach {
            it.contactVo.forEach { gp ->
                accountIdList.add(gp.account)
            }
        }
        HttpCall.getInstance(mActivity)?.addNewLable(HashMap<String, Any>().apply {
            put("labelsName", ed_addnewlable_input.text.toString())
            // The ids go as a JSON string and only when there are any, so a label without members
            // sends just "labelsName".
            if (accountIdList.isNotEmpty()) {
                put("accountIdList",GsonUtil.Object2Json2(accountIdList))
            }
        }, object : Observer<QueryMembersByLabelVo> {
            override fun onSubscribe(d: Disposable) {
            }

            // Any value delivered counts as success: a toast is shown, result 200001 is set and
            // the screen closes.
            override fun onNext(t: QueryMembersByLabelVo) {
                XUtils.showSuccessToast("新增成功")
                setResult(200001, Intent())
                finish()

            }

            // Errors are only printed; the screen stays open so the user can try again.
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {
            }

        })
    }
}
