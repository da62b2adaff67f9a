/*
 * Read-only profile: id, name, portrait link, affiliation, fan count, ages and regions, main
 * categories, price range, a customer service contact and a list of favorite platform accounts.
 * Each FavoritePlatformVOListDTO gives one platform's name, icon link, account and an end time.
 */
package com.welmedor.app.bean;

import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class NetRed {
    private String id;

    /**
     * The id getter sits above the other fields; order has no effect on behaviour.
     */
    public String getId() { return id; }
    private String affiliation;
    private CustomerServiceVO customerServiceVO;
    private List<String> fansAgeList;
    /**
     * Kept as a string, like priceRange, so numeric use needs parsing that fails on non-digit
     * text.
     */
    private String fansNumbers;
    private String fansRegions;
    private List<FavoritePlatformVOListDTO> favoritePlatformVOList;
    private List<String> mainCategoryList;
    private String name;
    private String portraitUrl;
    private String priceRange;

    public String getAffiliation() { return affiliation; }
    public CustomerServiceVO getCustomerServiceVO() { return customerServiceVO; }
    public List<String> getFansAgeList() { return fansAgeList; }
    public String getFansNumbers() { return fansNumbers; }
    public String getFansRegions() { return fansRegions; }
    public List<FavoritePlatformVOListDTO> getFavoritePlatformVOList() { return favoritePlatformVOList; }
    public List<String> getMainCategoryList() { return mainCategoryList; }
    public String getName() { return name; }
    public String getPortraitUrl() { return portraitUrl; }
    public String getPriceRange() { return priceRange; }

    /**
     * Static nested, read-only; one element of favoritePlatformVOList.
     */
    public static class FavoritePlatformVOListDTO {
        private String account;
        private String iconUrl;
        private String name;
        private String validityPeriodEndTime;

        public String getAccount() { return account; }
        public String getIconUrl() { return iconUrl; }
        public String getName() { return name; }
        public String getValidityPeriodEndTime() { return validityPeriodEndTime; }
    }
}
