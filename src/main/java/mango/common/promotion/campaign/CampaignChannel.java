package mango.common.promotion.campaign;

/**
 * An app market the app can be rated in (AppConfig.campaignChannels, keyed by channel name).
 */
public class CampaignChannel {
	/** The market app's package name. */
	public String packageName;
}
