package com.pelmebex.core.util.file;

import java.nio.charset.Charset;

public class CharsetNames {

    /** The given charset, or the platform default for null. */
    public static Charset toCharset(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }
}
