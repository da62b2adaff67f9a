package com.welmedor.app.activity.msg

import android.content.Context
import android.widget.Toast
import com.welmedor.app.bean.ImGroupDetailVo
import com.welmedor.app.config.SessionHelper
import com.welmedor.app.http.HttpCall
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity
import com.welmedor.app.util.GsonUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Opens a group found by its id (a square row, a scanned QR code): the group's chat when I am in it
 * (auditStatus 0), else its detail page, where it can be joined with the invitation code given.
 */
object ShareGroupUtil {

    fun getGroupInfo(groupId: String, context: Context, invitationCode: String) {
        HttpCall.getInstance(context)?.getImGroupDetail(hashMapOf<String, Any>("groupId" to groupId),
            object : Observer<ImGroupDetailVo> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(vo: ImGroupDetailVo) {
                    if (vo.auditStatus == 0) {
                        if (vo.groupMark == "2") {
                            TeamMessageActivity.start(context, groupId)
                        } else {
                            SessionHelper.startTeamSession(context, groupId)
                        }
                    } else {
                        ShareGroupDetailActivity.start(context, groupId, 0, GsonUtil.Object2Json2(vo), invitationCode)
                    }
                }

                override fun onError(e: Throwable) {
                    if (e !is HttpCall.ApiException) Toast.makeText(context, "群信息加载失败", Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }
            })
    }
}
