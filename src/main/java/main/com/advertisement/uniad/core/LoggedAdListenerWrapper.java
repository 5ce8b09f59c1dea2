/*
 * Forwards each ad event first to the app's own listener and then to the ad logger, so the logger
 * sees the same events the app sees. Click, show and error events go to both targets whenever they
 * are non-null. Close and reward events reach a target only if its runtime type also implements
 * the full-screen or reward listener interface. A null target is skipped.
 */
package main.com.advertisement.uniad.core;

import android.view.View;

import main.com.advertisement.uniad.core.config.AdPosition;

class LoggedAdListenerWrapper implements IAdListener, IFullScreenAdListener, IRewardAdListener
{
	private AdLogger mAdLogger;
	/**
	 * Typed as the base listener, so it gets close and reward callbacks only when its runtime type
	 * implements those interfaces.
	 */
	private IAdListener mOriginalAdShowListener;
	
	LoggedAdListenerWrapper(AdLogger logger, IAdListener originalAdShowListener)
	{
		this.mAdLogger = logger;
		this.mOriginalAdShowListener = originalAdShowListener;
	}

	@Override
	public void onAdClick(String section, AdPosition adPosition, View view)
	{
		// The app listener runs before the logger, so an exception thrown by the app listener
		// stops the event from being logged.
		if (this.mOriginalAdShowListener != null)
			this.mOriginalAdShowListener.onAdClick(section, adPosition, view);
		if (this.mAdLogger != null)
			this.mAdLogger.onAdClick(section, adPosition, view);
	}

	@Override
	public void onAdClose(String section)
	{
		// If neither target is an IFullScreenAdListener, the close event is dropped without
		// notice.
		if (this.mOriginalAdShowListener != null && (this.mOriginalAdShowListener instanceof IFullScreenAdListener))
			((IFullScreenAdListener) this.mOriginalAdShowListener).onAdClose(section);
		if (this.mAdLogger != null && (this.mAdLogger instanceof IFullScreenAdListener))
			((IFullScreenAdListener) this.mAdLogger).onAdClose(section);
	}

	@Override
	public void onAdError(String section, String platform, String adId, AdPosition adPosition)
	{
		if (this.mOriginalAdShowListener != null)
			this.mOriginalAdShowListener.onAdError(section, platform, adId, adPosition);
		if (this.mAdLogger != null)
			this.mAdLogger.onAdError(section, platform, adId, adPosition);
	}

	@Override
	public void onAdReward(String section, boolean verify, int rewardAmount, String reward, Object nativeReward)
	{
		if (this.mOriginalAdShowListener != null && (this.mOriginalAdShowListener instanceof IRewardAdListener))
			((IRewardAdListener) this.mOriginalAdShowListener).onAdReward(section, verify, rewardAmount, reward, nativeReward);
		if (this.mAdLogger != null && (this.mAdLogger instanceof IRewardAdListener))
			((IRewardAdListener) this.mAdLogger).onAdReward(section, verify, rewardAmount, reward, nativeReward);
	}

	@Override
	public void onAdShow(String section, AdPosition adPosition, View view)
	{
		if (this.mOriginalAdShowListener != null)
			this.mOriginalAdShowListener.onAdShow(section, adPosition, view);
		if (this.mAdLogger != null)
			this.mAdLogger.onAdShow(section, adPosition, view);
	}	
}
