package com.welmedor.app.util;

/** Text helpers of the chat input. */
public class StringUtil {

    /** The length counted in characters (a surrogate pair, such as an emoji, counts once). */
    public static int counterChars(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    /** The text without leading and trailing blanks (spaces, tabs, line breaks, full-width spaces). */
    public static String removeBlanks(String text) {
        return text == null ? "" : text.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
    }
}
