/*
 * Lets the user pick contacts from the friend list, pre-checking those passed in as JSON under
 * "params_str1". onCreate parses that list and wires the complete button, the adapter's check
 * listener and the side index, then calls getFriends. getFriends loads friends from FriendService,
 * names each one and marks already chosen ones with checkStatus 1. checkCompleteStatus recounts
 * checked members after each change to label and enable the complete button. Completing returns
 * the merged selection as JSON under "params_str" with result 200001.
 */
package com.welmedor.app.activity.msg.lable

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.ContactParentVO
import com.welmedor.app.bean.GroupMember
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_chosecontact.*

class ChoseContactActivity : BaseActivity() {
    private val groupMembers = mutableListOf<GroupMember>()
    private val mAdapter: ContactChoseParentAdapter by lazy {
        ContactChoseParentAdapter(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chosecontact)
        tv_chosecontact_cancel.setOnClickListener { finish() }
        var chosedList =
            GsonUtil.toList(intent.getStringExtra("params_str1"), GroupMember::class.java)
        btn_chosecontact_complete.setOnClickListener {
            var groupMembers = ArrayList<GroupMember>()
            mAdapter.data.forEach {
                // A member counts as chosen whenever its checkStatus is non-zero.
                val filter = it.contactVo.filter { m -> m.checkStatus != 0 }
                groupMembers.addAll(filter)
            }
            // Entries of the incoming list whose account also appears among the checked members
            // are collected, then the whole incoming list is appended and the collected entries
            // are removed again.
            var deleteList = ArrayList<GroupMember>()
            chosedList.forEach { t ->
                groupMembers.forEach {
                    if (t.account == it.account) {
                        deleteList.add(t)
                    }
                }
            }
            groupMembers.addAll(chosedList)
            groupMembers.removeAll(deleteList)
            Intent().apply {
                putExtra("params_str", GsonUtil.Object2Json2(groupMembers))
                setResult(200001, this)
                finish()
            }

        }
        ry_chosecontact.layoutManager = LinearLayoutManager(this)
        ry_chosecontact.adapter = mAdapter
        // Recounts on every check change so the button label and state stay in step with the
        // adapter data.
        mAdapter.setOnItemStatusChangeListener { _, _ ->
            checkCompleteStatus(mAdapter.data)
        }
        // Scrolls to the first parent whose categoryName equals the selected index string and
        // stops there; if nothing matches, the list does not move.
        index_chosecontact.setOnStrSelectCallBack { index, selectStr ->
            for (i in 0 until mAdapter.data.size) {
                if (selectStr == mAdapter.data?.get(i)?.categoryName) {
                    ry_chosecontact.smoothScrollToPosition(i)
                    return@setOnStrSelectCallBack
                }
            }
        }
        getFriends(chosedList)
    }

    private fun getFriends(chosedList: List<GroupMember>?) {
        val fs = NIMClient.getService(FriendService::class.java)
        val friends = fs.friends
        // Each friend becomes a GroupMember with its display name from getShowName and the avatar
        // from the cached user info, which may be null.
        for (i in 0 until friends.size) {
            val accountId = friends[i].account
            val userInfo = NimUIKit.getUserInfoProvider().getUserInfo(accountId)
            val avatar = userInfo?.avatar
            groupMembers.add(GroupMember(accountId, getShowName(accountId, userInfo).toString(), avatar))
        }
        // Every incoming account that matches a friend sets that friend's checkStatus to 1.
        // Incoming accounts that are not friends are not shown here, but they are still returned
        // on completion.
        chosedList?.forEach { t ->
            groupMembers.forEach {
                if (t.account == it.account) {
                    it.checkStatus = 1
                }
            }
        }
        val groups = creatContactListData(groupMembers)
        mAdapter.setNewData(groups)
        checkCompleteStatus(groups)
    }

    private fun checkCompleteStatus(groups: List<ContactParentVO>) {
        var i = 0;
        // For example, categories with 2 and 1 checked members give i = 3, which enables the
        // button and puts 3 in its label; with none checked, i stays 0 and the button is disabled.
        groups.forEach {
            val filter = it.contactVo.filter { m -> m.checkStatus != 0 }
            i += filter.size?:0
            btn_chosecontact_complete.isEnabled=i!=0

        }
        btn_chosecontact_complete.text="确定($i)"
    }

    /**
     * 获得显示的群成员名
     *
     * @param accountId 群成员accountID
     * @param userInfo  用户资料
     */
    private fun getShowName(accountId: String, userInfo: UserInfo?): String? {
        // The alias wins over the profile name, and the account id is used when both are empty or
        // userInfo is null.
        val alias = NimUIKit.getContactProvider().getAlias(accountId)
        return if (TextUtils.isEmpty(alias)) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.name)) userInfo.name else accountId
        } else {
            alias
        }
    }

    private fun deleteFriend(
        data: MutableList<ContactParentVO>,
        parentPosition: Int,
        childPosition: Int
    ) {
        // Deletes the friend at the given group and child position. On a true response it shows a
        // toast and reloads the list via getFriends, using the original "params_str1" selection.
        HttpCall.getInstance(this)?.deleteFriend(HashMap<String, Any>().apply {
            put("friendAccountId", data[parentPosition].contactVo[childPosition].account)
        }, object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Boolean) {
                if (t) {
                    XUtils.showSuccessToast("删除成功")
                    getFriends(
                        GsonUtil.toList(
                            intent.getStringExtra("params_str1"),
                            GroupMember::class.java
                        )
                    )
                }
            }

            // Failures are ignored without any message.
            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }

        })
    }
}
