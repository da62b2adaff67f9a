/*
 * Binds one voice-message row to the shared audio controller. The constructor looks up the row's
 * views, shows the unplayed dot and installs a click handler that starts delayed playback with
 * this helper's listener. The controller then drives the speaker animation through the listener
 * callbacks. controlPlaying lets the adapter resync a rebound row with whatever is currently
 * playing.
 */
package com.welmedor.app.imtest_logic.helper;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.audio.BaseAudioControl;
import com.welmedor.app.imtest_logic.audio.MessageAudioControl;
import com.welmedor.app.imtest_logic.audio.Playable;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.ui.MsgAdapter;

public class VoiceHelper {
    private TextView mv_chatcontent;

    // 播放动画
    private ImageView animationView;
    private IMsg item;
    private MessageAudioControl audioControl;
    private MsgAdapter adapter;
    private View iv_dot;
    /**
     * Passed as the delay argument to startPlayAudioDelay on each click.
     */
    public static final int CLICK_TO_PLAY_AUDIO_DELAY = 500;

    public VoiceHelper(BaseViewHolder holder, IMsg item, MessageAudioControl audioControl, MsgAdapter adapter) {
        this.item = item;
        this.audioControl = audioControl;
        this.adapter = adapter;
        animationView = holder.getView(R.id.ev_chatcontent_playStatus_for_voice);
        mv_chatcontent = holder.getView(R.id.mv_chatcontent);
        iv_dot = holder.getView(R.id.iv_dot);
        // A played flag of 0 means not yet played and shows the dot; any other value hides it.
        if (item.getVoiceContent().getIsPlayed()==0){
            iv_dot.setVisibility(View.VISIBLE);
        } else {
            iv_dot.setVisibility(View.GONE);
        }
        setOnClick();
    }

    private void setOnClick() {
        mv_chatcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is hidden before the null check, so it clears on tap even when no
                // controller was given. The message's played flag is not changed here.
                iv_dot.setVisibility(View.GONE);
                if (audioControl != null) {
                    // The animated background is set before playback is requested, so that play(),
                    // called from onAudioControllerReady, finds an AnimationDrawable to start.
                    initPlayAnim(item, animationView);
                    audioControl.startPlayAudioDelay(CLICK_TO_PLAY_AUDIO_DELAY, item, onPlayListener);
                    // 设置下条状态
                    audioControl.setPlayNext(true, adapter, item);
                }
            }
        });
    }

    private void play() {
        if (animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) animationView.getBackground();
            animation.start();
        }
    }

    private void stop() {
        if (animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) animationView.getBackground();
            animation.stop();
            // Resets the view to a static end-frame drawable. This only happens when the
            // background was animated.
            endPlayAnim();
        }

    }

    private void initPlayAnim(final IMsg item, ImageView animation) {
        // Messages from others use the left-facing animation list, and the user's own messages use
        // the right-facing one.
        if (!item.isMyMsg()) {
            animation.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
        } else {
            animation.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
        }
    }

    private void endPlayAnim() {

        if (!item.isMyMsg()) {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
        } else {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
        }

    }

    private BaseAudioControl.AudioControlListener onPlayListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void updatePlayingProgress(Playable playing, long curPosition) {
            // Each callback compares this message's key with the tag now stored on the text view
            // and returns if they differ. A helper whose row was rebound to another message
            // therefore ignores the event.
            if (!isTheSame(item.getAppKey())) {
                return;
            }

            if (curPosition > playing.getDuration()) {

            }
        }

        @Override
        public void onAudioControllerReady(Playable audio) {
            if (!isTheSame(item.getAppKey())) {
                return;
            }

            play();
        }

        @Override
        public void onEndPlay(Playable audio) {

            if (!isTheSame(item.getAppKey())) {
                return;
            }
            stop();
        }
    };

    // 识别播放

    public void controlPlaying() {
        if (!isMessagePlaying()) {
            // The listener is detached only when it is this helper's own, so a row that is not
            // playing does not remove the listener of the row that is.
            if (audioControl.getAudioControlListener() != null
                    && audioControl.getAudioControlListener().equals(onPlayListener)) {
                audioControl.changeAudioControlListener(null);
            }
            stop();
        } else {
            audioControl.changeAudioControlListener(onPlayListener);
            play();
        }
    }

    private boolean isMessagePlaying() {
        // True only when the controller has a current audio and it matches this item; a null
        // playing audio counts as not playing.
        return audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(item);
    }

    private boolean isTheSame(String appKey) {
        String itemKey = mv_chatcontent.getTag().toString();
        // An empty or null key never matches, so messages without a key get no animation from the
        // callbacks.
        return !TextUtils.isEmpty(appKey) && appKey.equals(itemKey);

    }

}
