/*
 * Shared constants for the ad module: known platform and API names, display and ad type strings,
 * occasion values, a default banner ratio and a shared timestamp format. Two helpers build the
 * remote configuration file name and its URL. The name checks are exact, case-sensitive
 * comparisons against fixed strings.
 */
package main.com.advertisement.uniad.core.config;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdvertisementConstants
{
	//The version of the dynamic platform library.
	public static final int DYNAMIC_PLATFORM_VERSION = 1;
	
	//Suggested file format version, used to locate the file.
	public static final int CONFIG_FILE_FORMAT_VERSION = 3; //0.3
	
	public static final long SPLASH_DISPLAY_INTERVAL = 1000 * 60;//In milliseconds, 1 minutes.
	
	//Whether use test version of remote configuration.
	public static final boolean USE_TEST_REMOTE_CONFIG = false;
	
	/**
	 * Not final, so it stays null until some code assigns it.
	 */
	public static String FORCE_PACKAGE_NAME;
	
	public static final class Platform
	{
		public static final String ZHAOCAI_BAIDU = "zhaocai";
		public static final String TOUTIAO = "toutiao";
		public static final String TENGXUN = "tengxun";
		public static final String WANGCAI = "wangcai";
		
		public static final String APISDK = "apisdk";
		public static final String FUSIONSDK = "fusionsdk";
		
	}
	
	public static boolean containsAdPlatform(String platformName)
	{
		// Each test calls equals on the constant, so a null platformName falls through to false.
		if (Platform.ZHAOCAI_BAIDU.equals(platformName))
			return true;
		else if (Platform.TOUTIAO.equals(platformName))
			return true;
		else if (Platform.TENGXUN.equals(platformName))
			return true;
		else if (Platform.WANGCAI.equals(platformName))
			return true;
		else if (Platform.APISDK.equals(platformName))
			return true;
		else if (Platform.FUSIONSDK.equals(platformName))
			return true;
		else
			return false;
	}
	
	public static boolean containsApiAD(String apiName)
	{
		// Matches only these four exact spellings; any difference in case returns false.
		if ("JingZhunTong".equals(apiName))
			return true;
		else if ("RuiShi".equals(apiName))
			return true;
		else if ("ZaiYi".equals(apiName))
			return true;
		else if ("TongChengBao".equals(apiName))
			return true;
		else
			return false;
	}
	
	public static final class OpenWith
	{
		public static final String SYSTEM_BROWSER = "system-browser";
		
		public static final String EMBED_BROWSER = "embed-browser";
		
	}
	
	/**
	 * Strings that name how an app position chooses its ads; ControlledAppPosition passes
	 * CONTROLLED to its superclass.
	 */
	public static final class DisplayType
	{
		public static final String KEY = "key";
		public static final String POSITION = "position";
		public static final String RATIO = "ratio";
		
		public static final String SINGLE = "single";
		
		public static final String LIST = "list";
		
		public static final String CONTROLLED = "controlled";
		
		public static final String REFER_DIPSPLAY_CONFIG = "refer-app-position";
		
		public static final String ROTATING = "rotating";
		
		public static final String REFER_AD_POSITION = "refer-ad-position";
		
	}
	
	public static final class Type
	{
		public static final String SPLASH = "splash";
		
		public static final String FEED = "feed";
		
		public static final String BANNER = "banner";
		
		public static final String CUSTOM_SIZE = "custom-size";
		
		public static final String IMAGE = "image";
		
		public static final String TEXT = "text";
		
		public static final String FULLSCREEN_VIDEO = "fullscreenvideo";
		
		public static final String REWARD_VIDEO = "rewardvideo";
		
	}
	
	public static final class ControlledConfig
	{
		// Display Occasion
		public static final String DISPLAY_ALL = "all";
		public static final String DISPLAY_APP_START = "app-start";
		public static final String DISPLAY_ANY_PAGE = "any-page";
		
		public static final String DISPLAY_PROCESS_START = "process-start";
	}
	
	/**
	 * Built from 600 and 90, a 20:3 proportion.
	 */
	public static final Size DEFAULT_RATIO_BANNER = new Size(600, 90);
	
	public static String getConfigFileName(String dynamicPlatformName, boolean useTestConfig)
	{
		// For platform "wangcai" this gives "wangcai.v3.json", or "wangcai.v3.test.json" when
		// useTestConfig is true.
		return dynamicPlatformName + ".v" + AdvertisementConstants.CONFIG_FILE_FORMAT_VERSION + (useTestConfig ? ".test.json" : ".json");
	}
	
	public static String getRemoteConfigUrl(String udpdateUrl, String dynamicPlatformName, boolean useTestConfig)
	{
		String fileName = getConfigFileName(dynamicPlatformName, useTestConfig);
		
		final char separatorChar = '/';		
		// Only the last character is checked, so an empty URL makes charAt(-1) throw
		// StringIndexOutOfBoundsException; callers must pass a non-empty URL.
		if (udpdateUrl.charAt(udpdateUrl.length() - 1) == separatorChar)
		{
			return udpdateUrl + fileName;
		}
		else//update url does not ends with separatorChar('/'), so need to add
		{
			// Adds one '/' only when none ends the URL, so "cfg" and "cfg/" both give
			// "cfg/wangcai.v3.json"; trailing slashes already present are kept as they are.
			return udpdateUrl + '/' + fileName;
		}
		
	}
	
	/**
	 * The US locale keeps the output independent of the device locale; ControlledAppPosition uses
	 * this format in its log messages and in toString.
	 */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);	
}
