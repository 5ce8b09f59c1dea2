/*
 * Abstract base for versioned ad handlers; it keeps the position config and context passed to its
 * constructor in protected fields for subclasses.
 */
package main.com.advertisement.uniad.core;

import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

public abstract class WangcaiDynamicAdHandler implements IVersionedAdHandler
{
	protected WangcaiAdPosition mAdPositionConfig;
	protected AdContext mAdContext;
	
	public WangcaiDynamicAdHandler(WangcaiAdPosition config, AdContext context)
	{
		this.mAdPositionConfig = config;
		this.mAdContext = context;
	}
}
