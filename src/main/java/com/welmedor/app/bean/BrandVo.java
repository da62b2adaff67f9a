package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class BrandVo implements Serializable {
    private String belongCountry;
    private String carouselPicture;
    private String corporation;
    private CustomerServiceVO customerServiceVO;
    private String englishName;
    private String id;
    private String introduction;
    private String logoUrl;
    private List<String> mainCategoryList;
    private String mainPictureUrl;
    private String name;
    private String nationalFlag;
    private String officialWebsite;
    private String origin;
    private String priceRange;
    private String sharedLinkUrl;

    public String getBelongCountry() { return belongCountry; }
    public String getCarouselPicture() { return carouselPicture; }
    public String getCorporation() { return corporation; }
    public CustomerServiceVO getCustomerServiceVO() { return customerServiceVO; }
    public String getEnglishName() { return englishName; }
    public String getId() { return id; }
    public String getIntroduction() { return introduction; }
    public String getLogoUrl() { return logoUrl; }
    public List<String> getMainCategoryList() { return mainCategoryList; }
    public String getMainPictureUrl() { return mainPictureUrl; }
    public String getName() { return name; }
    public String getNationalFlag() { return nationalFlag; }
    public String getOfficialWebsite() { return officialWebsite; }
    public String getOrigin() { return origin; }
    public String getPriceRange() { return priceRange; }
    public String getSharedLinkUrl() { return sharedLinkUrl; }
}
