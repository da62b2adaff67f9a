/*
 * Holds one delivery address. Each of province, city and area comes as a pair of a value field and
 * a ...Desc field. The class exposes getters only.
 */
package com.welmedor.app.bean;

/** One delivery address, as edited on the address screen; isDefault is 1 for the default one. */
public class AddressDetailVO {
    private String id;
    private String province;
    private String provinceDesc;
    private String city;
    private String cityDesc;
    private String area;
    private String areaDesc;
    private String location;
    private String receiver;
    private String mobile;
    private String postCode;
    /**
     * Boxed, so it is null when the key is missing. The class comment gives 1 as the default
     * marker.
     */
    private Integer isDefault;

    public String getId() { return id; }
    public String getProvince() { return province; }
    public String getProvinceDesc() { return provinceDesc; }
    public String getCity() { return city; }
    public String getCityDesc() { return cityDesc; }
    public String getArea() { return area; }
    public String getAreaDesc() { return areaDesc; }
    public String getLocation() { return location; }
    public String getReceiver() { return receiver; }
    public String getMobile() { return mobile; }
    public String getPostCode() { return postCode; }
    /**
     * Returns the boxed Integer, not a boolean. A check such as isDefault() == 1 unboxes and
     * throws on null, so the value must be null-checked first.
     */
    public Integer isDefault() { return isDefault; }
}
