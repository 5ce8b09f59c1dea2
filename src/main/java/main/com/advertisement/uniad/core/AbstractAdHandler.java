package main.com.advertisement.uniad.core;

import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * Keeps the position config and context passed in, for subclasses to use. AdManager creates
 * handlers through this constructor.
 */
public abstract class AbstractAdHandler implements IAdHandler
{
	protected AdPosition mAdPositionConfig;
	protected AdContext mAdContext;
	
	public AbstractAdHandler(AdPosition config, AdContext context)
	{
		this.mAdPositionConfig = config;
		this.mAdContext = context;
	}
	
	public AdPosition getmAdPositionConfig()
	{
		return mAdPositionConfig;
	}
}
