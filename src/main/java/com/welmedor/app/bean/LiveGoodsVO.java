package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class LiveGoodsVO implements Serializable {
    private String brandId;
    private String brandName;
    private Integer currentInventory;
    private String id;
    private String itemId;
    private String itemTitle;
    private String liveBroadcastId;
    private Integer minimumOrderQuantity;
    private String picUrl;
    private String promotionPrice;
    private String serialNumber;

    public String getBrandId() { return brandId; }
    public void setBrandId(String v) { brandId = v; }
    public String getBrandName() { return brandName; }
    public void setBrandName(String v) { brandName = v; }
    public Integer getCurrentInventory() { return currentInventory; }
    public void setCurrentInventory(Integer v) { currentInventory = v; }
    public String getId() { return id; }
    public void setId(String v) { id = v; }
    public String getItemId() { return itemId; }
    public void setItemId(String v) { itemId = v; }
    public String getItemTitle() { return itemTitle; }
    public void setItemTitle(String v) { itemTitle = v; }
    public String getLiveBroadcastId() { return liveBroadcastId; }
    public void setLiveBroadcastId(String v) { liveBroadcastId = v; }
    public Integer getMinimumOrderQuantity() { return minimumOrderQuantity; }
    public void setMinimumOrderQuantity(Integer v) { minimumOrderQuantity = v; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String v) { picUrl = v; }
    public String getPromotionPrice() { return promotionPrice; }
    public void setPromotionPrice(String v) { promotionPrice = v; }
    public String getSerialNumber() { return serialNumber; }
}
