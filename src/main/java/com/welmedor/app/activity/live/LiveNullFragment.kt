/*
 * Shows the anchor's avatar and name with two buttons on a pager page, built from the live detail
 * JSON handed to newInstance. It casts its host to LiveBaseActivity, so it only works inside that
 * screen: the shielding button moves the pager to page 1, and the close button leaves the chat
 * room, logs out of NIM when getVistorFlg returns 2 and finishes the activity.
 */
package com.welmedor.app.activity.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welmedor.app.R
import com.welmedor.app.bean.LiveBroadcastDetailVo
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.widget.CircleImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import kotlin.jvm.JvmStatic

class LiveNullFragment : Fragment() {
    private var liveDetailJson: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // liveDetailJson stays null when the fragment is not built through newInstance.
        arguments?.let {
            liveDetailJson = it.getString("params_str")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_null, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vo = GsonUtil.json2T(liveDetailJson, LiveBroadcastDetailVo::class.java)

        GlideUtil.setImage(
            vo.speakerIcon, requireView().findViewById<CircleImageView>(R.id.img_live_anchor), R.mipmap.icon_default_avatar,

            )

        requireView().findViewById<TextView>(R.id.tv_live_anchor_name).text = vo.speaker


        // The cast throws ClassCastException if any other activity hosts this fragment.
        val liveActivity = activity as LiveBaseActivity

        //屏蔽
        requireView().findViewById<ImageView>(R.id.img_shielding).setOnClickListener {
            liveActivity.setVPCurrentItem(1)
        }

        //退出关闭
        requireView().findViewById<ImageView>(R.id.img_live_close).setOnClickListener {
            // 退出聊天室
            NIMClient.getService(ChatRoomService::class.java).exitChatRoom(vo.chatRoomId)

            // Only a screen started with a flag of 1, which getVistorFlg turns into 2, logs out as
            // well.
            if (liveActivity.getVistorFlg() == 2){
                // 退出云信
                NIMClient.getService(AuthService::class.java).logout()
            }

            // Finishing leads to LiveBaseActivity.onDestroy, which stops the player and leaves the
            // chat room by its own stored room id.
            liveActivity.finish()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(liveDetailJson: String) =
            LiveNullFragment().apply {
                arguments = Bundle().apply {
                    putString("params_str", liveDetailJson)
                }
            }
    }
}
