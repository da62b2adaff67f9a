// Stand-in for AndroidPicker WheelPicker (not served): a city with its counties.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

public class CityEntity extends AddressEntity {
    public final List<CountyEntity> counties = new ArrayList<>();

    public CityEntity(String code, String name) {
        super(code, name);
    }
}
