/*
 * Shows the record detail layout, with no data loading or interaction of its own.
 */
package com.welmedor.app.activity.commerce;

import android.os.Bundle;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;

public class RecordDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redcord_detail);
    }
}
