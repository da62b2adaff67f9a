package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class ResearchDetailVo implements Serializable {
    private String brandNumber;
    private List<String> categoryList;
    private List<String> cityList;
    private CustomerServiceVO customerServiceVO;
    private String dailyOutput;
    private String formulaNumber;
    private String memberNumber;
    private String researchImage;
    private String researchName;
    private String researchRotation;

    public String getBrandNumber() { return brandNumber; }
    public List<String> getCategoryList() { return categoryList; }
    public List<String> getCityList() { return cityList; }
    public CustomerServiceVO getCustomerServiceVO() { return customerServiceVO; }
    public String getDailyOutput() { return dailyOutput; }
    public String getFormulaNumber() { return formulaNumber; }
    public String getMemberNumber() { return memberNumber; }
    public String getResearchImage() { return researchImage; }
    public String getResearchName() { return researchName; }
    public String getResearchRotation() { return researchRotation; }
}
