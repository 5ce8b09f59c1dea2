/*
 * Static helpers for HTTP reads, stream copying, key-value string formatting and AES/CBC
 * encryption wrapped in Base64. The URL helpers open a java.net connection, then do one of three
 * things with the body. They drain and drop it, read it into a string through inputStreamToString,
 * or copy it to a file through inputStreamToOutputStream. The encrypt and decrypt helpers are
 * inverses of each other for the same key string. No state is kept.
 */
package com.common;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NetworkUtil {

    /**
     * 将'/'字符加入地址后面
     * */
    public static String appendSlashSuffix(String base) {
        // Null or empty input gives "/". Otherwise a slash is added only when missing, so "a/b"
        // becomes "a/b/" and "a/b/" stays as it is.
        if (base == null || base.length() == 0) return "/";
        int length = base.length();
        char lastChar = base.charAt(length - 1);
        base = lastChar == '/' ? base : base + "/";
        return base;
    }

    /**
     * 将对象以key-value的形式打印
     * 格式:
     * {keyTitle: key1=value1, key2=value2, key3=value3}
     *
     * */
    public static String buildObjectKeyValueString(String keyTitle, Object... keyValue) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append(keyTitle);
        sb.append(": ");
        // pairs with a null key are skipped together with their value
        for (int i = 0; i < keyValue.length; i += 2) {
            if (keyValue[i] != null) {
                sb.append(keyValue[i]);
                sb.append('=');
                sb.append(keyValue[i + 1]);
                sb.append(", ");
            }
        }
        // This cut removes the trailing ", " left by the last pair. If every key was null, it
        // removes the ": " instead, so ("t", null, 1) gives "{t}".
        if (keyValue.length > 0) sb.setLength(sb.length() - 2);
        sb.append('}');
        return sb.toString();
    }

    private static void consumeInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) return;
        // The body is drained in 10240-byte chunks and then the stream is closed.
        byte[] buffer = new byte[10240];
        try {
            // read the body to the end and discard it
            while (inputStream.read(buffer, 0, buffer.length) != -1) {
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Decodes the Base64 text and decrypts it with AES/CBC/PKCS5Padding. The key string's bytes
     * serve as both key and IV, so they must be exactly 16 bytes long. Both directions use the
     * platform default charset.
     */
    public static String decryptBase64EncodeData(String base64EncodeString, String encryptKey) throws Exception {
        byte[] decodeBase64String = Base64.decode(base64EncodeString.getBytes(), Base64.DEFAULT);
        Key aesKey = new SecretKeySpec(encryptKey.getBytes(), "AES");
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(encryptKey.getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec);
        return new String(cipher.doFinal(decodeBase64String));
    }
    /**
     * Base64.DEFAULT output contains line breaks, and decryptBase64EncodeData accepts those line
     * breaks when decoding.
     */
    public static String encryptAndBase64Encode(String plainTextString, String encryptKey) throws Exception {
        Key aesKey = new SecretKeySpec(encryptKey.getBytes(), "AES");
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(encryptKey.getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(
                Cipher.ENCRYPT_MODE,
                aesKey,
                ivSpec);
        byte[] tokenBytes = cipher.doFinal(plainTextString.getBytes());
        return new String(Base64.encode(tokenBytes,
                Base64.DEFAULT));
    }
    /**
     * 输入流转入输出流
     * */
    public static void inputStreamToOutputStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] block = new byte[10240];
        int len;

        // Copies until read returns 0 or -1. Neither stream is closed here, so the caller owns
        // both.
        while ((len = inputStream.read(block)) > 0) {
            outputStream.write(block, 0, len);
        }
    }

    /**
     * 输入流转为字符串
     * */
    public static String inputStreamToString(InputStream inputStream) throws IOException {
        Reader inputStreamReader = null;
        try {
            // Decodes with the platform default charset.
            inputStreamReader = new InputStreamReader(inputStream);
            StringBuilder sb = new StringBuilder();
            char[] block = new char[1024];
            int len;
            while ((len = inputStreamReader.read(block, 0, block.length)) != -1) {
                sb.append(block, 0, len);
            }
            return sb.toString();
        }finally {
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static void readAndDiscardUrl(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
        try {
            int responseCode = httpUrlConnection.getResponseCode();
            // Only a 2xx code causes the body to be drained. Any other code is logged and the body
            // is left unread.
            if (200 <= responseCode && responseCode <= 299) {
                consumeInputStream(httpUrlConnection.getInputStream());
            } else {
                Log.e("network", "Error requesting url:" + urlStr + ", response code is: " + responseCode);
            }
        } finally {
            httpUrlConnection.disconnect();
        }
    }

    public static String readUrlAsString(String url,boolean getExpireInfo) throws IOException {
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        // now is the fallback when the Expires or Last-Modified header is missing or cannot be
        // parsed, so in that case the current time is logged.
        long now = System.currentTimeMillis(); //utc time
        // Reading the header fields sends the request. Every header and the two dates are only
        // logged under the "adman" tag.
        Map<String, List<String>> headers = connection.getHeaderFields();
        Set<String> headersKeys = headers.keySet();
        for (String key:headersKeys) {
            Log.d("adman",key+"="+headers.get(key));
        }
        long expiredTime = connection.getHeaderFieldDate("Expires", now);
        long lastModified = connection.getHeaderFieldDate("Last-Modified", now);
        Log.d("adman", "expires time : "+new Date(expiredTime)+", last modified:" + new Date(lastModified));
        try {
            // A status of 400 or above makes getInputStream throw IOException, and the finally
            // block still disconnects.
            return inputStreamToString(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 请求一个url, 注意不会做读取操作
     * */
    public static void requestUrlNoRead(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        // Opening and closing the input stream sends the request and receives the response without
        // reading the body. The cast needs an HTTP or HTTPS URL.
        connection.getInputStream().close();
        ((HttpURLConnection) connection).disconnect();
    }

    /**
     * Unlike the overload above, this version logs nothing and makes no explicit disconnect.
     */
    public static String readUrlAsString(String url) throws IOException {
        URL u = new URL(url);
        return inputStreamToString(u.openStream());
    }

    public static void sleep(int interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers can still see the interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }


    public static void urlToFile(String url, File path) throws IOException {
        InputStream in = new URL(url).openStream();
        OutputStream out;
        try {
            // If the file cannot be opened, the URL stream that is already open is closed before
            // the exception is rethrown.
            out = new FileOutputStream(path);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            inputStreamToOutputStream(in, out);
        } finally {
            out.close();
            in.close();
        }
    }
}
