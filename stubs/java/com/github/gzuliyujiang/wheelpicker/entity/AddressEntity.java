// Stand-in for AndroidPicker WheelPicker (not served): code and name shared by province, city and county.
package com.github.gzuliyujiang.wheelpicker.entity;

public class AddressEntity {
    private final String code;
    private final String name;

    AddressEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
