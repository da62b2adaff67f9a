// Stand-in for Huawei HMS ScanKit (not served): the error buildBitmap throws when content cannot be encoded.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
