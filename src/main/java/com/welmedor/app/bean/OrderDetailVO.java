package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class OrderDetailVO implements Serializable {
    private String brandName;
    private String createTime;
    private String customerServiceId;
    private String customerServicePhone;
    private List<OrderDetailGoods> detailVoList;
    private Long expireTime;
    private String id;
    private String itemTotalPrice;
    private AllTrackInfo lastTrackInfo;
    private Integer logisticsStatus;
    private Integer multiPackageFlag;
    private String orderStatus;
    private String packageCount;
    private String payTime;
    private String receiver;
    private String receiverPhone;
    private String remark;
    private String street;

    public String getBrandName() { return brandName; }
    public String getCreateTime() { return createTime; }
    public String getCustomerServiceId() { return customerServiceId; }
    public String getCustomerServicePhone() { return customerServicePhone; }
    public List<OrderDetailGoods> getDetailVoList() { return detailVoList; }
    public void setDetailVoList(List<OrderDetailGoods> v) { detailVoList = v; }
    public Long getExpireTime() { return expireTime; }
    public String getId() { return id; }
    public String getItemTotalPrice() { return itemTotalPrice; }
    public AllTrackInfo getLastTrackInfo() { return lastTrackInfo; }
    public Integer getLogisticsStatus() { return logisticsStatus; }
    public Integer getMultiPackageFlag() { return multiPackageFlag; }
    public String getOrderStatus() { return orderStatus; }
    public String getPackageCount() { return packageCount; }
    public String getPayTime() { return payTime; }
    public String getReceiver() { return receiver; }
    public String getReceiverPhone() { return receiverPhone; }
    public String getRemark() { return remark; }
    public String getStreet() { return street; }
}
