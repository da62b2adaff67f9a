package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class InvitationCodeVo implements Serializable {
    private String invitationQrCodeUrl;

    public String getInvitationQrCodeUrl() { return invitationQrCodeUrl; }
}
