/*
 * Holds one group announcement as three plain strings; time is stored as text, so nothing here
 * checks its format.
 */
package com.welmedor.app.imtest_logic.bean;

/**
 * A group announcement of the own IM.
 */
public class Announcement {
    private String by;
    private String content;
    private String time;

    public String getBy() { return by; }
    public void setBy(String by) { this.by = by; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
