/*
 * Reads and writes whole files as text using the platform default charset, and closes the stream
 * on every path.
 */
package com.pelmebex.common.cache;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileIoUtil {

	public static String readFile(File file) throws IOException {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			return readStream(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public static void writeFile(File file, String content)
			throws IOException {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(file));
			// FileOutputStream replaces any existing content. Errors while writing are printed
			// rather than thrown, so only a failing close reaches the caller.
			out.write(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public static String readStream(InputStream ins) throws IOException {
		String line = null;
		StringBuffer buffer = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(ins));
			while ((line = br.readLine()) != null) {
				// Every line, including the last, gets a "\r\n" ending whatever the file used. So
				// "a\nb" reads back as "a\r\nb\r\n", and an empty file reads back as "".
				buffer.append(line).append("\r\n");
			}
		} finally {
			if (br != null) {
				br.close();
			}
		}
		return buffer.toString();
	}
}
