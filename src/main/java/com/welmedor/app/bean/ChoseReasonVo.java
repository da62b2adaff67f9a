/*
 * Pairs a fixed reason text with a mutable checked flag for a selectable list.
 */
package com.welmedor.app.bean;

/** One reason in a pick-a-reason list. */
public class ChoseReasonVo {
    /**
     * final, so it is set once in the constructor.
     */
    private final String reason;
    /**
     * Starts false, because no constructor sets it.
     */
    private boolean isChecked;

    public ChoseReasonVo(String reason) {
        this.reason = reason;
    }

    public String getReason() { return reason; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean v) { isChecked = v; }
}
