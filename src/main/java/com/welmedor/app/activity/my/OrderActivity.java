/*
 * Shows the order screen by inflating activity_order on create, with no other logic of its own.
 */
package com.welmedor.app.activity.my;

import android.os.Bundle;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;

public class OrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
    }
}
