/*
 * Sets up a spinner filled from the main_tab string array and a radio group on the VIP info
 * screen. Both listeners have empty bodies, so choosing a spinner item or a radio button changes
 * nothing in this class.
 */
package com.welmedor.app.activity.commerce;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;

public class VipInfoActivity extends BaseActivity {

    private Spinner spinner;
    private RadioGroup radioGroup;

    private ArrayAdapter<CharSequence> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);



        initViews();

    }

    private void initViews(){

        // createFromResource reads the main_tab array. It uses the platform's simple dropdown item
        // layout for each row.
        adapter = ArrayAdapter.createFromResource(mContext, R.array.main_tab,
                android.R.layout.simple_spinner_dropdown_item);

        spinner = findViewById(R.id.spinner);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        radioGroup = findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });



    }
}
