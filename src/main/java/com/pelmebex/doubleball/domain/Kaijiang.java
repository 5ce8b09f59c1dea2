/*
 * Holds one record as five string fields and three string lists, each with a getter and setter
 * that read or assign the field directly, with no checks or copying. The list setters store the
 * caller's ArrayList and the getters hand back that same instance, so a change made through any
 * holder of the reference is seen by all of them. Unlike the other records here, it does not
 * implement Parcelable.
 */
package com.pelmebex.doubleball.domain;

import java.util.ArrayList;

public class Kaijiang {
	private String typename;
	private String kaijiangtime;
	private String xiangqing_url;
	private String lishi_url;
	private String period;
	/**
	 * All three lists start null and nothing here creates them, so callers of the getters must
	 * handle null until a setter has run.
	 */
	private ArrayList<String> red_balls;
	private ArrayList<String> blue_balls;
	private ArrayList<String> reds;
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getKaijiangtime() {
		return kaijiangtime;
	}
	public void setKaijiangtime(String kaijiangtime) {
		this.kaijiangtime = kaijiangtime;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public ArrayList<String> getRed_balls() {
		return red_balls;
	}
	public void setRed_balls(ArrayList<String> red_balls) {
		this.red_balls = red_balls;
	}
	public ArrayList<String> getBlue_balls() {
		return blue_balls;
	}
	public void setBlue_balls(ArrayList<String> blue_balls) {
		this.blue_balls = blue_balls;
	}
	public ArrayList<String> getReds() {
		return reds;
	}
	public void setReds(ArrayList<String> reds) {
		this.reds = reds;
	}
	public String getXiangqing_url() {
		return xiangqing_url;
	}
	public void setXiangqing_url(String xiangqing_url) {
		this.xiangqing_url = xiangqing_url;
	}
	public String getLishi_url() {
		return lishi_url;
	}
	public void setLishi_url(String lishi_url) {
		this.lishi_url = lishi_url;
	}
	
}
