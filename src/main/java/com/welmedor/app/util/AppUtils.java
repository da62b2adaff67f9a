/*
 * Builds device identifier strings from the Android ID, the build serial and the build properties.
 * getUniqueID hashes a prefix made from property lengths together with the serial into a UUID, and
 * getOnlyID joins the serial and that UUID.
 */
package com.welmedor.app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

//获取硬件设备号
public class AppUtils {

    public static String getANDROID_ID(Context context) {
        String ANDROID_ID = "";
        try {
            // The ANDROID_ID key is read through Settings.System. A null or empty value and any
            // exception both give "".
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(ANDROID_ID)) return "";
        } catch (Exception ignored) {
        }
        return ANDROID_ID;
    }

    public static String getSerialNumber() {
        String SerialNumber = "";
        try {
            // A null or empty serial gives "".
            SerialNumber = Build.SERIAL;
            if (TextUtils.isEmpty(SerialNumber)) return "";
        } catch (Exception ignored) {
        }
        return SerialNumber;
    }

    /**
     * The prefix is "35" plus seven digits. For example, a BOARD of length 12 contributes 2 and a
     * BRAND of length 7 contributes 7, so the prefix is always nine characters long.
     */
    public static String getUniqueID() {
        String szDevIDShort = "";
        try {
            // "35" followed by one digit per build property length
            szDevIDShort = "35" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                    Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10;
        } catch (Exception ignored) {
            // If any build property fails, the method returns "" and builds no UUID.
            return "";
        }

        String serial = "";
        try {
            // The UUID's high 64 bits come from the prefix hash and its low 64 bits from the
            // serial hash. Each int hash is sign-extended to a long.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            return new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // If the serial cannot be read, this fixed text takes its place, so a UUID is still
            // returned.
            serial = "serial"; // 随便一个初始化
        }
        return new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * SerialNumber + UniqueID
     */
    public static String getOnlyID(Context context) {
        // When the serial is empty, the result is just the 36-character UUID. When getUniqueID
        // also gives "", the result is "".
        return "" + getSerialNumber() + getUniqueID();
    }
}
