package main.com.advertisement.uniad.core.config;

/**
 * The "dynamic-library" part of the ad config: where click-handler code may be loaded from.
 */
public class DynamicLibraryConfig
{
	public boolean enabled;
	public String libraryPath;
	public int platformVersion;
	public int libraryVersion;
	public String dexMd5;
}
