package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class LikeEnableVo {
    private String likeId;

    public String getLikeId() { return likeId; }
}
