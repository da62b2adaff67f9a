package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class UpdateOrderAddress {
    private String location;
    private String receiver;
    private String receiverPhone;

    public String getLocation() { return location; }
    public String getReceiver() { return receiver; }
    public String getReceiverPhone() { return receiverPhone; }
}
