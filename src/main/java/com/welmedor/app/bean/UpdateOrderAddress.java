package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class UpdateOrderAddress implements Serializable {
    private String location;
    private String receiver;
    private String receiverPhone;

    public String getLocation() { return location; }
    public String getReceiver() { return receiver; }
    public String getReceiverPhone() { return receiverPhone; }
}
