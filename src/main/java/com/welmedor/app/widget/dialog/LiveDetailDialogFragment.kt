/*
 * A bottom sheet that fetches one live's detail when its view is created and fills four text views
 * with the reply. The id goes from getInstance to onViewCreated through the fragment arguments
 * under "params_id". It is then sent as the request's "liveId" parameter. The sheet does nothing
 * when there is an error or no reply, so the text views keep what the layout gives them.
 */
package com.welmedor.app.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welmedor.app.R
import com.welmedor.app.base.BaseFullBottomSheetFragment
import com.welmedor.app.bean.LiveBroadcastDetailVo
import com.welmedor.app.http.HttpCall
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The details of a live (name, speaker, time, announcement), loaded by its id. */
class LiveDetailDialogFragment : BaseFullBottomSheetFragment() {
    companion object {
        fun getInstance(liveId: String): LiveDetailDialogFragment {
            val fragment = LiveDetailDialogFragment()
            // This key must match the one read in onViewCreated. If only one is renamed, getString
            // returns null and the request carries a null liveId.
            fragment.arguments = Bundle().apply { putString("params_id", liveId) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_live_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If getInstance returns null, the safe call skips the request and the sheet shows only
        // its layout.
        HttpCall.getInstance(context)?.getLiveBroadcastDetail(hashMapOf("liveId" to arguments?.getString("params_id")),
            object : Observer<LiveBroadcastDetailVo> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
                // Views are looked up in the view passed to onViewCreated, once for each reply
                // delivered.
                override fun onNext(vo: LiveBroadcastDetailVo) {
                    view.findViewById<TextView>(R.id.tv_live_detail_name).text = vo.name
                    view.findViewById<TextView>(R.id.tv_live_detail_speaker).text = vo.speaker
                    view.findViewById<TextView>(R.id.tv_live_detail_time).text = vo.shareTime
                    view.findViewById<TextView>(R.id.tv_live_detail_announcement).text = vo.announcement
                }
            })
    }
}
