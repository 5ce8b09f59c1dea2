package main.com.advertisement.uniad.core.config;

import android.app.Activity;
import android.widget.TextView;

import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

/**
 * The context of a splash ad: the container and the view the ad may use as its skip button.
 */
public class SplashAdContext extends AdContext
{
	public TextView skipView;
	
	public SplashAdContext(Activity activity, AdvertisementFrameLayout containingView, TextView skipView)
	{
		super(activity, containingView);
		this.skipView = skipView;
	}
}
