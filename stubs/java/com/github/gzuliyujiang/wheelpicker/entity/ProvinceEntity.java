// Stand-in for AndroidPicker WheelPicker (not served): a province with its cities.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity extends AddressEntity {
    public final List<CityEntity> cities = new ArrayList<>();

    public ProvinceEntity(String code, String name) {
        super(code, name);
    }
}
