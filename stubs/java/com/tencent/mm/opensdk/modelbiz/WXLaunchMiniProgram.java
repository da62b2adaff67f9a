// Stand-in for the WeChat OpenSDK (payment service): opening a WeChat mini program, and its answer.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXLaunchMiniProgram {
    public static class Req extends BaseReq {
        public static final int MINIPROGRAM_TYPE_RELEASE = 0;

        public String userName;
        public String path;
        public int miniprogramType = MINIPROGRAM_TYPE_RELEASE;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM;
        }
    }

    public static class Resp extends BaseResp {
        /** Data the mini program hands back. */
        public String extMsg;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM;
        }
    }
}
