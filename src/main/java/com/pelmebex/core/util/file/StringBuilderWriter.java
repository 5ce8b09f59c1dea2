/*
 * Collects written characters in a StringBuilder and returns them through toString; because flush
 * and close do nothing, the writer stays usable after close.
 */
package com.pelmebex.core.util.file;

import java.io.Writer;

/** A Writer into a StringBuilder. */
public class StringBuilderWriter extends Writer {

    private final StringBuilder builder;

    public StringBuilderWriter() {
        builder = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        builder = new StringBuilder(capacity);
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        builder.append(cbuf, off, len);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
