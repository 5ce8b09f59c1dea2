/*
 * Holds one live-feed message. fromJson builds it from a server JSON object, and the Parcelable
 * support carries it between Android components. fromJson fills fields through opt* lookups with
 * defaults. It routes the thumb-up and comment counts through the PraiseCache singleton, takes the
 * local praised flag from PraiseUtil, and hands nested objects to LivePosition, UserInfo and
 * LivePrediction parsing. equals and hashCode look only at the user, content, type and the four
 * win-info strings. writeToParcel and the Parcel constructor must list the same fields in the same
 * order and types, so any new field has to go into both at the same position.
 */
package com.pelmebex.common.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelmebex.common.model.PraiseCache;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.PraiseUtil;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMsg implements Parcelable {
    /**
     * Lottery codes resolved once, when the class is initialised, from TrendUtil.
     */
    public static final String SSQ_KEY = TrendUtil.getLotteryCode(LotteryType.SHUANGSEQIU);
    public static final String DLT_KEY = TrendUtil.getLotteryCode(LotteryType.DALETOU);
    public static final String FUCAI3D_KEY = TrendUtil.getLotteryCode(LotteryType.FUCAI3D);

    /**
     * The "other" default survives only for instances not built by fromJson, which always
     * overwrites this field.
     */
    public String lotteryKey = "other";
    public String msgId = "";
    public UserInfo user;
    public String content = "";
    public long publishTime = 0;
    public long upTime = 0;
    public int commentCount = 0;
    public int thumbUpCount = 0;
    public int shareCount = 0;
    public int sort = 0;
    public int state = 0;
    public String topicId = "";
    public int type = 0;
    public ArrayList<String> images = new ArrayList();
    public boolean hidden = false;
    public boolean pinned = false;

    public boolean praised = false;
    public boolean liked = false;
    public ArrayList<UserInfo> mentionedUsers = new ArrayList<>();
    public String deviceInfo = "";
    public LivePrediction prediction;
    public boolean isMaster = false;
    public LivePosition position;
    public boolean needRequest;
    public int sourceCode = 101;
    public int displayMode = 0;
    public String keyName;
    public String award;
    public String score;
    public String issue;
    public String winName;
    public int isCheck;
    public boolean checked;
    public String extraA;
    public boolean deleted;
    public String extraB;
    public String extraC;
    public boolean pending;
    public String linkName;
    public String linkUrl;
    public String linkOpenType;

    public static LiveMsg fromJson(JSONObject jsonObject) {
        // Null input yields a default message rather than null. Its msgId and content are "", its
        // lotteryKey is "other", and its lists are empty.
        if (jsonObject == null) return new LiveMsg();

        LiveMsg msg = new LiveMsg();

        msg.needRequest = jsonObject.optBoolean("needrequest", false);
        msg.msgId = jsonObject.optString("id", "");
        msg.linkName = jsonObject.optString("link_name","");
        msg.linkUrl = jsonObject.optString("link_url","");
        // When link_open_type is absent, the open type falls back to "system".
        msg.linkOpenType = jsonObject.optString("link_open_type","system");
        msg.type = jsonObject.optInt("type", 0);
        msg.position = ResponseParser.parseLivePosition(jsonObject.optJSONObject("position"));
        // With no fallback given, a missing device_info becomes the empty string.
        String deviceInfo = jsonObject.optString("device_info");

        msg.deviceInfo = deviceInfo;
        msg.topicId = jsonObject.optString("topic_id", "");
        msg.user = UserInfo.parse(jsonObject.optJSONObject("user"));
        msg.publishTime = jsonObject.optLong("publish_time", 0);
        msg.content = jsonObject.optString("content", "");
        msg.upTime = jsonObject.optLong("up_time", 0);
        // Both counts go through PraiseCache keyed by msgId instead of being taken straight from
        // the JSON. This is why msgId must already be set above.
        msg.thumbUpCount = PraiseCache.getInstance().resolveMaxCount(msg.msgId, jsonObject.optInt("thumb_up_count", 0));
        msg.commentCount = PraiseCache.getInstance().storeMaxValue(msg.msgId, jsonObject.optInt("comment_count", 0));
        msg.shareCount = jsonObject.optInt("share_count", 0);
        msg.sort = jsonObject.optInt("sort", 0);
        msg.state = jsonObject.optInt("state", 0);
        msg.isCheck = jsonObject.optInt("is_check",0);
        // A missing lottery_key yields "", which replaces the "other" default.
        msg.lotteryKey = jsonObject.optString("lottery_key");
        // win_info is optional. Without it, award, issue, score and winName stay null, and equals
        // and hashCode treat null as a distinct value.
        JSONObject winInfoObj = jsonObject.optJSONObject("win_info");
        if (winInfoObj != null) {
            msg.award = winInfoObj.optString("award");
            msg.issue = winInfoObj.optString("issue");
            msg.score = winInfoObj.optString("score");
            msg.winName = winInfoObj.optString("name");
        }
        msg.keyName = jsonObject.optString("key_name");

        // This lookup is keyed by msgId, so it must run after msgId is read.
        msg.praised = PraiseUtil.isPraised(msg.msgId);
        // content cannot be null here because optString fell back to "". Blank text such as "   "
        // is replaced by "...".
        if (TextUtils.isEmpty(msg.content.trim())) msg.content = "...";
        msg.prediction = LivePrediction.fromJson(jsonObject.optJSONObject("predict_data"));
        if (msg.user != null) {
            // A user id of exactly 1 sets isMaster; a missing user leaves it false.
            msg.isMaster = msg.user.getId() == 1;
        }
        // Empty entries are skipped, so ["a", "", "b"] yields two images. If getString throws
        // partway through, the images already added are kept and the message is still returned.
        try {
            JSONArray images = jsonObject.optJSONArray("images");
            if (images != null && images.length() > 0) {
                for (int i = 0; i < images.length(); ++i) {
                    String temp = images.getString(i);
                    if (!TextUtils.isEmpty(temp)) {
                        msg.images.add(temp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || LiveMsg.class != o.getClass()) return false;

        LiveMsg liveMsg = (LiveMsg) o;

        if (type != liveMsg.type) return false;
        if (user != null ? !user.equals(liveMsg.user) : liveMsg.user != null) return false;
        if (content != null ? !content.equals(liveMsg.content) : liveMsg.content != null)
            return false;
        if (award != null ? !award.equals(liveMsg.award) : liveMsg.award != null) return false;
        if (score != null ? !score.equals(liveMsg.score) : liveMsg.score != null) return false;
        if (issue != null ? !issue.equals(liveMsg.issue) : liveMsg.issue != null) return false;
        return winName != null ? winName.equals(liveMsg.winName) : liveMsg.winName == null;
    }

    @Override
    public int hashCode() {
        // Built from the same seven fields as equals, so equal messages hash alike. Both methods
        // must change together.
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (award != null ? award.hashCode() : 0);
        result = 31 * result + (score != null ? score.hashCode() : 0);
        result = 31 * result + (issue != null ? issue.hashCode() : 0);
        result = 31 * result + (winName != null ? winName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout and must match the read order in LiveMsg(Parcel)
        // one for one.
        dest.writeString(this.msgId);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.content);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.upTime);
        dest.writeStringList(this.images);
        dest.writeParcelable(this.prediction, flags);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.thumbUpCount);
        dest.writeInt(this.shareCount);
        dest.writeInt(this.sort);
        dest.writeInt(this.state);
        dest.writeString(this.topicId);
        dest.writeInt(this.type);
        // Each boolean is written as one byte, 1 or 0. The constructor reads any nonzero byte as
        // true.
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.praised ? (byte) 1 : (byte) 0);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        // Written as a typed list of UserInfo and read back with
        // createTypedArrayList(UserInfo.CREATOR).
        dest.writeTypedList(this.mentionedUsers);
        dest.writeString(this.deviceInfo);
        dest.writeByte(this.isMaster ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.position, flags);
        dest.writeByte(this.needRequest ? (byte) 1 : (byte) 0);
        dest.writeString(this.keyName);
        dest.writeString(this.award);
        dest.writeString(this.score);
        dest.writeString(this.issue);
        dest.writeString(this.winName);
        dest.writeInt(this.isCheck);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraA);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraB);
        dest.writeString(this.extraC);
        dest.writeInt(this.sourceCode);
        dest.writeString(this.lotteryKey);
        dest.writeInt(this.displayMode);
        dest.writeByte(this.pending ? (byte) 1 : (byte) 0);
        dest.writeString(this.linkName);
        dest.writeString(this.linkUrl);
        dest.writeString(this.linkOpenType);
    }

    /**
     * Android finds this factory through the static field named CREATOR, so that name cannot
     * change.
     */
    public static final Parcelable.Creator<LiveMsg> CREATOR = new Parcelable.Creator<LiveMsg>() {
        public LiveMsg createFromParcel(Parcel source) {
            return new LiveMsg(source);
        }

        public LiveMsg[] newArray(int size) {
            return new LiveMsg[size];
        }
    };

    /**
     * Fields keep their declared defaults. fromJson starts from this constructor.
     */
    public LiveMsg() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any shift in order misreads
     * every later field.
     */
    protected LiveMsg(Parcel in) {
        this.msgId = in.readString();
        // Nested parcelables are read with their own class's loader so that they can be
        // instantiated.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.content = in.readString();
        this.publishTime = in.readLong();
        this.upTime = in.readLong();
        this.images = in.createStringArrayList();
        this.prediction = in.readParcelable(LivePrediction.class.getClassLoader());
        this.commentCount = in.readInt();
        this.thumbUpCount = in.readInt();
        this.shareCount = in.readInt();
        this.sort = in.readInt();
        this.state = in.readInt();
        this.topicId = in.readString();
        this.type = in.readInt();
        this.hidden = in.readByte() != 0;
        this.pinned = in.readByte() != 0;
        this.praised = in.readByte() != 0;
        this.liked = in.readByte() != 0;
        this.mentionedUsers = in.createTypedArrayList(UserInfo.CREATOR);
        this.deviceInfo = in.readString();
        this.isMaster = in.readByte() != 0;
        this.position = in.readParcelable(LivePosition.class.getClassLoader());
        this.needRequest = in.readByte() != 0;
        this.keyName = in.readString();
        this.award = in.readString();
        this.score = in.readString();
        this.issue = in.readString();
        this.winName = in.readString();
        this.isCheck = in.readInt();
        this.checked = in.readByte() != 0;
        this.extraA = in.readString();
        this.deleted = in.readByte() != 0;
        this.extraB = in.readString();
        this.extraC = in.readString();
        this.sourceCode = in.readInt();
        this.lotteryKey = in.readString();
        this.displayMode = in.readInt();
        this.pending = in.readByte() != 0;
        this.linkName = in.readString();
        this.linkUrl = in.readString();
        this.linkOpenType = in.readString();
    }
}
