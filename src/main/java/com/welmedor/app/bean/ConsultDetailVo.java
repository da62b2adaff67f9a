package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class ConsultDetailVo implements Serializable {
    private CustomerServiceVO customerServiceVO;

    public CustomerServiceVO getCustomerServiceVO() { return customerServiceVO; }
}
