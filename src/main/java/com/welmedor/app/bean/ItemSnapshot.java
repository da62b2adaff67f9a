package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class ItemSnapshot implements Serializable {
    private String itemCount;
    private String itemPrice;
    private String liveItemId;
    private String picUrl;
    private String postagePrice;
    private String title;

    public String getItemCount() { return itemCount; }
    public String getItemPrice() { return itemPrice; }
    public String getLiveItemId() { return liveItemId; }
    public String getPicUrl() { return picUrl; }
    public String getPostagePrice() { return postagePrice; }
    public String getTitle() { return title; }
}
