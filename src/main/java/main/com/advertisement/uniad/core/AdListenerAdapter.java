package main.com.advertisement.uniad.core;

import android.view.View;

import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * Event listener for ad events
 */
public class AdListenerAdapter implements IAdListener {

    /**
     * Called when ad successfully displayed.
     * 
     * @param appPosition
     *            the name of the AppPosition
     * @param adPosition
     *            the AdPosition that displayed the ad
     * @param adView
     *            the view in which ad displayed
     */
    @Override
    public void onAdShow(String appPosition, AdPosition adPosition, View adView) {
    }

    /**
     * Called when the ad is clicked by the user
     * 
     * @param appPosition
     *            the name of the AppPosition
     * @param adPosition
     *            the AdPosition that displayed the ad
     * @param adView
     *            the view that user clicked
     */
    @Override
    public void onAdClick(String appPosition, AdPosition adPosition, View adView) {
    }

    /**
     * Called when the ad display failed for some reason
     * 
     * @param appPosition
     *            the name of the AppPosition
     * @param errorCode
     *            the error code
     * @param errorMessage
     *            the error message
     * @param failedAdPosition
     *            the AdPosition that failed to display the ad. Maybe null
     */
    @Override
    public void onAdError(String appPosition, String errorCode, String errorMessage,
                          AdPosition failedAdPosition) {
    }

}
