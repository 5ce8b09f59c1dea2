package main.com.advertisement.uniad.core.config;

/**
 * A width and height pair, used for loading sizes and aspect ratios.
 */
public class Size
{
	public int width;
	public int height;
	
	public Size(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	@Override
	public String toString()
	{
		return "[" + width + ", " + height + "]";
	}
}
