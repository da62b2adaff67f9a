package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class ItemVo {
    private String itemIcon;
    private String itemName;

    public String getItemIcon() { return itemIcon; }
    public String getItemName() { return itemName; }
}
