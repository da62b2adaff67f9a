package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Pre-order (confirm page) bean; also built positionally by the order screens. */
public class PreOrderByCartVo implements Serializable {
    private String accountId;
    private String orderId;
    private String orderType;
    private String random;
    private String addressId;
    private String totalType;
    private String totalCount;
    private String street;
    private String itemTotalPrice;
    private String postagePrice;
    private String dealWithPrice;
    private String receiver;
    private String receiverPhone;
    private String location;
    private List<BrandItem> brandItemList;

    public PreOrderByCartVo() {
    }

    public PreOrderByCartVo(String accountId, String orderId, String orderType, String random, String addressId,
                            String totalType, String totalCount, String street, String itemTotalPrice, String postagePrice,
                            String dealWithPrice, String receiver, String receiverPhone, String location, List<BrandItem> brandItemList) {
        this.accountId = accountId;
        this.orderId = orderId;
        this.orderType = orderType;
        this.random = random;
        this.addressId = addressId;
        this.totalType = totalType;
        this.totalCount = totalCount;
        this.street = street;
        this.itemTotalPrice = itemTotalPrice;
        this.postagePrice = postagePrice;
        this.dealWithPrice = dealWithPrice;
        this.receiver = receiver;
        this.receiverPhone = receiverPhone;
        this.location = location;
        this.brandItemList = brandItemList;
    }

    public String getAccountId() { return accountId; }
    public String getOrderId() { return orderId; }
    public String getOrderType() { return orderType; }
    public String getRandom() { return random; }
    public String getAddressId() { return addressId; }
    public String getTotalType() { return totalType; }
    public String getTotalCount() { return totalCount; }
    public String getStreet() { return street; }
    public String getItemTotalPrice() { return itemTotalPrice; }
    public String getPostagePrice() { return postagePrice; }
    public String getDealWithPrice() { return dealWithPrice; }
    public String getReceiver() { return receiver; }
    public String getReceiverPhone() { return receiverPhone; }
    public String getLocation() { return location; }
    public List<BrandItem> getBrandItemList() { return brandItemList; }
}
