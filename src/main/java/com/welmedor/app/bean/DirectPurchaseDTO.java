package com.welmedor.app.bean;

/** One line of a buy-now / cart checkout request. */
public class DirectPurchaseDTO {
    private String itemCount;
    private Long liveItemId;

    public String getItemCount() { return itemCount; }
    public void setItemCount(String v) { itemCount = v; }
    public Long getLiveItemId() { return liveItemId; }
    public void setLiveItemId(Long v) { liveItemId = v; }
}
