/*
 * Carries one shared brand as a custom message. parseData fills the fields from the "data" object
 * of a received message and packData builds that object for sending, and CustomAttachment wraps it
 * with the type code 22.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 品牌消息: a shared brand with its main categories.
 */
public class BrandAttachment extends CustomAttachment {

    /**
     * These are the JSON field names on the wire; renaming one leaves that field null when reading
     * messages already sent under the old name.
     */
    private static final String KEY_BRANDID = "brandId";
    private static final String KEY_BRANDNAME = "brandName";
    private static final String KEY_BRANDCOUNTRY = "brandCountry";
    private static final String KEY_BRANDPRICE = "brandPrice";
    private static final String KEY_LOGOURL = "logoUrl";
    /**
     * Holds a JSON array of strings.
     */
    private static final String KEY_MAINCATEGORYLIST = "mainCategoryList";

    private String brandId;
    private String brandName;
    private String brandCountry;
    private String brandPrice;
    private String logoUrl;
    private List<String> mainCategoryList;

    public BrandAttachment() {
        super(CustomAttachmentType.BRAND);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key reads as null rather than failing, and fastjson's getString turns a
        // non-string value such as a number into its text.
        this.brandId = data.getString(KEY_BRANDID);
        this.brandName = data.getString(KEY_BRANDNAME);
        this.brandCountry = data.getString(KEY_BRANDCOUNTRY);
        this.brandPrice = data.getString(KEY_BRANDPRICE);
        this.logoUrl = data.getString(KEY_LOGOURL);
        // A missing or null array leaves the list null, not empty; the array is looked up twice,
        // once to test it and once for toJavaList to convert each element.
        this.mainCategoryList = data.getJSONArray(KEY_MAINCATEGORYLIST) != null
                ? data.getJSONArray(KEY_MAINCATEGORYLIST).toJavaList(String.class) : null;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_BRANDID, this.brandId);
        data.put(KEY_BRANDNAME, this.brandName);
        data.put(KEY_BRANDCOUNTRY, this.brandCountry);
        data.put(KEY_BRANDPRICE, this.brandPrice);
        data.put(KEY_LOGOURL, this.logoUrl);
        // A null list is stored as a null value, and fastjson leaves null values out of the JSON
        // text by default, so the key is absent from the sent message.
        data.put(KEY_MAINCATEGORYLIST, this.mainCategoryList);
        return data;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandCountry() {
        return brandCountry;
    }

    public void setBrandCountry(String brandCountry) {
        this.brandCountry = brandCountry;
    }

    public String getBrandPrice() {
        return brandPrice;
    }

    public void setBrandPrice(String brandPrice) {
        this.brandPrice = brandPrice;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public List<String> getMainCategoryList() {
        return mainCategoryList;
    }

    public void setMainCategoryList(List<String> mainCategoryList) {
        this.mainCategoryList = mainCategoryList;
    }
}
