/*
 * Displays the record detection service layout, extending AppCompatActivity directly rather than
 * BaseActivity like the other screens.
 */
package com.welmedor.app.activity.commerce;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welmedor.app.R;

public class RecordDetectServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detect_service);


    }
}
