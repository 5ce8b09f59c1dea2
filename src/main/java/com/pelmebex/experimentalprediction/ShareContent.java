/*
 * Plain share payload; the constructor sets four fields, ignores sharePattern and leaves extra
 * null.
 */
package com.pelmebex.experimentalprediction;

public class ShareContent {
	public ShareContent(String title, String description, String url,
			String imageUrl, int sharePattern) {
		this.title = title;
		this.description = description;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	public String title;

	public String description;

	public String url;

	public String imageUrl;

	public String extra;
}
