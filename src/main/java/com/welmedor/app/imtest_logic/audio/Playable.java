package com.welmedor.app.imtest_logic.audio;

import com.welmedor.app.imtest_logic.bean.IMsg;

/** A voice message being played. */
public interface Playable {
    /** Length in milliseconds. */
    long getDuration();

    String getPath();

    boolean isTheSame(IMsg msg);
}
