// Stand-in for AndroidPicker WheelPicker (not served): a dialog over the activity with a title, the
// province/city/county wheels read from an address JSON asset, and a confirm button that reports the pick.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.AddressParser;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressPicker extends Dialog {
    /** Mode 0 shows province, city and county; any other mode leaves the county out. */
    private static final int PROVINCE_CITY_COUNTY = 0;

    private final Activity activity;
    private final LinkageWheelLayout wheelLayout;
    private final TextView titleView;
    private List<ProvinceEntity> provinces = new ArrayList<>();
    private int mode = PROVINCE_CITY_COUNTY;
    private OnAddressPickedListener onAddressPickedListener;

    public AddressPicker(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        wheelLayout = new LinkageWheelLayout(activity);
        wheelLayout.setOnWheelSelected((wheel, position) -> {
            if (wheel == 0) fillCities();
            else if (wheel == 1) fillCounties();
        });
        root.addView(wheelLayout);
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm);
        setContentView(root);
    }

    /** Reads the provinces from the JSON asset through the parser. */
    public void setAddressMode(String assetName, int mode, AddressParser parser) {
        this.mode = mode;
        // The asset is read and parsed on the calling thread here, and an unreadable asset throws;
        // the library loads the address data in the background and fills the wheels when it
        // arrives.
        try (InputStream in = activity.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            provinces = parser.parseData(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("Address asset not readable: " + assetName, e);
        }
        // Mode 2 still shows province and city here, while the library's city-county mode hides
        // the province wheel and keeps the county wheel.
        wheelLayout.setWheelVisible(2, mode == PROVINCE_CITY_COUNTY);
        wheelLayout.setData(0, provinces);
        fillCities();
    }

    private ProvinceEntity province() {
        int i = wheelLayout.getSelected(0);
        return i < 0 ? null : provinces.get(i);
    }

    private CityEntity city() {
        ProvinceEntity p = province();
        int i = wheelLayout.getSelected(1);
        return p == null || i < 0 ? null : p.cities.get(i);
    }

    private void fillCities() {
        ProvinceEntity p = province();
        wheelLayout.setData(1, p == null ? null : p.cities);
        fillCounties();
    }

    private void fillCounties() {
        CityEntity c = city();
        wheelLayout.setData(2, c == null || mode != PROVINCE_CITY_COUNTY ? null : c.counties);
    }

    public LinkageWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        onAddressPickedListener = listener;
    }

    private void confirm() {
        ProvinceEntity p = province();
        CityEntity c = city();
        int k = wheelLayout.getSelected(2);
        CountyEntity county = c == null || k < 0 ? null : c.counties.get(k);
        dismiss();
        if (onAddressPickedListener != null && p != null && c != null) {
            onAddressPickedListener.onAddressPicked(p, c, county);
        }
    }
}
