/*
 * Shows a sign-up form for one activity, taking the activity id and header image address from the
 * Intent that start builds. onCreate sets up the views and then calls getActivityConfig, whose
 * result fills the adapter with the form's extra fields. While the user types, the row editors
 * write into those same field objects. The submit button checks the name and every required field
 * before signUp sends them all. On success the result screen opens and this form closes.
 */
package com.welmedor.app.activity.commerce

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.ActivitySimpleParamVO
import com.welmedor.app.bean.GetActivityParamVo
import com.welmedor.app.bean.SignUpResultVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.XUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 资讯活动报名
 */
class SignUpActiveActivity : BaseActivity() {

    //活动的id
    private var activityId = ""

    /**
     * Image address shown at the top of the form. onCreate reads it from the Intent.
     */
    private var activityUrl = ""

    /**
     * Lazy, so it is created on first use in onCreate. It stays empty until getActivityConfig
     * supplies the field list.
     */
    private val mAdapter: SingUpConfigAdapter by lazy { SingUpConfigAdapter(null) }

    companion object {
        private const val PARAM_ID = "id"
        private const val PARAM_URL = "url"
        /**
         * Either value may be null. onCreate reads them back under the same two keys.
         */
        fun start(context: Context, id: String?, url: String?) {
            val intent = Intent(context, SignUpActiveActivity::class.java)
            intent.putExtra(PARAM_ID, id)
            intent.putExtra(PARAM_URL, url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)


        activityId = intent.getStringExtra(PARAM_ID).toString()
        activityUrl = intent.getStringExtra(PARAM_URL).toString()

        GlideUtil.setImage(activityUrl, findViewById<ImageView>(R.id.iv_sign_up_top), R.mipmap.default_img)

        // The phone box is prefilled from the stored user. signUp sends the box's text at submit
        // time, so any edit the user makes is what goes out.
        findViewById<TextView>(R.id.et_sign_up_phone).text = UserInfoManager.getInstance().phone
        findViewById<RecyclerView>(R.id.ry_sign_up).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ry_sign_up).adapter = mAdapter
        findViewById<TextView>(R.id.tv_sign_up_submit).setOnClickListener {
            // The name is checked first, then the required fields in list order. Only the first
            // problem is reported, and nothing is sent.
            if(findViewById<EditText>(R.id.et_sign_up_name).text.toString().isEmpty()){
                XUtils.showFailureToast("请输入姓名")
                return@setOnClickListener
            }
            for (item in mAdapter.data) {
                // Only mustFlag 1 makes a field required. A null value (never typed into) and an
                // empty one (typed, then cleared) both block submission. For example, a required
                // field titled 地址 with no input shows 请输入您的地址信息.
                if(item.mustFlag == 1 && (item.paramValue == null || item.paramValue!!.isEmpty())){
                    XUtils.showFailureToast("请输入您的${item.paramTitle}信息")
                    return@setOnClickListener
                }
            }
            signUp()
        }

        // Called after the listeners are set. Until it returns, the adapter is empty, so
        // submitting checks only the name.
        getActivityConfig()
    }

    /**
     * 获取活动的报名配置
     */
    private fun getActivityConfig() {
        // With no HttpCall instance the request is skipped and the form keeps no title or fields.
        val instance = HttpCall.getInstance(mActivity) ?: return
        instance.getActivityParam(hashMapOf("activityId" to activityId), object : Observer<GetActivityParamVo> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Failures are only printed, and the user sees no message.
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onNext(result: GetActivityParamVo) {
                findViewById<TextView>(R.id.tv_sign_up_title).text = result.name
                // Replaces the adapter's data, so the objects edited, validated and sent later are
                // the ones in this list.
                mAdapter.setNewData(result.activityParamList)
            }

        })
    }

    /**
     * 报名
     */
    private fun signUp() {
        // Every field is copied, required or not, including null values of fields never typed
        // into.
        val list = arrayListOf<ActivitySimpleParamVO>()
        for (item in mAdapter.data) {
            list.add(ActivitySimpleParamVO(item.paramId, item.paramTitle, item.paramValue))
        }
        val instance = HttpCall.getInstance(mActivity) ?: return
        // The name and phone are read from the views now, not when the form was filled.
        instance.signUp(hashMapOf("activityId" to activityId, "name" to findViewById<EditText>(R.id.et_sign_up_name).text.toString(), "phone" to findViewById<TextView>(R.id.et_sign_up_phone).text.toString(), "signUpParamList" to list), object : Observer<SignUpResultVo> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // HttpCall.ApiException gets no toast here. Any other failure shows the generic
                // retry message.
                if (e !is HttpCall.ApiException) XUtils.showFailureToast("报名失败，请稍后重试")
            }

            override fun onNext(result: SignUpResultVo) {
                XLog.i("sss", "xxxx")
                // Passes the server's SignUpResultVo to the result screen. Finishing this one
                // means Back does not return to the form.
                EventApplyResultActivity.start(mActivity, result)
                finish()
            }
        })
    }
}
