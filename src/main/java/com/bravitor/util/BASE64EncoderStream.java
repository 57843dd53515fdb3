package com.bravitor.util;

import android.util.Base64;

/**
 * Wraps Android's Base64 encoder so the output is one unbroken line.
 */
public class BASE64EncoderStream {

    /** Base64 with no line breaks. */
    public static byte[] encode(byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }
}
