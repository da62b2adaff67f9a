package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class InvitationCodeVo {
    private String invitationQrCodeUrl;

    public String getInvitationQrCodeUrl() { return invitationQrCodeUrl; }
}
