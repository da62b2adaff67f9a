/*
 * Shows the activity_event_apply layout on top of the base activity setup; it loads no data and
 * handles no input.
 */
package com.welmedor.app.activity.commerce;

import android.os.Bundle;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;

public class EventApplyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_apply);
    }
}
