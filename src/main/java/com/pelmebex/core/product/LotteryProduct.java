/*
 * Holds one purchasable lottery product as public fields and builds instances from JSON. fromJson
 * reads snake_case keys with opt getters, so a missing key falls back to the default passed in: -1
 * for id, 0 for numbers and an empty string for text. fromJsonArray applies fromJson to each
 * element of an array.
 */
package com.pelmebex.core.product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryProduct {
	/**
	 * -1 is the same default fromJson uses when the JSON has no id.
	 */
	public int id = -1;
	public double price = 0.0; // 原价
	public double sale = 0.0; // 优惠后价格
	public String name = ""; // 彩种名称
	public String lotteryKey = ""; // 彩种标识
	public String iconUrl = ""; // 彩种图标
	public int days = 0; // 购买天数
	public long startTime = 0; // 开始时间
	public long endTime = 0; // 结束时间
	public int times = 0; // 购买期数
	public int timesLeft = 0; // 剩余期数
	public String masterNames = ""; // 可追高手
	public int issue = 0; // 目标期号
	public int issueLeft = 0;
	public boolean selected = false; // 是否被选中

	public LotteryProduct() {

	}

	public LotteryProduct(int id, double price, double sale, String name,
			String lotteryKey, String url,
			String iconUrl, int color, int days, long startTime, long endTime,
			int times, int timesLeft, String masterNames, int issue,
			int issueLeft) {
		super();
		this.id = id;
		this.price = price;
		this.sale = sale;
		this.name = name;
		this.lotteryKey = lotteryKey;
		this.iconUrl = iconUrl;
		this.days = days;
		this.startTime = startTime;
		this.endTime = endTime;
		this.times = times;
		this.timesLeft = timesLeft;
		this.masterNames = masterNames;
		this.issue = issue;
		this.issueLeft = issueLeft;
	}

	/**
	 * A null object gives null rather than a product with default values.
	 */
	public static LotteryProduct fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		// For example, {"id":5,"lottery_key":"ssq"} gives id 5, lotteryKey "ssq", price 0.0 and
		// name "".
		return new LotteryProduct(jsonObject.optInt("id", -1),
				jsonObject.optDouble("price", 0), jsonObject.optDouble("sale",
						0), jsonObject.optString("name", ""),
				jsonObject.optString("lottery_key", ""),
				jsonObject.optString("url", ""),
				jsonObject.optString("icon_url", ""),
				jsonObject.optInt("color", -1), jsonObject.optInt("days", 0),
				jsonObject.optLong("start_time", 0),
				jsonObject.optLong("end_time", 0),
				jsonObject.optInt("times", 0),
				jsonObject.optInt("times_left", 0),
				jsonObject.optString("master_names", ""),
				jsonObject.optInt("issue", 0),
				jsonObject.optInt("issue_left", 0));
	}

	/**
	 * A null array gives null. An element that is not an object is logged and skipped, so the list
	 * can be shorter than the array.
	 */
	public static ArrayList<LotteryProduct> fromJsonArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<LotteryProduct> list = new ArrayList<LotteryProduct>();
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(fromJson(array.getJSONObject(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
