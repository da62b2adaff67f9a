package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class LikeEnableVo implements Serializable {
    private String likeId;

    public String getLikeId() { return likeId; }
}
