package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class RefundDetailItemInfo implements Serializable {
    private String itemId;
    private String picUrl;
    private String title;
    private String brandName;
    private String detailStatus;
    private String itemCount;
    private String itemPrice;
    private String dealWithPrice;

    public String getItemId() { return itemId; }
    public String getPicUrl() { return picUrl; }
    public String getTitle() { return title; }
    public String getBrandName() { return brandName; }
    public String getDetailStatus() { return detailStatus; }
    public String getItemCount() { return itemCount; }
    public String getItemPrice() { return itemPrice; }
    public String getDealWithPrice() { return dealWithPrice; }
}
