package com.welmedor.app.constants;

/**
 * Server error codes the screens react to (the "code" of a non-OK answer).
 */
public enum HttpErrorCode {
    /** The group admits members by application only. */
    ONLY_PERMISSION_TO_JOIN(4031);

    private final int code;

    HttpErrorCode(int code) {
        this.code = code;
    }


    /** The constant for a code, or null when the screens don't know it. */
    public static HttpErrorCode typeOfCode(int code) {
        for (HttpErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
