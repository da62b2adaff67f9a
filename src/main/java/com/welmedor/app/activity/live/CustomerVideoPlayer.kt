/*
 * Keeps all StandardGSYVideoPlayer playback behaviour but inflates the video_live layout in place
 * of the default player layout.
 */
package com.welmedor.app.activity.live

import android.content.Context
import android.util.AttributeSet
import com.welmedor.app.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class CustomerVideoPlayer: StandardGSYVideoPlayer {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.video_live
    }
}
