package com.pelmebex.doubleball.domain;

/**
 * One trend chart entry: its icon, title and page URL.
 */
public class Trend {
	private int icon;
	private String title;
	private String url;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
