// Stand-in for AndroidPicker WheelPicker (not served): reads a JSON array of provinces, each with
// nested cities and counties, under the field names given to the Builder.
package com.github.gzuliyujiang.wheelpicker.utility;

import com.github.gzuliyujiang.wheelpicker.contract.AddressParser;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddressJsonParser implements AddressParser {
    private final Builder b;

    private AddressJsonParser(Builder builder) {
        b = builder;
    }

    @Override
    public List<ProvinceEntity> parseData(String text) {
        List<ProvinceEntity> provinces = new ArrayList<>();
        try {
            JSONArray pa = new JSONArray(text);
            for (int i = 0; i < pa.length(); i++) {
                JSONObject po = pa.getJSONObject(i);
                ProvinceEntity province = new ProvinceEntity(po.optString(b.provinceCode), po.optString(b.provinceName));
                JSONArray ca = po.optJSONArray(b.provinceChild);
                for (int j = 0; ca != null && j < ca.length(); j++) {
                    JSONObject co = ca.getJSONObject(j);
                    CityEntity city = new CityEntity(co.optString(b.cityCode), co.optString(b.cityName));
                    JSONArray ta = co.optJSONArray(b.cityChild);
                    for (int k = 0; ta != null && k < ta.length(); k++) {
                        JSONObject to = ta.getJSONObject(k);
                        city.counties.add(new CountyEntity(to.optString(b.countyCode), to.optString(b.countyName)));
                    }
                    province.cities.add(city);
                }
                provinces.add(province);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad address JSON", e);
        }
        return provinces;
    }

    public static class Builder {
        private String provinceCode = "code", provinceName = "name", provinceChild = "children";
        private String cityCode = "code", cityName = "name", cityChild = "children";
        private String countyCode = "code", countyName = "name";

        public Builder provinceCodeField(String field) {
            provinceCode = field;
            return this;
        }

        public Builder provinceNameField(String field) {
            provinceName = field;
            return this;
        }

        public Builder provinceChildField(String field) {
            provinceChild = field;
            return this;
        }

        public Builder cityCodeField(String field) {
            cityCode = field;
            return this;
        }

        public Builder cityNameField(String field) {
            cityName = field;
            return this;
        }

        public Builder cityChildField(String field) {
            cityChild = field;
            return this;
        }

        public Builder countyCodeField(String field) {
            countyCode = field;
            return this;
        }

        public Builder countyNameField(String field) {
            countyName = field;
            return this;
        }

        public AddressJsonParser build() {
            return new AddressJsonParser(this);
        }
    }
}
