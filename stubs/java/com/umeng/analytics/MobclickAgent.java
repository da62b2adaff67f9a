// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): plain stand-in that records
// nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
