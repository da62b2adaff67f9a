/*
 * Shows the membership record screen by inflating its layout; onCreate does no other setup.
 */
package com.welmedor.app.activity.my;

import android.os.Bundle;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.fragment.my.PayedFragment;
import com.welmedor.app.fragment.my.RefundFragment;

public class VipRecordActivity extends BaseActivity {

    private PayedFragment payedFragment;
    private RefundFragment refundFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_record);

    }




}
