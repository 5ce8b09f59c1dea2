/*
 * Abstract base that stores an app position's display type string and an optional aspect ratio.
 */
package main.com.advertisement.uniad.core.config;

public abstract class AppPosition
{
	public String displayType;
	public Size aspectRatio;
	
	AppPosition(String type)
	{
		this.displayType = type;
	}
}
