// Stand-in for GSYVideoPlayer (not served): a video player frame that inflates getLayoutId() and plays nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class StandardGSYVideoPlayer extends FrameLayout {

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getLayoutId(), this);
    }

    /** The layout of the player's controls; subclasses give their own. */
    public abstract int getLayoutId();
}
