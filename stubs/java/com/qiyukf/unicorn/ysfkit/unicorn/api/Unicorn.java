// Stand-in for Qiyu Unicorn (customer service): no service desk is reachable here, so opening the
// service chat opens nothing; it says so in a toast and answers false.
package com.qiyukf.unicorn.ysfkit.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public class Unicorn {
    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        Toast.makeText(context, "客服暂不可用", Toast.LENGTH_SHORT).show();
        return false;
    }
}
