package com.welmedor.app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers for beans passed between screens as strings.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String Object2Json2(Object object) {
        return GSON.toJson(object);
    }

    /** Null for an empty or null string. */
    public static <T> T json2T(String json, Class<T> cls) {
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, cls);
    }

    /** An empty list for an empty or null string. */
    public static <T> List<T> toList(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
