/*
 * Decides whether a controlled app position may show an ad now, and which item to show, from
 * display history kept in a private SharedPreferences file. computeNextAdItem loads that history
 * once per instance and re-initialises it when the tag changes. It then rolls an expired time
 * window forward and has computeShouldShow check occasion, total count, minimum interval, end time
 * and per-window count. When the checks pass, it picks an item by ratio or round-robin, records
 * the display and returns that item's ad position; otherwise it returns null.
 */
package main.com.advertisement.uniad.core.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class ControlledAppPosition
extends MultiItemAppPosition
{
	public String occasion;
	public long minInterval;
	public long timeWindowLength;
	public int timeWindowDisplayCount;
	public boolean dismissible;
	public long endTime;
	public int maxDisplayCount;
	/**
	 * Must be non-null when computeNextAdItem runs, because it calls tag.equals; a tag that
	 * differs from the stored one triggers initTo.
	 */
	public String tag;
	
	/**
	 * Loaded on the first computeNextAdItem call and reused after that, so preference changes made
	 * elsewhere are not read again.
	 */
	private LastDisplayInfo mLastDisplayInfo;
	
	private static final String SHARED_PREFERENCE_FILE_NAME = "controlled_ad_display_info";
	
	public ControlledAppPosition(ArrayList<AdPositionItem> items)
	{
		super(AdvertisementConstants.DisplayType.CONTROLLED, items);
		
		this.occasion = AdvertisementConstants.ControlledConfig.DISPLAY_ALL;
		// Each limit defaults to -1, and every check needs a value above zero, so -1 or 0 turns
		// that limit off.
		this.minInterval = -1;
		this.timeWindowLength = -1;
		this.timeWindowDisplayCount = -1;
		this.dismissible = false;
		this.endTime = -1;
		this.maxDisplayCount = -1;
	}

	private boolean computeShouldShow(String currentOccasion, ControlledAppPosition controlledConfig, LastDisplayInfo lastDisplayInfo, long now)
	{
		// A window length with no recorded window start is treated as a programming error and
		// throws instead of returning false.
		if (controlledConfig.timeWindowLength > 0 && lastDisplayInfo.currentTimeWindowStart < 0)
		{
			throw new RuntimeException("Config specified a last time window, but last display info does not specify a last time window start value. If this is the initial display, should set last display info time window start to current system time");
		}
		
		// DISPLAY_ALL matches every occasion; otherwise the configured occasion must equal
		// currentOccasion exactly.
		if (!AdvertisementConstants.ControlledConfig.DISPLAY_ALL.equals(controlledConfig.occasion)
			&& !controlledConfig.occasion.equals(currentOccasion))
		{
			Log.d("adman", "Occasion different, will not display, current is " + currentOccasion + ", configured is " + controlledConfig.occasion);
			return false;
		}
		
		if (controlledConfig.maxDisplayCount > 0 && lastDisplayInfo.displayedCount >= controlledConfig.maxDisplayCount)
		{
			Log.d("adman", "Max display counted reached, will not display, maxDisplayCount " + controlledConfig.maxDisplayCount + ", already displayed count " + lastDisplayInfo.displayedCount);
			return false;
		}
		
		if (controlledConfig.minInterval > 0
			&& Math.abs(now - lastDisplayInfo.lastDisplayTime) < controlledConfig.minInterval)
		{
			Log.d("adman", "Min interval has not passed, will not display, min interval is " + controlledConfig.minInterval
					+ ", last display time " + AdvertisementConstants.TIME_FORMAT.format(new Date(lastDisplayInfo.lastDisplayTime))
					+ ", now is " + AdvertisementConstants.TIME_FORMAT.format(new Date(now)));
			return false;
		}
		
		if (controlledConfig.endTime > 0 && now > controlledConfig.endTime)
		{
			Log.d("adman", "End time reached, will not display, till time " + AdvertisementConstants.TIME_FORMAT.format(new Date(controlledConfig.endTime)) + ", now "
					+ AdvertisementConstants.TIME_FORMAT.format(new Date(now)));
			return false;
		}
		
		// timeWindowDisplayCount applies only when it is > 0, like the other limits.
		if (controlledConfig.timeWindowLength > 0)
		{
			// Example: start 10000 and length 3600000 give an end of 3610000; with
			// timeWindowDisplayCount 2 and 2 already shown, a call at 20000 returns false.
			long windowEnd = lastDisplayInfo.currentTimeWindowStart + controlledConfig.timeWindowLength;
			
			if (now < windowEnd && controlledConfig.timeWindowDisplayCount > 0
				&& lastDisplayInfo.currentTimeWindowDisplayedCount >= controlledConfig.timeWindowDisplayCount)
			{
				Log.d("adman", "Time window is from " + AdvertisementConstants.TIME_FORMAT.format(new Date(lastDisplayInfo.currentTimeWindowStart))
						+ " to " + AdvertisementConstants.TIME_FORMAT.format(new Date(windowEnd))
						+ ", max displayed count in this time window is " + controlledConfig.timeWindowDisplayCount
						+ ", already displayed " + lastDisplayInfo.currentTimeWindowDisplayedCount);
				return false;
			}
		}
		
		return true;
	}
	
	@SuppressLint("CommitPrefEdits")
	public AdPosition computeNextAdItem(String occasion, Context context)
	{
		if (this.mLastDisplayInfo == null)
		{
			SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			this.mLastDisplayInfo = new LastDisplayInfo();
			this.mLastDisplayInfo.loadFromPreference(preference);
		}
		
		long now = System.currentTimeMillis();
		
		if (this.tag.equals(this.mLastDisplayInfo.tag) == false)
		{
			this.mLastDisplayInfo.initTo(this, now);
		}
		
		// Starts a new window before the count check once the old window has fully passed.
		// Example: start 1000, length 5000, now 7000 (6000 < 7000) moves the start to now.
		if (this.timeWindowLength > 0
			&& this.mLastDisplayInfo.currentTimeWindowStart > 0
			&& this.mLastDisplayInfo.currentTimeWindowStart + this.timeWindowLength < now)
		{
			this.mLastDisplayInfo.setTimeWindowToNow(now);
		}
		
		if (this.computeShouldShow(occasion, this, this.mLastDisplayInfo, now) == false)
		{
			return null;
		}
		
		int index;
		
		//ratio configuration
		if (this.displayConfigItemList.get(0).displayRatio >= 0)
		{
			index = MultiItemAppPosition.computeNextConfigItemIndexByRatio(this.displayConfigItemList);
		}
		else
		{
			// Round-robin: last index 2 with three items gives (2 + 1) % 3 = 0.
			index = (this.mLastDisplayInfo.lastDisplayedAdIndex + 1) % this.displayConfigItemList.size();
		} 
		
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		
		this.mLastDisplayInfo.updateDisplayInfo(index, now, preference.edit());
		
		return this.displayConfigItemList.get(index).adPositionConfig;
	}
	
	@Override
	public String toString()
	{
		return "[ControlledConfig: tag=" + this.tag
			+ ", occasion=" + this.occasion
			+ ", minInterval=" + this.minInterval
			+ ", timeWindowLength=" + this.timeWindowLength
			+ ", timeWindowDisplayCount=" + this.timeWindowDisplayCount
			+ ", dismissible=" + this.dismissible
			+ ", endTime=" + AdvertisementConstants.TIME_FORMAT.format(new Date(this.endTime))
			+ ", maxDisplayCount=" + this.maxDisplayCount
			+ "]";
	}
}
