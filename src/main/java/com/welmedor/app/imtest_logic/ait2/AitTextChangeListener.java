package com.welmedor.app.imtest_logic.ait2;

/** Told when AitManager inserts a mention ("@nick ") or deletes one as a whole. */
public interface AitTextChangeListener {
    void onTextAdd(String content, int start, int length);

    void onTextDelete(int start, int length);
}
