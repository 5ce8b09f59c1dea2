package main.com.advertisement.uniad.core.config;

import com.common.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

// The advertisement configuration: dynamic library settings, logging flags and ad positions.
public class AdConfig
{
	/**
	 * This is version number of _configuration_. 
	 * */
	public int version;
	
	/**
	 * The configuration for dynamic library.
	 */
	public DynamicLibraryConfig dynamicLibraryConfig;
	
	/**The url that ad events are logged to*/
	public String logUrl;
	
	public boolean logClick = false;
	public boolean logShow = false;
	public boolean logNoAd = false;
	
	/**In millisecond, which means how often should a configuration file be updated.*/
	public long updateInterval = 1800000;//default, 30 minutes, 
	
	public HashMap<String, AdPosition> adPositionMap = new HashMap<String, AdPosition>(0);
	public HashMap<String, AppPosition> appPositionMap = new HashMap<String, AppPosition>(0);
	
	/**
	 * Returns the live map, not a copy, so callers' changes alter this config.
	 */
	public HashMap<String, AdPosition> getAdPositionMap()
	{
		return this.adPositionMap;
	}
	
	public HashMap<String, AppPosition> getAppPositionMap()
	{
		return this.appPositionMap;
	}
	
	/**
	 * Returns a new list, in HashMap order, which is unspecified.
	 */
	public ArrayList<AdPosition> getConfiguredAdPositions()
	{
		return new ArrayList<AdPosition>(this.adPositionMap.values());
	}
	
	public ArrayList<String> getConfiguredDisplayNames()
	{
		return new ArrayList<String>(this.appPositionMap.keySet());
	}
	
	/**
	 * Returns null when the map is null or has no entry for displayName.
	 */
	public AppPosition getDisplayConfig(String displayName)
	{
		if (this.appPositionMap == null)
			return null;
		else
			return this.appPositionMap.get(displayName);
	}

	@Override
	public String toString()
	{
		return this.toString(false);
	}
	
	/**
	 * With omitAdPositionsValue true, null is passed in place of each map's key name. The map
	 * values are still passed.
	 */
	public String toString(boolean omitAdPositionsValue)
	{
		return NetworkUtil.buildObjectKeyValueString("AdConfig", 
				"version", this.version,
				"dynamicLibraryConfigEnabled", this.dynamicLibraryConfig.enabled,
				"platformVersion", this.dynamicLibraryConfig.platformVersion,
				"libraryPath", this.dynamicLibraryConfig.libraryPath, 
				"dynamicCodeVersion", this.dynamicLibraryConfig.libraryVersion,
				"dexMd5", this.dynamicLibraryConfig.dexMd5,
				"updateInterval", this.updateInterval, 
				"logUrl", this.logUrl,
				"logClick", this.logClick,
				"logShow", this.logShow, 
				"logNoAd", this.logNoAd, 
				omitAdPositionsValue ? null : "adPositionMap",
				this.adPositionMap, 
				omitAdPositionsValue ? null : "appPositionMap",
				this.appPositionMap);
	}
	
}
