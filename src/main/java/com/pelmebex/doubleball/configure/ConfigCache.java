/*
 * Keeps response text for request keys as files under DoubleballApplication.mSdcardDataDir, each
 * named by an MD5 name of its key. getUrlCache reads a file back only while it is fresh for the
 * current network state, and setUrlCache writes one.
 */
package com.pelmebex.doubleball.configure;

import android.content.Context;

import com.pelmebex.doubleball.DoubleballApplication;
import com.pelmebex.doubleball.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;

public class ConfigCache {
	/**
	 * 配置文件缓存过期时间
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 5000; // 5s毫秒
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 30000; // 30s毫秒

	/**
	 * 查询获取Url缓存内容
	 */
	public static String getUrlCache(String url, Context ctx) {
		String str = null;
		// 检查缓存
		DoubleballApplication.initNetUtil(ctx);
		if (url == null) {
			return str;
		}
		File f = new File(DoubleballApplication.mSdcardDataDir + "/" + getCacheDecodeString(url));

		long lExpiredTime = System.currentTimeMillis() - f.lastModified();

		if (f.exists() && f.isFile()) {
			// 网络未连接情况下永远读取缓存
			// wifi情况下频繁缓存配置
			// 非wifi情况下间隔较长时间缓存配置
			if (DoubleballApplication.mNetWorkState != 0 && lExpiredTime < 0) {
				return str;
			} else if (DoubleballApplication.mNetWorkState == 1 && lExpiredTime > CONFIG_CACHE_WIFI_TIMEOUT) {
				return str;
			} else if (DoubleballApplication.mNetWorkState == 2 && lExpiredTime > CONFIG_CACHE_MOBILE_TIMEOUT) {
				return str;
			}
			try {
				str = FileUtils.readTextFile(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * 设置Url的缓存内容
	 */
	public static void setUrlCache(String str, String url) {
		File f = new File(DoubleballApplication.mSdcardDataDir + "/" + getCacheDecodeString(url));
		try {
			FileUtils.writeTextFile(f, str);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 编码
	 */
	public static String getCacheDecodeString(String data) {
		String encodeString = null;
		if (data != null) {
			encodeString = data.replaceAll("[.:/,%?&={}]", "+").replaceAll("[+]+", "+");
			final Md5FileNameGenerator cacheKeyGenerator = new Md5FileNameGenerator();
			return cacheKeyGenerator.generate(encodeString);
		}
		return encodeString;
	}
}
