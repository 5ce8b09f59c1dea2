/*
 * Holds one configured ad position: six identity strings set by the constructor, plus a loading
 * size and aspect ratio assigned afterwards. toString lists them as a key-value string.
 */
package main.com.advertisement.uniad.core.config;

import com.common.NetworkUtil;

/**
 * One ad position of an ad platform, as configured in "ad-position".
 */
public class AdPosition
{
	public String name;
	public String platform;
	public String type;
	public String appId;
	public String positionId;
	public String description;
	
	/**
	 * Not set by the constructor, so they stay null until assigned.
	 */
	public Size loadingSize;
	public Size aspectRatio;
	
	public AdPosition(String name, String platform, String type, String appId, String positionId, String description)
	{
		this.name = name;
		this.platform = platform;
		this.type = type;
		this.appId = appId;
		this.positionId = positionId;
		this.description = description;
	}
	
	@Override
	public String toString()
	{
		return NetworkUtil.buildObjectKeyValueString(
				"AdPosition",
				"name", name,
				"platform", platform,
				"type", type,
				"appId", appId,
				"positionId", positionId,
				"loadingSize", loadingSize,
				"aspectRatio", aspectRatio,
				"description", description);
	}
}
