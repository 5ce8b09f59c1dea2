/*
 * Stream and reader helpers for closing quietly, copying through a fixed buffer, and reading a
 * whole stream or URL into a String or byte array. Text reading goes from fetchText to readString,
 * which wraps the stream in an InputStreamReader for the given charset and copies into a
 * StringBuilderWriter. The copy methods never close or flush their arguments; fetchText(URL,
 * Charset) closes the stream it opened itself.
 */
package com.pelmebex.core.util.file;

import com.pelmebex.core.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;

public class IoUtils {
	static {
		char newLine = File.separatorChar;
		StringBuilderWriter stringBuilderWriter = new StringBuilderWriter(4);
		PrintWriter printWriter = new PrintWriter(stringBuilderWriter);
		printWriter.println();
		stringBuilderWriter.toString();
		printWriter.close();
	}

	/**
	 * Null is ignored and an IOException from close() is swallowed, so this can run in finally
	 * blocks without masking an earlier exception.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * The cast selects the Closeable overload; without it this call would resolve to itself and
	 * recurse.
	 */
	public static void closeQuietly(InputStream inputStream) {
		closeQuietly((Closeable) inputStream);
	}

	public static void closeQuietly(OutputStream outputStream) {
		closeQuietly((Closeable) outputStream);
	}
	
	public static String fetchText(URI uri) throws IOException {
		Logger.logDebug("request", "Requesting " + uri.toString());
	    return fetchText(uri, Charset.defaultCharset());
	  }

	public static String fetchText(URI uri, Charset charset) throws IOException {
		// URI.toURL() throws IllegalArgumentException when the URI is not absolute.
		return fetchText(uri.toURL(), CharsetNames.toCharset(charset));
	}

	/**
	 * The finally block closes the stream even when reading or decoding throws.
	 */
	public static String fetchText(URL url, Charset charset) throws IOException {
		InputStream inputStream = url.openStream();

		String str;
		try {
			str = readString(inputStream, charset);
		} finally {
			inputStream.close();
		}

		return str;
	}
	
	public static String fetchText(URL url) throws IOException {
		return fetchText(url, Charset.defaultCharset());
	}

	public static String readDefaultString(InputStream inputStream) throws IOException {
		return readString(inputStream, Charset.defaultCharset());
	}

	public static String readString(InputStream inputStream, Charset charset) throws IOException {
		StringBuilderWriter stringBuilderWriter = new StringBuilderWriter();
		copyToWriter(inputStream, stringBuilderWriter, charset);
		return stringBuilderWriter.toString();
	}

	/**
	 * Counts above Integer.MAX_VALUE are reported as -1, although every byte is still copied;
	 * callers that need the real count use copyLarge.
	 */
	public static int copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		long copiedBytes = copyLarge(inputStream, outputStream);
		int intCopiedBytes;
		if (copiedBytes > 2147483647L) {
			intCopiedBytes = -1;
		} else {
			intCopiedBytes = (int) copiedBytes;
		}

		return intCopiedBytes;
	}

	public static long copyLarge(InputStream inputStream, OutputStream outputStream) throws IOException {
		return copyWithBuffer(inputStream, outputStream, new byte[4096]);
	}

	public static long copyLarge(Reader reader, Writer writer) throws IOException {
		return copyWithBuffer(reader, writer, new char[4096]);
	}

	/**
	 * Reads into the caller's buffer until read returns -1, writing only the first bytesRead bytes
	 * each time because the buffer may be only partly filled.
	 */
	public static long copyWithBuffer(InputStream inputStream, OutputStream outputStream, byte[] bytes) throws IOException {
		long totalBytesCopied = 0L;

		int bytesRead;
		while (-1 != (bytesRead = inputStream.read(bytes))) {
			outputStream.write(bytes, 0, bytesRead);
			totalBytesCopied += (long) bytesRead;
		}

		return totalBytesCopied;
	}

	/**
	 * The InputStreamReader is not closed, so the input stream stays open for the caller.
	 */
	public static void copyToWriter(InputStream inputStream, Writer writer, Charset charset) throws IOException {
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream, CharsetNames.toCharset(charset));
		copy(inputStreamReader, writer);
	}

	public static int copy(Reader reader, Writer writer) throws IOException {
		long copiedBytes = copyLarge(reader, writer);
		int intCopiedBytes;
		if (copiedBytes > 2147483647L) {
			intCopiedBytes = -1;
		} else {
			intCopiedBytes = (int) copiedBytes;
		}

		return intCopiedBytes;
	}

	public static long copyWithBuffer(Reader reader, Writer writer, char[] chars) throws IOException {
		long totalCharsCopied = 0L;

		int charsRead;
		while (-1 != (charsRead = reader.read(chars))) {
			writer.write(chars, 0, charsRead);
			totalCharsCopied += (long) charsRead;
		}

		return totalCharsCopied;
	}

	/**
	 * Reads to the end of the stream into memory; the -1 overflow value from copy is ignored and
	 * only the collected bytes are returned.
	 */
	public static byte[] toByteArray(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		copy(inputStream, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}
}
