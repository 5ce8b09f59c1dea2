package com.pelmebex.publish;

import android.text.TextUtils;

import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.live.LivePosition;
import com.pelmebex.common.live.LivePrediction;
import com.pelmebex.common.model.LatLonPoint;
import com.pelmebex.common.model.LocationBean;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.domain.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What PublishActivity has collected for one post, and the LiveMsg built from it for PostPublisher.
 * Predictions are kept as the picker's result JSON and parsed with LivePrediction.fromJson for
 * display; rbAmount (the number of bets) goes into totalCount. The post's "prestring" is one such
 * JSON holding the number rows of all of them (PostPublisher reads it back as one LivePrediction).
 */
public class PublishDraft {
    private String text = "";
    private String lotteryKey;
    private int sendType;
    private String score;
    private String issue;
    private String grade;
    private String awardName;
    private String extraInfo;
    private boolean submitted;
    private boolean fromMessage;
    private int predictionIndex = -1;
    private SendAwardBean award;
    private LocationBean location;
    private LiveMsg liveMsg;
    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> tags = new ArrayList<>();
    private final ArrayList<String> predictionResults = new ArrayList<>();
    private final ArrayList<LivePrediction> predictions = new ArrayList<>();

    /** The post text. */
    public void setText(String text) {
        this.text = text;
    }

    /** The lottery key (or tag) the post is filed under. */
    public void setLotteryKey(String key) {
        this.lotteryKey = key;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getSendType() {
        return sendType;
    }

    /** The photo limit of the send type: 9 for a prediction post, 2 for a ticket, 3 for an award. */
    public int getMaxImages() {
        return sendType == 4 ? 2 : sendType == 3 ? 3 : 9;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public boolean isFromMessage() {
        return fromMessage;
    }

    /** Award score (money won). */
    public void setScore(String score) {
        this.score = score;
    }

    /** Award issue. */
    public void setIssue(String issue) {
        this.issue = issue;
    }

    /** Award grade. */
    public void setGrade(String grade) {
        this.grade = grade;
    }

    /** The award's name. */
    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAward(SendAwardBean award) {
        this.award = award;
    }

    public SendAwardBean getAward() {
        return award;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public LocationBean getLocation() {
        return location;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }

    /** Adds a picture path (empty paths are skipped) and returns the picture list. */
    public ArrayList<String> addImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            images.add(path);
        }
        return images;
    }

    public void removeImage(int index) {
        if (index >= 0 && index < images.size()) {
            images.remove(index);
        }
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public ArrayList<LivePrediction> getPredictions() {
        return predictions;
    }

    public LivePrediction getPrediction(int index) {
        return index >= 0 && index < predictions.size() ? predictions.get(index) : null;
    }

    public void setPredictionIndex(int index) {
        this.predictionIndex = index;
    }

    /** The prediction type of the draft (that of its first prediction), "" while it has none. */
    public String getType() {
        return predictions.isEmpty() ? "" : predictions.get(0).type;
    }

    private LivePrediction parsePrediction(String result, long rbAmount) throws JSONException {
        LivePrediction prediction = LivePrediction.fromJson(new JSONObject(result));
        prediction.totalCount = (int) rbAmount;
        return prediction;
    }

    public ArrayList<LivePrediction> addAndGetPredictions(String result, long rbAmount) throws JSONException {
        addPrediction(result, rbAmount);
        return predictions;
    }

    /** Adds a prediction; returns whether the "add another" button shows (there is one now). */
    public boolean addPrediction(String result, long rbAmount) throws JSONException {
        LivePrediction prediction = parsePrediction(result, rbAmount);
        predictionResults.add(result);
        predictions.add(prediction);
        return !predictions.isEmpty();
    }

    /** Replaces the prediction chosen by setPredictionIndex (adds it when none is chosen). */
    public boolean replacePrediction(String result, long rbAmount) throws JSONException {
        if (predictionIndex < 0 || predictionIndex >= predictions.size()) {
            return addPrediction(result, rbAmount);
        }
        predictions.set(predictionIndex, parsePrediction(result, rbAmount));
        predictionResults.set(predictionIndex, result);
        return !predictions.isEmpty();
    }

    public boolean removePrediction(int index) {
        if (index >= 0 && index < predictions.size()) {
            predictions.remove(index);
            if (index < predictionResults.size()) {
                predictionResults.remove(index);
            }
        }
        return !predictions.isEmpty();
    }

    /** "双色球 2019001期" for the first prediction, "" without one. */
    public String getDisplayTitle() {
        if (predictions.isEmpty()) {
            return "";
        }
        LivePrediction first = predictions.get(0);
        return TrendUtil.getLotteryName(first.lotteryKey) + " " + first.issue + "期";
    }

    public void buildLiveMsg() {
        LiveMsg msg = new LiveMsg();
        msg.content = text;
        if (!TextUtils.isEmpty(lotteryKey)) {
            msg.lotteryKey = lotteryKey;
        }
        msg.type = sendType;
        // The send time: a pending post older than 12 hours is dropped by PostPublisher.checkState.
        msg.publishTime = System.currentTimeMillis();
        msg.images = new ArrayList<>(images);
        if (!predictionResults.isEmpty()) {
            // One prediction object for the post: the first result with the number rows ("data")
            // of all results, so each chosen prediction is one round.
            try {
                JSONObject merged = new JSONObject(predictionResults.get(0));
                JSONArray rows = new JSONArray();
                for (String result : predictionResults) {
                    JSONArray data = new JSONObject(result).optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        rows.put(data.get(i));
                    }
                }
                merged.put("data", rows);
                msg.extraA = merged.toString();
                msg.prediction = LivePrediction.fromJson(merged);
                int totalCount = 0;
                for (LivePrediction prediction : predictions) {
                    totalCount += prediction.totalCount;
                }
                msg.prediction.totalCount = totalCount;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.score = score;
        msg.issue = issue;
        msg.award = grade;
        msg.winName = awardName;
        msg.extraB = extraInfo;
        if (location != null && location.getLocation() != null) {
            LivePosition position = new LivePosition();
            position.name = location.getName();
            position.address = location.getAddress();
            position.district = location.getDistrict();
            position.city = TextUtils.isEmpty(location.getDistrict()) ? location.getName() : location.getDistrict();
            position.latitude = location.getLocation().getLatitude();
            position.longitude = location.getLocation().getLongitude();
            msg.position = position;
        }
        if (User.getCurrentUser() != null) {
            msg.user = User.getCurrentUser().getUserInfo();
        }
        liveMsg = msg;
    }

    public LiveMsg getLiveMsg() {
        return liveMsg;
    }

    /** Takes over a message that is edited again (e.g. after a failed send). */
    public void loadFromLiveMsg(LiveMsg msg) {
        text = msg.content;
        if (!TextUtils.isEmpty(msg.lotteryKey)) {
            lotteryKey = msg.lotteryKey;
        }
        sendType = msg.type;
        images.clear();
        if (msg.images != null) {
            images.addAll(msg.images);
        }
        predictions.clear();
        predictionResults.clear();
        if (!TextUtils.isEmpty(msg.extraA)) {
            // Back to one result per round, as the picker gave them.
            try {
                JSONObject merged = new JSONObject(msg.extraA);
                JSONArray rows = merged.optJSONArray("data");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject result = new JSONObject(merged.toString());
                    result.put("data", new JSONArray().put(rows.get(i)));
                    predictionResults.add(result.toString());
                    predictions.add(LivePrediction.fromJson(result));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fromMessage = msg.prediction != null;
        score = msg.score;
        issue = msg.issue;
        grade = msg.award;
        awardName = msg.winName;
        extraInfo = msg.extraB;
        if (msg.position != null) {
            location = new LocationBean(msg.position.name, msg.position.address, true,
                    new LatLonPoint(msg.position.latitude, msg.position.longitude), msg.position.district);
        }
        liveMsg = msg;
    }
}
