/*
 * A bottom popup that confirms label deletion. Tapping delete sends the ids string as the
 * "labelsIdList" field through HttpCall.deleteLables, and cancel only dismisses. On a true
 * response it runs the callback from setOnContactDeleteListener, shows a success toast and closes.
 * A false response or an error leaves the popup open, and errors are only printed.
 */
package com.welmedor.app.activity.msg.lable

import android.content.Context
import android.widget.TextView
import com.welmedor.app.R
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ContactDeleteBottomPop(context: Context, private var labelsIdList: String) : BottomPopupView(context){

    var lisenter:()->Unit = {}
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_df_contactdelete_delete).setOnClickListener {
            deleteLables(labelsIdList)
        }
        findViewById<TextView>(R.id.tv_df_contactdelete_cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun deleteLables(labelsIdList: String){
        // If getInstance returns null, the safe call skips the request and the tap does nothing.
        HttpCall.getInstance(context)?.deleteLables(hashMapOf<String, Any>("labelsIdList" to labelsIdList),object : Observer<Boolean>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Boolean) {
                // A false result runs no callback and keeps the popup on screen.
                if (!t) return
                // The owner's callback runs before the toast and the dismissal.
                lisenter()
                XUtils.showSuccessToast("删除成功")
                dismiss()
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }
    override fun getImplLayoutId(): Int {
        return R.layout.dialofragment_contactdelete
    }

    override fun getMaxHeight(): Int {
        // The popup height is capped at a quarter of the app height; for example, 2000 px gives at
        // most 500 px.
        return XPopupUtils.getAppHeight(context)/4
    }

    fun setOnContactDeleteListener(callback:()-> Unit){
        lisenter = callback
    }
}
