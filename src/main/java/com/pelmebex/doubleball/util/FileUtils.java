/*
 * Reads and writes whole text files as UTF-8, closing the stream in a finally block even when
 * reading or writing throws.
 */
package com.pelmebex.doubleball.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

public class FileUtils {

	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4 KB at a time until read reports the end of the file with -1.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Writes the text as the whole file, making its folder first. */
	public static void writeTextFile(File file, String text) throws IOException {
		// The mkdirs result is ignored: an existing folder is fine, and a folder that can't be
		// made surfaces as FileNotFoundException from the stream below.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
