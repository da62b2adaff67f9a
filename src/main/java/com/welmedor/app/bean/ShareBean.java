/*
 * Mutable holder filled through setters; it can carry the image both as a link in mImgUrl and as a
 * ready Bitmap, and either may be null.
 */
package com.welmedor.app.bean;

import android.graphics.Bitmap;

/** What a share card shows: title, time, address, link, image. */
public class ShareBean {
    private String title;
    private String time;
    private String address;
    private String shareUrl;
    private String mImgUrl;
    /**
     * Holds a Bitmap reference, so keeping this bean alive keeps the pixel data in memory too.
     */
    private Bitmap bitmap;

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getTime() { return time; }
    public void setTime(String v) { time = v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { address = v; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String v) { shareUrl = v; }
    public String getmImgUrl() { return mImgUrl; }
    public void setmImgUrl(String v) { mImgUrl = v; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap v) { bitmap = v; }
}
