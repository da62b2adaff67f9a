package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class LogisticsVO implements Serializable {
    private List<AllTrackInfo> allTrackInfo;
    private List<ItemVo> itemVoList;
    private AllTrackInfo lastTrackInfo;
    private String logisticsCode;
    private String logisticsCompany;
    private String orderId;
    private String statusDesc;

    public List<AllTrackInfo> getAllTrackInfo() { return allTrackInfo; }
    public List<ItemVo> getItemVoList() { return itemVoList; }
    public AllTrackInfo getLastTrackInfo() { return lastTrackInfo; }
    public String getLogisticsCode() { return logisticsCode; }
    public String getLogisticsCompany() { return logisticsCompany; }
    public String getOrderId() { return orderId; }
    public String getStatusDesc() { return statusDesc; }
}
