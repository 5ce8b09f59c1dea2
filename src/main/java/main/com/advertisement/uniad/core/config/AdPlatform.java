/*
 * Holds an ad platform's name, id and description; the constructor takes name, then id, then
 * description.
 */
package main.com.advertisement.uniad.core.config;

public class AdPlatform
{
	public String description;
	public String name;
	public String platformId;
	
	public AdPlatform(String platformName, String platformId, String description)
	{
		this.name = platformName;
		this.description = description;
		this.platformId = platformId;
	}
}
