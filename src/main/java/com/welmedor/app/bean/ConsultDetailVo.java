package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class ConsultDetailVo {
    private CustomerServiceVO customerServiceVO;

    public CustomerServiceVO getCustomerServiceVO() { return customerServiceVO; }
}
