// Stand-in for the NetEase NIM UIKit (forked module): sensitive word check and masking.
package com.netease.nim.uikit.support;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SensitiveWordsUtils {
    private static final Set<String> words = new HashSet<>();

    public static void init(Set<String> sensitiveWords) {
        words.clear();
        for (String word : sensitiveWords) {
            if (!TextUtils.isEmpty(word)) {
                words.add(word);
            }
        }
    }

    public static boolean contains(String text) {
        for (String word : words) {
            if (text != null && text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Each sensitive word of the text replaced by as many mask characters. */
    public static String replaceSensitiveWord(String text, char mask) {
        String result = text;
        for (String word : words) {
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                masked.append(mask);
            }
            result = result.replace(word, masked);
        }
        return result;
    }
}
