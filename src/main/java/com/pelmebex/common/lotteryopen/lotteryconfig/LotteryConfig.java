/*
 * Base for lottery configs: it holds the config's key, display name, date pattern and description,
 * and turns JSON into LotteryResult objects. parseDetail, parseResult and parseActivityDetail fill
 * the shared fields themselves and hand the number string to the subclass's fillResult. They call
 * createResult when no result is passed in. The date pattern is compiled once into dateFormatter
 * on first use and reused by later parses.
 */
package com.pelmebex.common.lotteryopen.lotteryconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult.WinnerDetail;
import com.pelmebex.kotlin.model.entity.ActivityDetailListEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LotteryConfig implements Parcelable{
	public String key;
	public String name;
	public String dateFormat;
	public String description;
	public int index;
	public SimpleDateFormat dateFormatter;
	/**
	 * Subclasses pass their name and shortName as key and name, so the parcel order index, key,
	 * name matches their CREATORs, which read index, name, shortName.
	 */
	public LotteryConfig(String key,String name,String dateFormat,String description){
		this.key = key;
		this.description = description;
		this.dateFormat = dateFormat;
		this.name = name;
	}
	public LotteryResult parseResult(JSONObject object) throws JSONException{
		LotteryResult result = null;
		return parseResult(object,result);
	}
	/**
	 * 解析detail接口的数据, open_time以秒为单位
	 * @param object   json对象
	 * @param result  为null时新建一个
	 * @return
	 * @throws JSONException
	 */
	public LotteryResult parseDetail(JSONObject object, LotteryResult result) throws JSONException {
		// When a result is passed in, only fields whose keys are present get overwritten, and
		// winner details are appended to any existing list.
		if(result==null) {
			result = createResult();
		}
		result.config = this;
		if (object.has("issue")) {
			result.issue = object.getString("issue");
		}
		if (object.has("open_time")) {
			if(dateFormatter==null){
				dateFormatter = new SimpleDateFormat(dateFormat);
			}

			// open_time arrives in seconds, so 90 becomes 90000 ms. The same value is stored as
			// startTime and formatted with dateFormat into result.result.
			long resultTimeLong = object.getLong("open_time")*1000;
			long resultTime = resultTimeLong;
			result.result = dateFormatter.format(new Date(resultTime));
			result.startTime = resultTimeLong;
		}
		// "sales" fills drawCode and "balance" fills drawDate.
		if (object.has("sales")) {
			result.drawCode = object.getString("sales");
		}
		if (object.has("balance")) {
			result.drawDate = object.getString("balance");
		}
		if (object.has("result")) {
			fillResult(object.getString("result"), result);
		}
		if (object.has("extra")) {
			result.remark = object.getString("extra");
		}
		if (object.has("detail")) {
			JSONArray detailArray = object.getJSONArray("detail");
			ArrayList<WinnerDetail> detail = result.winnerDetails;
			if(detail==null){
				detail = new ArrayList<LotteryResult.WinnerDetail>(detailArray.length());
				result.winnerDetails = detail;
			}
			// A detail entry is kept only if it has count, money and name; entries missing any of
			// these are skipped without error.
			for (int j = 0; j < detailArray.length(); j++) {
				JSONObject detailObject = detailArray.getJSONObject(j);
				if (detailObject.has("count")) {
					int count = detailObject.optInt("count");
					if (detailObject.has("money")) {
						String money = detailObject.optString("money", "");
						if (detailObject.has("name")) {
							String name = detailObject.optString("name", "");
							WinnerDetail resultDetail = new WinnerDetail(name, money, count);
							detail.add(resultDetail);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**结果为{@link ActivityDetailListEntity}时解析其数据和code_list*/
	public LotteryResult parseActivityDetail(JSONObject object,LotteryResult result) throws JSONException {
		// Only an ActivityDetailListEntity result is parsed, through its own parseJson plus
		// code_list through fillResult. Any other result is returned with just config set.
		if(result==null) {
			result = createResult();
		}
		result.config = this;
		if(result instanceof ActivityDetailListEntity){
			ActivityDetailListEntity entity = (ActivityDetailListEntity) result;
			entity.parseJson(object);
			if (object.has("code_list")) {
				fillResult(object.getString("code_list"), result);
			}
		}
		
		return result;
	}


	@Override
	public String toString() {
		return this.getClass().getName();
	}

	public abstract void fillResult(String resultString, LotteryResult result);

	public abstract LotteryResult createResult();

	/**
	 * Unlike parseDetail, "time" is read as milliseconds and "money" fills drawCode. If open_time
	 * is also present, it is multiplied by 1000 and replaces the startTime taken from "time".
	 */
	public LotteryResult parseResult(JSONObject object,LotteryResult result) throws JSONException {
		if(result==null) {
			result = createResult();
		}
		result.config = this;
		if (object.has("issue")) {
			result.issue = object.getString("issue");
		}
		if (object.has("time")) {
			if(dateFormatter==null){
				dateFormatter = new SimpleDateFormat(dateFormat);
			}

			long resultTime = object.getLong("time");
			result.result = dateFormatter.format(new Date(resultTime));
			result.startTime = resultTime;
		}
		if (object.has("money")) {
			result.drawCode = object.getString("money");
		}
		if (object.has("balance")) {
			result.drawDate = object.getString("balance");
		}
		if (object.has("result")) {
			fillResult(object.getString("result"), result);
		}
		if (object.has("extra")) {
			result.remark = object.getString("extra");
		}
		// time_to_next is copied into endTime unchanged.
		if(object.has("time_to_next")){
			if(dateFormatter==null){
				dateFormatter = new SimpleDateFormat(dateFormat);
			}
			result.endTime = object.getLong("time_to_next");
		}
		if(object.has("open_time")){
			result.startTime = Long.valueOf(object.optLong("open_time")*1000);
		}
		if(object.has("detail")){
			JSONArray detailArray = object.getJSONArray("detail");
			ArrayList<WinnerDetail> detail = result.winnerDetails;
			if(detail==null){
				detail = new ArrayList<LotteryResult.WinnerDetail>(detailArray.length());
				result.winnerDetails = detail;
			}
			for (int j = 0; j < detailArray.length(); j++) {
				JSONObject detailObject = detailArray.getJSONObject(j);
				if(detailObject.has("count")){
					int count = detailObject.optInt("count");
					if(detailObject.has("money")){
						String money = detailObject.optString("money", "");
						if(detailObject.has("name")){
							String name = detailObject.optString("name", "");
							WinnerDetail resultDetail = new WinnerDetail(name, money, count);
							detail.add(resultDetail);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Joins the array values with single spaces, so [3,7,12] gives "3 7 12"; null or an empty
	 * array gives "".
	 */
	public static String joinArray(JSONArray numbersInArray) {
		StringBuilder builder = new StringBuilder();
		if (numbersInArray == null || numbersInArray.length() <= 0) {
			return builder.toString();
		}
		int count = numbersInArray.length();
		for(int i=0;i<count;i++){
			String value = numbersInArray.optString(i);
			builder.append(value);
			if(i<count-1){
				builder.append(" ");
			}
		}
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order: index, key, name, dateFormat, description. Each subclass CREATOR reads
	 * them back in this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(key);
		dest.writeString(name);
		dest.writeString(dateFormat);
		dest.writeString(description);
	}
}
