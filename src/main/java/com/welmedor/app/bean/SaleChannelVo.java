package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class SaleChannelVo implements Serializable {
    private List<ChannelVO> offline;
    private List<ChannelVO> online;

    public List<ChannelVO> getOffline() { return offline; }
    public List<ChannelVO> getOnline() { return online; }
}
