package com.welmedor.app.imtest_logic.bean;

import com.netease.nimlib.sdk.media.record.RecordType;

/**
 * Options of the own IM chat screen.
 */
public class MsgOptions {
    public static RecordType audioRecordType = RecordType.AAC;
}
