/*
 * Plays voice messages through one shared instance and, when play-next is on, chains to the next
 * unplayed voice message of the adapter's list. Messages are marked played before playback starts,
 * which keeps the chaining from picking the same one again.
 */
package com.welmedor.app.imtest_logic.audio;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.imtest_logic.bean.IMsg;

import java.util.List;

/**
 * Plays voice messages. With "play next" on, the next voice message of the list that was not
 * played yet follows when one ends.
 */
public class MessageAudioControl extends BaseAudioControl<MessageAudioControl.VoicePlayable> {
    private static MessageAudioControl instance;
    private boolean playNext;
    private BaseQuickAdapter<IMsg, ?> adapter;

    public static class VoicePlayable implements Playable {
        final IMsg msg;

        VoicePlayable(IMsg msg) {
            this.msg = msg;
        }

        @Override
        public long getDuration() {
            // The length is stored in seconds: 5 becomes 5000 ms.
            return msg.getVoiceContent().getLength() * 1000L;
        }

        @Override
        public String getPath() {
            return msg.getVoiceContent().getVoiceUrl();
        }

        @Override
        public boolean isTheSame(IMsg other) {
            // Two messages are the same only when their appKeys are equal; a null key on this
            // message never matches.
            return other != null && msg.getAppKey() != null && msg.getAppKey().equals(other.getAppKey());
        }
    }

    private MessageAudioControl(Context context) {
        super(context);
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl(context);
        }
        return instance;
    }

    public void startPlayAudioDelay(long delayMillis, IMsg msg, AudioControlListener listener) {
        // Marked at once, not when the delayed start runs, so a message queued here is already
        // skipped by onPlayEnded.
        msg.getVoiceContent().setIsPlayed(1);
        handler.postDelayed(() -> startPlay(new VoicePlayable(msg), listener), delayMillis);
    }

    public void setPlayNext(boolean playNext, BaseQuickAdapter<IMsg, ?> adapter, IMsg msg) {
        this.playNext = playNext;
        this.adapter = adapter;
    }

    @Override
    protected void onPlayEnded(VoicePlayable playable) {
        if (!playNext || adapter == null) {
            return;
        }
        List<IMsg> data = adapter.getData();
        boolean after = false;
        for (IMsg msg : data) {
            // after turns true only at the message that ended and is checked before it is updated,
            // so that message itself is never replayed. Example: voice A ends, then a text, then
            // unplayed voice B: B starts at once with the current listener.
            if (after && msg.getMessageType() == 2 && msg.getVoiceContent().getIsPlayed() == 0) {
                startPlayAudioDelay(0, msg, audioControlListener);
                adapter.notifyDataSetChanged();
                return;
            }
            after = after || playable.isTheSame(msg);
        }
    }
}
