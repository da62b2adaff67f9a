/*
 * Plays a live stream behind a ViewPager2 of live pages and leaves the chat room when the screen
 * is destroyed. onCreate parses the detail JSON that start put in the intent, keeps the room id
 * and stream URL, loads the background, lets initLiveManager fill the pager and moves to page 1.
 * The player is built lazily; every onResume configures it again and starts play, onPause pauses
 * it, and onDestroy stops it and clears its observer, each step also forwarded to the
 * TXCloudVideoView. Pages in the pager reach back through setVPCurrentItem and getVistorFlg.
 */
package com.welmedor.app.activity.live

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.LiveBroadcastDetailVo
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.util.initLiveManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import java.io.Serializable

class LiveBaseActivity : BaseActivity() {
    private var liveUrl = ""
    private var roomId: String = ""

    /**
     * Stays -1 unless the intent carries an int; start stores a null flag as a null extra, which
     * getIntExtra also reads as -1.
     */
    private var vistorFlg = -1

    /**
     * Built on first use, which is the first onResume, since onCreate does not touch the player.
     */
    private val livePlayer by lazy { V2TXLivePlayerImpl(mContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_base)

        vistorFlg = intent.getIntExtra("params_str1", -1);

        // 直播详情数据
        val vo = GsonUtil.json2T(
            intent.getStringExtra("params_str"),
            LiveBroadcastDetailVo::class.java
        )

        roomId = vo.chatRoomId.toString()
        liveUrl = vo.liveUrl.toString()

        GlideUtil.setImage(
            vo.backgroundPictureUrl,
            findViewById<ImageView>(R.id.img_live_bg),
            R.mipmap.bg_live
        )

        findViewById<ViewPager2>(R.id.vp2_live_base).initLiveManager(this, vo)

        // Opens on page 1, the same page LiveNullFragment's shielding button returns to, so page 0
        // lies to its left.
        findViewById<ViewPager2>(R.id.vp2_live_base).setCurrentItem(1, true)
    }

    fun setVPCurrentItem(page: Int) {
        findViewById<ViewPager2>(R.id.vp2_live_base).setCurrentItem(page, true)
    }

    /**
     * Maps 1 to 2 and every other value, the default -1 included, to -1; LiveNullFragment logs out
     * only when it gets 2.
     */
    fun getVistorFlg(): Int {
        return if (vistorFlg == 1)
            2
        else
            -1
    }

    override fun onResume() {
        super.onResume()
        findViewById<TXCloudVideoView>(R.id.tx_player).onResume()
        // Runs on every resume, not only the first, so observer, render view, cache, fill mode and
        // rotation are set again and startPlay is called each time before video and audio are
        // resumed.
        initLiveVideo(liveUrl)
        livePlayer.resumeVideo()
        livePlayer.resumeAudio()
    }

    private fun initLiveVideo(liveUrl: String) {
        livePlayer.setObserver(MyPlayerObserver(mContext))
        // 设置视频的渲染 view
        livePlayer.setRenderView(findViewById(R.id.tx_player))
        // 设置播放器缓存策略，自动调整范围为 1 到 5 秒
        livePlayer.setCacheParams(1.0f, 5.0f)

        livePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit)
        livePlayer.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)

        livePlayer.startPlay(liveUrl)
    }

    override fun onPause() {
        super.onPause()
        findViewById<TXCloudVideoView>(R.id.tx_player).onPause()
        livePlayer.pauseVideo()
        livePlayer.pauseAudio()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is stopped and the observer cleared before the render view's own onDestroy
        // runs.
        livePlayer.stopPlay()
        livePlayer.setObserver(null)
        findViewById<TXCloudVideoView>(R.id.tx_player).onDestroy()

        // 退出聊天室
        NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)

    }

    companion object {
        /**
         * The flag is cast to Serializable? so a null Int can be stored; onCreate then reads it
         * back as -1.
         */
        fun start(data: LiveBroadcastDetailVo, activity: Context, vistorFlg: Int?) {
            activity.startActivity(
                Intent(activity, LiveBaseActivity::class.java)
                    // 直播详情数据
                    .putExtra("params_str", GsonUtil.Object2Json2(data))
                    .putExtra("params_str1", vistorFlg as Serializable?)
            )
        }
    }

    /**
     * Toasts the player's message only for error code -6 and warning code 1101; every other code,
     * and the statistics, volume and snapshot callbacks, are ignored.
     */
    private class MyPlayerObserver(private var mContext: Context) : V2TXLivePlayerObserver() {
        override fun onError(
            player: V2TXLivePlayer,
            code: Int,
            msg: String,
            extraInfo: Bundle
        ) {
            if (code == -6) {
                XUtils.showFailureToast(msg)
            }
        }

        override fun onWarning(
            player: V2TXLivePlayer,
            code: Int,
            msg: String,
            extraInfo: Bundle
        ) {
            if (code == 1101) {
                XUtils.showFailureToast(msg)
            }
        }

        override fun onStatisticsUpdate(
            player: V2TXLivePlayer,
            statistics: V2TXLiveDef.V2TXLivePlayerStatistics
        ) {
        }

        override fun onPlayoutVolumeUpdate(player: V2TXLivePlayer, volume: Int) {
        }

        override fun onSnapshotComplete(v2TXLivePlayer: V2TXLivePlayer, bitmap: Bitmap) {}

    }

}
