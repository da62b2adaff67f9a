package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class LiveGoodsDetailVO implements Serializable {
    private String brandId;
    private String brandName;
    private String categoryName;
    private Integer currentInventory;
    private String guaranteePeriod;
    private String id;
    private String itemId;
    private String itemTitle;
    private String liveBroadcastId;
    private Integer minimumOrderQuantity;
    private String origin;
    private String originalPrice;
    private String picUrl;
    private String productEfficacy;
    private String promotionPrice;
    private String skinType;
    private String specs;
    private Integer validFlag;

    public String getBrandId() { return brandId; }
    public String getBrandName() { return brandName; }
    public String getCategoryName() { return categoryName; }
    public Integer getCurrentInventory() { return currentInventory; }
    public String getGuaranteePeriod() { return guaranteePeriod; }
    public String getId() { return id; }
    public String getItemId() { return itemId; }
    public String getItemTitle() { return itemTitle; }
    public String getLiveBroadcastId() { return liveBroadcastId; }
    public Integer getMinimumOrderQuantity() { return minimumOrderQuantity; }
    public String getOrigin() { return origin; }
    public String getOriginalPrice() { return originalPrice; }
    public String getPicUrl() { return picUrl; }
    public String getProductEfficacy() { return productEfficacy; }
    public String getPromotionPrice() { return promotionPrice; }
    public String getSkinType() { return skinType; }
    public String getSpecs() { return specs; }
    public Integer getValidFlag() { return validFlag; }
}
