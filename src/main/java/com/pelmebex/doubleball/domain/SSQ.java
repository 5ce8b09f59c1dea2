package com.pelmebex.doubleball.domain;

/**
 * One saved double-ball pick: its row id, red and blue numbers as shown, and the day it was saved.
 */
public class SSQ {
	private String id;
	private String red;
	private String blue;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRed() {
		return red;
	}

	public void setRed(String red) {
		this.red = red;
	}

	public String getBlue() {
		return blue;
	}

	public void setBlue(String blue) {
		this.blue = blue;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
