package com.welmedor.app.util

import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.manager.UserInfoManager
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo

object IMLoginUtil {
    fun LoginIM(onDone: () -> Unit){
        val AccId = UserInfoManager.getInstance().id
        val token = UserInfoManager.getInstance().token
        val loginInfo = LoginInfo(
            AccId,//用户id
            token//token
        )
        // The account from the result is registered before the callback runs.
        NimUIKit.login(loginInfo, object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo) {
                NimUIKit.setAccount(param.account)
                onDone()
            }

            // A failure still calls onDone, so callers continue after a toast. Code 302 is logged as a
            // wrong-password result.
            override fun onFailed(code: Int) {
                XUtils.showToast(XUtils.getString(R.string.login_fail))
                if (code == 302) {
                    XLog.i("TAG", "账号密码错误")
                }
                onDone()
            }

            // An exception is logged and onDone is still called, so callers continue.
            override fun onException(exception: Throwable) {
                XLog.i("TAG", exception.message)
                onDone()
            }
        })
    }
}
