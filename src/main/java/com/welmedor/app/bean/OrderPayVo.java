/*
 * Mapped by Gson; responseBody and channelResp are separate fields, and whichever the server omits
 * stays null, so a caller checks the one its pay channel uses.
 */
package com.welmedor.app.bean;

import com.google.gson.annotations.SerializedName;

/** Pay order answer: the Alipay order string, or the WeChat Pay request fields. */
public class OrderPayVo {
    private String responseBody;
    private ChannelResp channelResp;

    public String getResponseBody() { return responseBody; }
    public ChannelResp getChannelResp() { return channelResp; }

    public static class ChannelResp {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field is named mPackage and this annotation maps the
         * JSON key package onto it.
         */
        @SerializedName("package")
        private String mPackage;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() { return appid; }
        public String getPartnerid() { return partnerid; }
        public String getPrepayid() { return prepayid; }
        /**
         * getmPackage and getMPackage return the same field and differ only in case.
         */
        public String getmPackage() { return mPackage; }
        public String getMPackage() { return mPackage; }
        public String getNoncestr() { return noncestr; }
        public String getTimestamp() { return timestamp; }
        public String getSign() { return sign; }
    }
}
