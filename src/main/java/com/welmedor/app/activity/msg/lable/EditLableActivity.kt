/*
 * Lets the user edit a contact label: it loads the label's name and member accounts from the
 * server, shows the members in a RecyclerView through ContactEditParentAdapter, and lets the user
 * remove members or pick more in ChoseContactActivity. onCreate reads the label id from
 * "params_str2", wires the views, then calls queryMembersByLabel, whose onNext passes the response
 * to refreshUi to fill contactList and the adapter. The adapter's data, not contactList, is what
 * both the add button and editLable read from. Saving sends the name and accounts, then returns
 * result code 200001 on success.
 */
package com.welmedor.app.activity.msg.lable

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.GroupMember
import com.welmedor.app.bean.QueryMembersByLabelVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class EditLableActivity : BaseActivity() {

    /**
     * Members used to rebuild the adapter; refreshUi appends to it, while the picker result clears
     * it first.
     */
    private val contactList = ArrayList<GroupMember>()
    private val mAdapter by lazy { ContactEditParentAdapter(null) }

    // Receives the members chosen in ChoseContactActivity
    private val startContactPage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            if (result.data != null && result.resultCode == 200001) {

                // Cleared first because the picker was given every current member, so its result
                // replaces the list instead of adding to it.
                contactList.clear()
                val list: MutableList<GroupMember> = GsonUtil.toList(
                    result.data?.getStringExtra("params_str"),
                    GroupMember::class.java
                )
                if (list.isNotEmpty()) {
                    for (member in list) {
                        // Only account, teamNick and avatar are carried over from each picked
                        // member.
                        val item = GroupMember(
                            member.account,
                            member.teamNick,
                            member.avatar
                        )
                        contactList.add(item)
                    }
                    contactList.distinct()

                    mAdapter.setNewData(creatContactListData(contactList))
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editcontact)

        val lableId = intent.getStringExtra("params_str2")
        val ryEditcontactMember = findViewById<RecyclerView>(R.id.ry_editcontact_member)
        ryEditcontactMember.layoutManager = LinearLayoutManager(this)
        ryEditcontactMember.adapter = mAdapter
        // position indexes a group in the adapter data and index a member inside its contactVo. A
        // group whose last member is removed is dropped too, so no empty group stays. Only the
        // adapter data changes; contactList is not touched.
        mAdapter.setOnRemoveListener { position, index ->
            mAdapter.data[position].contactVo.removeAt(index)

            if (mAdapter.data[position].contactVo.isEmpty()) {
                mAdapter.data.removeAt(position)
            }

            mAdapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tv_editcontact_cancel).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_editcontact_complete).setOnClickListener {

            editLable()
        }

        findViewById<TextView>(R.id.tv_editcontact_add).setOnClickListener {
            val selectelem = ArrayList<GroupMember>()

            // Flattens every group's members so the picker opens with the current members already
            // chosen.
            mAdapter.data.map { selectelem.addAll(it.contactVo) }

            startContactPage.launch(
                Intent(this, ChoseContactActivity::class.java)
                    .putExtra("params_str1", GsonUtil.Object2Json2(selectelem))
            )
        }

        findViewById<EditText>(R.id.ed_editcontact_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                // Runs only when the text changes, so the setText in refreshUi also updates the
                // button. An empty name keeps saving disabled.
                if (s.toString().isEmpty()) {
                    findViewById<Button>(R.id.btn_editcontact_complete).isEnabled = false
                    findViewById<Button>(R.id.btn_editcontact_complete).isClickable = false
                } else {
                    findViewById<Button>(R.id.btn_editcontact_complete).isEnabled = true
                    findViewById<Button>(R.id.btn_editcontact_complete).isClickable = true
                }
            }
        })

        // Called after all views and listeners are set, because refreshUi writes into them.
        queryMembersByLabel(lableId)
    }

    private fun queryMembersByLabel(lableId: String?) {
        // A missing label id is sent as the string "null", since toString on a null String? gives
        // "null".
        HttpCall.getInstance(mActivity)?.queryMembersByLabelVo(hashMapOf<String, Any>("labelsId" to lableId.toString()),object : Observer<QueryMembersByLabelVo>{
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: QueryMembersByLabelVo) {

                refreshUi(t)

            }

            // Errors are only printed, so the screen keeps an empty name and no members.
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {
            }
        })
    }

    private fun refreshUi(t: QueryMembersByLabelVo) {

        findViewById<EditText>(R.id.ed_editcontact_input).setText(t.labelName)

        // A null or empty accountList leaves the adapter unchanged, but the label name is still
        // shown.
        if (t.accountList != null && t.accountList!!.isNotEmpty()) {

            t.accountList?.map {
                // The friend nickname is used unless it is null or empty. For example, friendNick
                // "" with imNick "Ann" shows "Ann".
                val item = GroupMember(it.accountId, if(it.friendNick.isNullOrEmpty())it.imNick else it.friendNick, it.iconUrl)
                contactList.add(item)
            }

            mAdapter.setNewData(creatContactListData(contactList))
        }
    }

    // 编辑标签
    private fun editLable() {

        // Collects accounts in the order they appear in the adapter, group by group.
        val list = mutableListOf<String>()
        mAdapter.data.forEach { bean ->

           bean.contactVo.map {
               list.add(it.account)
            }
        }


        val instance = HttpCall.getInstance(mActivity)
        // If no HttpCall instance is available, tapping complete does nothing.
        if (instance != null) {
            val map = hashMapOf<String, Any>(
                "labelsId" to intent.getStringExtra("params_str2").toString(),
                "labelsName" to findViewById<EditText>(R.id.ed_editcontact_input).text.toString()
            )
            // An empty member list leaves out accountIdList completely instead of sending an empty
            // array.
            if (list.isNotEmpty()) {
                map["accountIdList"] = GsonUtil.Object2Json2(list)
            }
            instance.editLable(map, object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Boolean) {

                    if (t) {
                        XUtils.showSuccessToast("编辑成功")

                        // 200001 is the same code this activity checks from the picker; the
                        // returned Intent carries no extras.
                        setResult(200001, Intent())

                        finish()
                    } else {
                        XUtils.showFailureToast("编辑失败")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // ApiException errors show no toast here; any other error shows the failure
                    // toast.
                    if (e !is HttpCall.ApiException) XUtils.showFailureToast("编辑失败")
                }

                override fun onComplete() {
                }
            })
        }
    }
}
