/*
 * Read-only retail profile: id, name, icon link, month sales, city names, main categories, a
 * customer service contact and lists of ShopPlatformVO and SimpleBrandVO entries.
 */
package com.welmedor.app.bean;

import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class RetailVo {
    private String id;

    /**
     * The id getter sits above the other fields; order has no effect.
     */
    public String getId() { return id; }
    private List<String> cityNameList;
    private CustomerServiceVO customerServiceVO;
    private String iconUrl;
    private List<String> mainCategoryList;
    /**
     * Held as a string; parse before numeric comparison.
     */
    private String monthSales;
    private String name;
    private List<ShopPlatformVO> shopPlatformVOList;
    private List<SimpleBrandVO> simpleBrandVOList;

    public List<String> getCityNameList() { return cityNameList; }
    public CustomerServiceVO getCustomerServiceVO() { return customerServiceVO; }
    public String getIconUrl() { return iconUrl; }
    public List<String> getMainCategoryList() { return mainCategoryList; }
    public String getMonthSales() { return monthSales; }
    public String getName() { return name; }
    public List<ShopPlatformVO> getShopPlatformVOList() { return shopPlatformVOList; }
    public List<SimpleBrandVO> getSimpleBrandVOList() { return simpleBrandVOList; }
}
