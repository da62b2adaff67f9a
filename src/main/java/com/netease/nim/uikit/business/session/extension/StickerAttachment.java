/*
 * Carries one sticker as a custom message of type 3: the catalog and chartlet strings copied
 * between the fields and the "data" object.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 贴图消息: a sticker, by its catalog and name.
 */
public class StickerAttachment extends CustomAttachment {

    private static final String KEY_CATALOG = "catalog";
    private static final String KEY_CHARTLET = "chartlet";

    private String catalog;
    private String chartlet;

    public StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each key is read on its own; a missing one leaves only that field null.
        this.catalog = data.getString(KEY_CATALOG);
        this.chartlet = data.getString(KEY_CHARTLET);
    }

    @Override
    protected JSONObject packData() {
        // Null fields are left out of the sent JSON text by fastjson's default serialization.
        JSONObject data = new JSONObject();
        data.put(KEY_CATALOG, this.catalog);
        data.put(KEY_CHARTLET, this.chartlet);
        return data;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    public void setChartlet(String chartlet) {
        this.chartlet = chartlet;
    }
}
