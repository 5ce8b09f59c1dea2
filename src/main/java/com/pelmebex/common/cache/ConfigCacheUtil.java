/*
 * Stores and reads text responses as files in the external cache directory, naming each file from
 * a key such as a request URL. cacheFileName strips the API host, normalizes separators and hashes
 * the result, so writeConfig and readConfig map the same key to the same file name. Empty keys or
 * content are ignored.
 */
package com.pelmebex.common.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.util.StorageUtils;

import java.io.File;
import java.io.IOException;

public class ConfigCacheUtil {
	public enum ConfigCacheModel {
		CONFIG_CACHE_MODEL_SHORT, CONFIG_CACHE_MODEL_MEDIUM
	};

	
	public static String readConfig(String key, Context context) {
		if (TextUtils.isEmpty(key)){
			return null;
		}
		
		// readConfig uses the caller's context to find the cache root, while writeConfig uses the
		// application instance.
		final String root = StorageUtils.getExternalCacheDirPath(context);
		final String path = StorageUtils.joinPath(root, cacheFileName(key));
		
		File cacheFile = new File(path);
		// A missing path and a directory both count as not cached and return null, as does a read
		// error.
		if (!cacheFile.exists() || !cacheFile.isFile()){
			return null;//未缓存
		}
		
		try {
			return FileIoUtil.readFile(cacheFile);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String stripHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String host = ApiUrlBuilder.getInstance().getHost();
		return url.replace(host, "");
	}

	public static void writeConfig(final String content, final String key) {
		if (TextUtils.isEmpty(content) ||TextUtils.isEmpty(key)) {
			return;
		}
		final String root = StorageUtils.getExternalCacheDirPath(DoubleBallApplication.getInstance());
		final String path = StorageUtils.joinPath(root, cacheFileName(key));
		final File file = new File(path);

		try {
			FileIoUtil.writeFile(file, content);
		} catch (IOException e) {
			Log.d("cache", "write " + file.getAbsolutePath() + " data failed!");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String cacheFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String cleanedUrl = stripHost(url);
		// Example: "list.do?id=5&page=2" becomes "list+do+id+5+page+2". A run such as "://"
		// becomes "+++", and the next step collapses it to one +.
		cleanedUrl = cleanedUrl.replaceAll("[.:/,%?&={}]", "+");
		cleanedUrl = cleanedUrl.replaceAll("[+]+", "+");
		return "/" + new Md5Hasher().hash(cleanedUrl);
	}
}
