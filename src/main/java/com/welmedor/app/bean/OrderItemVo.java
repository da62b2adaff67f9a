package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class OrderItemVo implements Serializable {
    private String afterSalesStatusDesc;
    private String itemCount;
    private String itemPrice;
    private String liveItemId;
    private String picUrl;
    private String title;

    public String getAfterSalesStatusDesc() { return afterSalesStatusDesc; }
    public String getItemCount() { return itemCount; }
    public String getItemPrice() { return itemPrice; }
    public String getLiveItemId() { return liveItemId; }
    public String getPicUrl() { return picUrl; }
    public String getTitle() { return title; }
}
