package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class ItemVo implements Serializable {
    private String itemIcon;
    private String itemName;

    public String getItemIcon() { return itemIcon; }
    public String getItemName() { return itemName; }
}
