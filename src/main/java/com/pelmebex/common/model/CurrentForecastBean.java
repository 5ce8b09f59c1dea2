/*
 * Parses a forecast response into flat fields, an optional extra block and two lists. fromJson
 * reads only the "data" object. Scalar fields fall back to 0 or "" when absent, and each element
 * of "predict_info" becomes a PredictInfo. Each element of "cur_predict" becomes a CurPredictBean
 * whose "pre_data_new" array is decoded with Gson. CurPredictBean alone can travel as an Android
 * Parcel, with its reader and writer sharing one field order.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.experimentalprediction.module.PredictData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentForecastBean {

    public int predicted; //是否预测
    public int masterType; //老师类型
    public int paid; //是否已付费
    public String drawData; //开奖数据
    public String issue; //期号
    public int lottery; //是否支持彩票下单
    public int free; //老师是否免费
    public int win; //老师是否战绩
    public int publish; //老师是否发单

    public String willIssue; //未来期号
    /**
     * Defaults to "" when the key is absent.
     */
    public String awards;

    /**
     * When the response has no extra object, fromJson still creates an instance, but its fields
     * stay null instead of "".
     */
    public static class ExtraInfo {
        public String image;
        public String title;
        public String description;
        public String url;
    }

    /**
     * Null only when the response has no "data" object; otherwise fromJson always sets it.
     */
    public ExtraInfo extra;

    /**
     * Both lists are created up front so fromJson can append to them. They are never null, only
     * empty when the arrays are missing.
     */
    public List<PredictInfo> predictInfos = new ArrayList<>();
    public List<CurPredictBean> curPredicts = new ArrayList<>();

    public static class PredictInfo {
        public int predictId;
        public String predictName; //玩法中文名称
        public String mCount; //至今发单量
        public String nCount; //至今红单量
        public String hit; //上次命中结果
        public int maxMCount; // 最大中红
        public String rank; //综合排名
        public int wRank; //周排名
        public int mRank; //月排名
        public String data; //发单数据
    }

    /**
     * One current recommendation. It is filled by fromJson and can be sent as a Parcel, with the
     * constructor and writeToParcel reading and writing the same fourteen fields in one order.
     */
    public static class CurPredictBean implements Parcelable {
        public String data;  //推荐内容
        public String issue;  //期号
        public String lotteryKey;  //彩种
        public String hit;   //命中结果
        public int hitSize;  //命中进度
        public int id;
        public int userId;  //用户id
        public int result;  //发单结果
        public int predictId;  //玩法id
        public String predictName;  //玩法名称
        public String title;  //发单标题
        public int isNew; //是否为新单
        public int isBall; //是否显示球的背景色
        /**
         * Stays null when "pre_data_new" is missing from the JSON.
         */
        public List<PredictData> preDataNew; //推荐数据

        /**
         * Reads in the exact order writeToParcel writes. Strings and ints are interleaved, so any
         * reordering misreads every field that follows.
         */
        protected CurPredictBean(Parcel in) {
            data = in.readString();
            issue = in.readString();
            lotteryKey = in.readString();
            hit = in.readString();
            hitSize = in.readInt();
            id = in.readInt();
            userId = in.readInt();
            result = in.readInt();
            predictId = in.readInt();
            predictName = in.readString();
            title = in.readString();
            isNew = in.readInt();
            isBall = in.readInt();
            // The typed list comes last. A null list written by writeTypedList comes back as null
            // here.
            preDataNew = in.createTypedArrayList(PredictData.CREATOR);
        }

        public static final Creator<CurPredictBean> CREATOR = new Creator<CurPredictBean>() {
            @Override
            public CurPredictBean createFromParcel(Parcel in) {
                return new CurPredictBean(in);
            }

            @Override
            public CurPredictBean[] newArray(int size) {
                return new CurPredictBean[size];
            }
        };

        public CurPredictBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(data);
            dest.writeString(issue);
            dest.writeString(lotteryKey);
            dest.writeString(hit);
            dest.writeInt(hitSize);
            dest.writeInt(id);
            dest.writeInt(userId);
            dest.writeInt(result);
            dest.writeInt(predictId);
            dest.writeString(predictName);
            dest.writeString(title);
            dest.writeInt(isNew);
            dest.writeInt(isBall);
            // May be null, which writeTypedList encodes so that createTypedArrayList returns null
            // on read.
            dest.writeTypedList(preDataNew);
        }
    }

    /**
     * Never returns null; missing parts simply leave the defaults in place. A JSONObject without
     * "data" gives a bean with all scalars at 0 or null, extra null and both lists empty.
     */
    public static CurrentForecastBean fromJson(JSONObject jsonObject) {
        CurrentForecastBean currentForecastBean = new CurrentForecastBean();

        // Every field below comes from this nested object, not from the top level.
        JSONObject dataObj2 = jsonObject.optJSONObject("data");
        if (dataObj2 != null) {
            // Missing integer keys give 0 through optInt. String keys read with optString give ""
            // when missing, since only the explicit defaults differ.
            currentForecastBean.predicted = dataObj2.optInt("is_predicted");
            currentForecastBean.masterType = dataObj2.optInt("master_type");
            currentForecastBean.paid = dataObj2.optInt("is_paid");
            currentForecastBean.drawData = dataObj2.optString("kj_data");
            currentForecastBean.issue = dataObj2.optString("issue");
            currentForecastBean.lottery = dataObj2.optInt("is_lottery");
            currentForecastBean.free = dataObj2.optInt("is_free");
            dataObj2.optInt("is_bought");
            currentForecastBean.win = dataObj2.optInt("is_win");
            currentForecastBean.publish = dataObj2.optInt("is_publish");
            currentForecastBean.willIssue = dataObj2.optString("will_issue", "");
            currentForecastBean.awards = dataObj2.optString("awards", "");

            JSONObject extraObj2 = dataObj2.optJSONObject("extra");
            // Created before the presence check, so callers can read extra without a null check
            // once "data" was present.
            currentForecastBean.extra = new ExtraInfo();
            if (extraObj2 != null) {
                currentForecastBean.extra.image = extraObj2.optString("image", "");
                currentForecastBean.extra.title = extraObj2.optString("title", "");
                currentForecastBean.extra.description = extraObj2.optString("description", "");
                currentForecastBean.extra.url = extraObj2.optString("url", "");
            }

            // One try block covers both arrays. If getJSONObject throws because an element is not
            // an object, the remaining elements and the whole cur_predict array are skipped, while
            // items already added stay in the lists.
            try {
                JSONArray dataArray2 = dataObj2.optJSONArray("predict_info");
                if (dataArray2 != null) {
                    // Elements are appended in array order, so list positions match the JSON.
                    for (int i = 0; i < dataArray2.length(); i++) {
                        JSONObject obj = dataArray2.getJSONObject(i);
                        PredictInfo info = new PredictInfo();
                        info.predictId = obj.optInt("predict_id");
                        info.predictName = obj.optString("predict_name"); //玩法中文名称
                        info.mCount = obj.optString("m"); //至今发单量
                        info.nCount = obj.optString("n"); //至今红单量
                        info.maxMCount = obj.optInt("max_m");
                        info.rank = obj.optString("rank"); //综合排名
                        info.wRank = obj.optInt("w_rank"); //周排名
                        info.mRank = obj.optInt("m_rank"); //月排名
                        info.data = obj.optString("data"); //发单数据
                        info.hit = obj.optString("hit"); //上次命中结果
                        obj.optString("tr");
                        obj.optString("sale_exp");
                        currentForecastBean.predictInfos.add(info);
                    }
                }

                // Absent or non-array values leave curPredicts empty.
                JSONArray curPredictArray = dataObj2.optJSONArray("cur_predict");
                if (curPredictArray != null) {
                    for (int i = 0; i < curPredictArray.length(); i++) {
                        JSONObject obj = curPredictArray.getJSONObject(i);
                        CurrentForecastBean.CurPredictBean bean = new CurrentForecastBean.CurPredictBean();
                        bean.predictId = obj.optInt("predict_id");
                        bean.title = obj.optString("title");
                        bean.predictName = obj.optString("predict_name");
                        bean.hit = obj.optString("hit");
                        bean.result = obj.optInt("result");
                        bean.userId = obj.optInt("user_id");
                        bean.id = obj.optInt("id");
                        bean.hitSize = obj.optInt("hit_size");
                        bean.lotteryKey = obj.optString("lottery_key");
                        bean.issue = obj.optString("issue");
                        bean.isNew = obj.optInt("is_new");
                        bean.isBall = obj.optInt("is_ball");
                        bean.data = obj.optString("data");
                        // Only this field is decoded with Gson; the others come from org.json.
                        JSONArray predictNewDataArray = obj.optJSONArray("pre_data_new");
                        if (predictNewDataArray != null) {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic element type, so Gson builds a List
                            // of PredictData instead of untyped maps.
                            Type listType = new TypeToken<List<PredictData>>() {
                            }.getType();
                            bean.preDataNew = gson.fromJson(predictNewDataArray.toString(), listType);
                        }
                        currentForecastBean.curPredicts.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also reached when parsing stopped partway, with whatever was filled before the failure.
        return currentForecastBean;
    }
}
