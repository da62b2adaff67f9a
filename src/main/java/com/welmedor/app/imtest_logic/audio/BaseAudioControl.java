/*
 * Runs one MediaPlayer at a time: startPlay releases any earlier player, prepares the new source
 * asynchronously and starts it once it is ready. Completion, a player error and a failed setup all
 * go through onEnd, which releases the player, tells the listener and then calls the onPlayEnded
 * hook for subclasses.
 */
package com.welmedor.app.imtest_logic.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one audio at a time through MediaPlayer and tells a listener when it is ready, how far it
 * got and when it ended.
 */
public abstract class BaseAudioControl<T extends Playable> {
    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    protected final Context context;
    /**
     * A main-looper handler that subclasses use to post delayed work.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected AudioControlListener audioControlListener;
    protected T currentPlayable;
    private MediaPlayer player;

    protected BaseAudioControl(Context context) {
        // Only the application context is kept, so this control holds no activity.
        this.context = context.getApplicationContext();
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    public T getPlayingAudio() {
        // Returns null once the player is released, even though currentPlayable still holds the
        // last item.
        return player == null ? null : currentPlayable;
    }

    protected void startPlay(T playable, AudioControlListener listener) {
        stopAudio();
        currentPlayable = playable;
        audioControlListener = listener;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(playable.getPath());
            // The listener field is read when preparation finishes, so a listener changed in
            // between is the one that is told.
            mp.setOnPreparedListener(p -> {
                p.start();
                if (audioControlListener != null) {
                    audioControlListener.onAudioControllerReady(playable);
                }
            });
            mp.setOnCompletionListener(p -> onEnd(playable));
            mp.setOnErrorListener((p, what, extra) -> {
                onEnd(playable);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and onEnd runs once.
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            // setDataSource can throw for a bad path; the item is then ended at once.
            onEnd(playable);
        }
    }

    private void onEnd(T playable) {
        stopAudio();
        if (audioControlListener != null) {
            audioControlListener.onEndPlay(playable);
        }
        onPlayEnded(playable);
    }

    /** After an audio ended: e.g. play the next one. */
    protected void onPlayEnded(T playable) {
    }

    public void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
