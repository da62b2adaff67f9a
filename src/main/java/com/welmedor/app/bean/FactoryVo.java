/*
 * Holds a factory summary with an id, a name, an image and category and city lists.
 */
package com.welmedor.app.bean;

import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class FactoryVo {
    private String id;

    /**
     * Declared before the fields it sits among; member order has no effect in Java.
     */
    public String getId() { return id; }
    private List<String> categoryList;
    private List<String> cityList;
    private String image;
    private String name;

    /**
     * Null rather than empty when the key is missing.
     */
    public List<String> getCategoryList() { return categoryList; }
    public List<String> getCityList() { return cityList; }
    public String getImage() { return image; }
    public String getName() { return name; }
}
