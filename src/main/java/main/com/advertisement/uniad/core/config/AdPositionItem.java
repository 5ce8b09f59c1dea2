/*
 * Ties one ad position to a display key, a ratio and a sequence number inside a multi-item app
 * position.
 */
package main.com.advertisement.uniad.core.config;

import com.common.NetworkUtil;

public class AdPositionItem
{
	public String displayKey;
	public int displayRatio;
	public int displayPosition;
	
	public AdPosition adPositionConfig;
	/**
	 * The constructor does not set this, so it starts false.
	 */
	public boolean enabled;
	
	public AdPositionItem(AdPosition adPosition, String displayKey, int ratio, int sequenceNumber)
	{
		this.adPositionConfig = adPosition;
		this.displayPosition = sequenceNumber;
		this.displayKey = displayKey;
		this.displayRatio = ratio;
	}
	
	@Override
	public String toString()
	{
		// Calls toString on adPositionConfig directly, so the config must be non-null here.
		return NetworkUtil.buildObjectKeyValueString("AdPositionItem", 
				"displayKey", this.displayKey, 
				"displayPosition", this.displayPosition, 
				"displayRatio", this.displayRatio, 
				"adPositionConfig", this.adPositionConfig.toString());
	}
}
