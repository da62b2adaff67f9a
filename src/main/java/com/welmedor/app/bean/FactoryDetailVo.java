package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class FactoryDetailVo implements Serializable {
    private List<SimpleBrandVO> brandList;
    private List<String> categoryList;
    private List<String> cityList;
    private CustomerServiceVO customerServiceVO;
    private String factoryImage;
    private String factoryName;
    private String factoryRotation;

    public List<SimpleBrandVO> getBrandList() { return brandList; }
    public List<String> getCategoryList() { return categoryList; }
    public List<String> getCityList() { return cityList; }
    public CustomerServiceVO getCustomerServiceVO() { return customerServiceVO; }
    public String getFactoryImage() { return factoryImage; }
    public String getFactoryName() { return factoryName; }
    public String getFactoryRotation() { return factoryRotation; }
}
