/*
 * Lets the user edit a friend's remark name and see that friend's labels, keyed by an account id
 * passed in the launching intent. onCreate reads the account, wires the header's right button to
 * updateFriendNick, opens LabelActivity with the current labels as JSON, then loads data through
 * getAccountInfo. getAccountInfo refills labelList and the on-screen fields from the server, and a
 * qualifying result from the label screen triggers that reload again. updateFriendNick submits the
 * typed name, updates the IM user-info cache when the server returns true, and closes the screen
 * on completion.
 */
package com.welmedor.app.activity.msg.lable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.AccountInfoVo
import com.welmedor.app.bean.LabelsVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.imtest_logic.util.IMHelper
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ReMarkAndLableActivity : BaseActivity() {

    /**
     * Holds the labels from the last getAccountInfo response; it is serialized to JSON and handed
     * to LabelActivity each time the label row is tapped.
     */
    private var labelList: MutableList<LabelsVO> = ArrayList()
    /**
     * Friend account id used as accountId when loading and friendAccountId when saving.
     */
    private var account: String = ""

    companion object {
        const val ACCOUNT = "account"
        fun start(context: Context, account: String?) {
            val intent = Intent(context, ReMarkAndLableActivity::class.java)
            intent.putExtra(ACCOUNT, account)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_name_and_tag)
        // If the extra is absent, toString() on the null value makes account the text "null".
        account = intent.getStringExtra(ACCOUNT).toString()
        val mTvRightTitle = initHeadFinishView(
            "设置备注和标签",
            "完成"
        ) {
            //完成
            updateFriendNick()
        }
        mTvRightTitle.setBackgroundResource(R.drawable.bg_blue_r20)
        if (labelList.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_remark_label_labels).visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.cl_remark_label_label).setOnClickListener {
            //标签
            startLabelPage.launch(
                Intent(this@ReMarkAndLableActivity, LabelActivity::class.java)
                    .putExtra("params_str3",GsonUtil.Object2Json2(labelList))
                    .putExtra("params_str4",account)
            )
        }

        getAccountInfo()
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts; the
     * label screen is reloaded only when its result carries data and resultCode is 200001.
     */
    private val startLabelPage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if   (result.data != null) {
                if (result.resultCode == 200001) {
                    getAccountInfo()
                }
            }
        }

    private fun getAccountInfo() {
        // Cleared before the request so the addAll in onNext does not stack labels from earlier
        // loads; until the response arrives, a tap on the label row sends an empty list.
        labelList.clear()
        HttpCall.getInstance(this)
            ?.getOtherAccountInfoVO(HashMap<String, Any?>().apply {
                put("accountId", account)
            }, object : Observer<AccountInfoVo> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {

                }

                override fun onNext(accountInfoVo: AccountInfoVo) {
                   // The non-empty branch guarantees at least one comma, so trimming the last
                   // character below cannot go out of range.
                   if(accountInfoVo.friendLabelList.isNotEmpty()){
                       findViewById<TextView>(R.id.et_remark_label_label_add).visibility=View.GONE
                       var str=""
                       // Example: labels "A" and "B" build "A,B," and the substring leaves "A,B".
                       for(temp in accountInfoVo.friendLabelList) {
                           str=str.plus("${temp.labelName},")
                       }
                       str=str.substring(0,str.length-1)
                       findViewById<TextView>(R.id.tv_remark_label_labels).text=str
                   }else{
                       findViewById<TextView>(R.id.et_remark_label_label_add).visibility=View.VISIBLE
                       findViewById<TextView>(R.id.tv_remark_label_labels).text=""
                   }
                    // Refreshes labelList so the next tap passes these labels to LabelActivity.
                    labelList.addAll(accountInfoVo.friendLabelList)
                    findViewById<EditText>(R.id.et_remark_label_name).setText(accountInfoVo.friendNoteName)
                }
            })
    }


    private fun updateFriendNick() {
        HttpCall.getInstance(this@ReMarkAndLableActivity)
            ?.updateFriendNick(HashMap<String, Any>().apply {
                put("friendAccountId", account)
                put(
                    "friendNick",
                    findViewById<EditText>(R.id.et_remark_label_name).text.toString()
                )
                // friendLabel is always sent empty; only the name comes from the screen.
                put("friendLabel", "")
            },
                object :
                    Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // Errors of type HttpCall.ApiException show no toast here; any other error
                        // shows the failure toast, and the screen stays open because only
                        // onComplete calls finish.
                        if (e !is HttpCall.ApiException) Toast.makeText(this@ReMarkAndLableActivity, "修改失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                        // Runs after onNext if the call completes, so the screen closes whether
                        // the server returned true or false.
                        finish()
                    }

                    override fun onNext(t: Boolean) {
                        if(t){
                            XUtils.showSuccessToast("修改成功")
                            //更新IM里的用户信息
                            var userinfoProvider= IMHelper.getInstance().userInfoProvider
                            var userInfo = userinfoProvider.getUserInfo(account)
                            userInfo.friendNick=findViewById<EditText>(R.id.et_remark_label_name).text.toString()
                            userinfoProvider.updateUserInfo(userInfo)
                        }
                    }
                })
    }


}
