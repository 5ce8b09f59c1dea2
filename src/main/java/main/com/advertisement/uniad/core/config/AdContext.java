/*
 * Groups the activity, the frame layout that holds the ad, and an occasion string that callers
 * assign after construction when they need one.
 */
package main.com.advertisement.uniad.core.config;

import android.app.Activity;

import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

public class AdContext implements Cloneable
{
	public Activity activity;
	public AdvertisementFrameLayout containerView;
	public String occasion;
	
	/**
	 * occasion is not set here and stays null.
	 */
	public AdContext(Activity activity, AdvertisementFrameLayout containingView)
	{
		this.activity = activity;
		this.containerView = containingView;
	}
}
