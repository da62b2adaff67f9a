package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class OrderListVO implements Serializable {
    private String brandName;
    private List<OrderItemVo> detailVoList;
    private String id;
    private String itemTotalPrice;
    private String orderStatus;
    private String receiver;
    private String receiverPhone;
    private String statusDesc;
    private String street;

    public String getBrandName() { return brandName; }
    public List<OrderItemVo> getDetailVoList() { return detailVoList; }
    public String getId() { return id; }
    public String getItemTotalPrice() { return itemTotalPrice; }
    public String getOrderStatus() { return orderStatus; }
    public String getReceiver() { return receiver; }
    public String getReceiverPhone() { return receiverPhone; }
    public String getStatusDesc() { return statusDesc; }
    public String getStreet() { return street; }
}
