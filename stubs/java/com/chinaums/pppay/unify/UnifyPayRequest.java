// Stand-in for the China UMS unified pay plugin (payment service): a payment to send to a pay channel.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
