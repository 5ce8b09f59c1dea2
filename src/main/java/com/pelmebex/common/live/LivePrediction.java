/*
 * Turns one JSON prediction record into a Parcelable model that carries header strings and flags,
 * a token list cut from the open_data draw string, and a list of rounds. Each round is one
 * PredictionData built from a row of the "data" array, with one PredictionItem per option of the
 * LotteryType that matches the record's type. fromJson and fromJsonWithTimestamp build rounds the
 * same way. Only fromJson reads totalCount, reward, open_time and the draw tokens, and only
 * fromJsonWithTimestamp stores a timestamp. Both return an instance marked invalid when the type
 * id has no LotteryType. writeToParcel and the Parcel constructor must keep one field order, and
 * they nest rounds and items through the CREATORs of those classes.
 */
package com.pelmebex.common.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.domain.LotteryType;
import com.pelmebex.core.domain.LotteryTypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivePrediction implements Parcelable {

    /**
     * A null container gives a plain empty instance that is not marked invalid. Missing keys fall
     * back to the defaults below: type "1", is_open "0", and zero for the numbers.
     */
    public static LivePrediction fromJson(JSONObject container) {
        if (container == null) return new LivePrediction();

        LivePrediction livePrediction = new LivePrediction();
        livePrediction.openData = container.optString("open_data", "");
        livePrediction.description = container.optString("des", "");
        livePrediction.issue = container.optString("issue", "");
        livePrediction.content = container.optString("content", "");
        livePrediction.lotteryKey = container.optString("lottery_key", "");
        // Any is_open value other than "0", for example "1", counts as open, and an absent key
        // counts as closed.
        livePrediction.isOpen = !container.optString("is_open", "0").equals("0");
        // trendable depends only on the lottery key, and the row loop below reads it to decide
        // each round's trendFlag.
        livePrediction.trendable = TrendUtil.isDigitCode(livePrediction.lotteryKey);
        livePrediction.type = container.optString("type", "1");
        // optInt and optLong give 0 when the key is absent or its value is not numeric.
        livePrediction.totalCount = container.optInt("totalCount");
        livePrediction.reward = container.optInt("reward");
        livePrediction.openTime = container.optLong("open_time", 0);

        LotteryType predictionType = LotteryTypes.findById(livePrediction.type);
        // The instance parsed so far is dropped and a new one with only invalid set is returned,
        // so callers must check invalid before they read any field.
        if (predictionType == null) return new LivePrediction(true);

        // The split is on the full-width colon "：", and only the text after the first colon is
        // read as draw numbers. open_data without that colon leaves tokens empty.
        String[] openDataTokens = livePrediction.openData.split("：");
        if (openDataTokens.length > 1) {
            // The split is on single spaces, so a double space produces an empty string that still
            // becomes a token.
            String[] openNumbers = openDataTokens[1].trim().split(" ");
            int redCount = openNumbers.length;

            // Types "1" and "2" treat the first six numbers as kind 1, and types "6" and "7" treat
            // the first five that way. For other types, redCount equals the count of numbers, so
            // every number is kind 1 and no "+" is added.
            if (livePrediction.type.equals("2") || livePrediction.type.equals("1")) {
                redCount = 6;
            } else if (livePrediction.type.equals("7") || livePrediction.type.equals("6")) {
                redCount = 5;
            }

            // Numbers beyond redCount follow a "+" separator token.
            for (int i = 0; i < openNumbers.length; i++) {
                if (i < redCount) {
                    livePrediction.tokens.add(new PredictionToken(1, openNumbers[i].trim()));
                } else {
                    // Only the first number past redCount triggers the "+". For example, type "1"
                    // with "01 02 03 04 05 06 07" yields six kind-1 tokens, a kind-0 "+" and a
                    // kind-2 "07". Six or fewer numbers yield no "+".
                    if (i == redCount) {
                        livePrediction.tokens.add(new PredictionToken(0, "+"));
                    }
                    livePrediction.tokens.add(new PredictionToken(2, openNumbers[i].trim()));
                }
            }
        }

        // hit_data is read at the same row i and column c as data. When hit_data is absent, every
        // hitValues list stays empty.
        JSONArray data = container.optJSONArray("data");
        JSONArray hit_data = container.optJSONArray("hit_data");
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                // A row that is not an array gives null and still adds a round whose items are
                // empty, so rounds stay index-aligned with data.
                JSONArray codesByRow = data.optJSONArray(i);
                PredictionData predictionData = new PredictionData();
                int hitCount = 0;
                boolean trendFlag = false;

                if (predictionType != null && predictionType.options != null && predictionType.options.size() > 0) {
                    for (int c = 0; c < predictionType.options.size(); c++) {
                        PredictionItem predictionItem = new PredictionItem();
                        if (predictionType.columnNames != null && predictionType.columnNames.size() > 0) {
                            // A non-empty columnNames must have at least as many entries as
                            // options, or get(c) throws.
                            predictionItem.label = predictionType.columnNames.get(c);
                        }
                        predictionItem.enabled = predictionType.options.get(c);

                        if (codesByRow != null && codesByRow.length() > c) {
                            String codes = codesByRow.optString(c, "");
                            if (!TextUtils.isEmpty(codes)) {
                                // Codes are split on commas without trimming, so "1, 2" stores "1"
                                // and " 2".
                                String[] codeTokens = codes.split(",");

                                // A round's trendFlag is set as soon as any column has codes, the
                                // lottery key is trendable and the type is not "9".
                                if (livePrediction.trendable && !"9".equals(livePrediction.type)) {
                                    trendFlag = true;
                                }

                                for (int d = 0; d < codeTokens.length; d++) {
                                    predictionItem.values.add(codeTokens[d]);
                                }
                            }
                        }

                        if (hit_data != null) {
                            JSONArray hitCodesByRow = hit_data.optJSONArray(i);
                            if (hitCodesByRow != null && hitCodesByRow.length() > c) {
                                String codes = hitCodesByRow.optString(c, "");
                                if (!TextUtils.isEmpty(codes)) {
                                    String[] codeTokens = codes.split(",");
                                    for (int d = 0; d < codeTokens.length; d++) {
                                        predictionItem.hitValues.add(codeTokens[d]);
                                    }
                                }
                            }
                        }

                        // hitCount counts predicted values rather than hit values. For example,
                        // columns "1,2" and "3" give 3.
                        hitCount += predictionItem.values.size();
                        predictionData.items.add(predictionItem);
                    }
                }

                predictionData.hitCount = hitCount;
                predictionData.trendFlag = trendFlag;
                livePrediction.rounds.add(predictionData);
            }
        }

        return livePrediction;
    }

    /**
     * Variant that also stores the caller's timestamp. It does not read totalCount, reward,
     * open_time or open_data tokens. An unknown type returns a fresh invalid instance, as in
     * fromJson.
     */
    public static LivePrediction fromJsonWithTimestamp(JSONObject container, long timestamp) {
        if (container == null) return new LivePrediction();

        LivePrediction livePrediction = new LivePrediction();
        livePrediction.openData = container.optString("open_data", "");
        livePrediction.description = container.optString("des", "");
        livePrediction.issue = container.optString("issue", "");
        livePrediction.content = container.optString("content", "");
        livePrediction.lotteryKey = container.optString("lottery_key", "");
        livePrediction.isOpen = !container.optString("is_open", "0").equals("0");
        livePrediction.trendable = TrendUtil.isDigitCode(livePrediction.lotteryKey);
        livePrediction.type = container.optString("type", "1");
        // The timestamp is stored exactly as passed, while fromJson leaves it at 0.
        livePrediction.timestamp = timestamp;

        LotteryType predictionType = LotteryTypes.findById(livePrediction.type);
        if (predictionType == null) return new LivePrediction(true);

        JSONArray data = container.optJSONArray("data");
        JSONArray hit_data = container.optJSONArray("hit_data");
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONArray codesByRow = data.optJSONArray(i);
                PredictionData predictionData = new PredictionData();
                int hitCount = 0;
                boolean trendFlag = false;

                for (int c = 0; c < predictionType.options.size(); c++) {
                    PredictionItem predictionItem = new PredictionItem();
                    if (predictionType.columnNames != null && predictionType.columnNames.size() > 0) {
                        predictionItem.label = predictionType.columnNames.get(c);
                    }
                    predictionItem.enabled = predictionType.options.get(c);

                    if (codesByRow != null && codesByRow.length() > c) {
                        String codes = codesByRow.optString(c, "");
                        if (!TextUtils.isEmpty(codes)) {
                            String[] codeTokens = codes.split(",");

                            // In this variant, type "4" is the one excluded from the trend flag,
                            // not "9".
                            if (livePrediction.trendable && !"4".equals(livePrediction.type)) {
                                trendFlag = true;
                            }

                            for (int d = 0; d < codeTokens.length; d++) {
                                predictionItem.values.add(codeTokens[d]);
                            }
                        }
                    }

                    if (hit_data != null) {
                        JSONArray hitCodesByRow = hit_data.optJSONArray(i);
                        if (hitCodesByRow != null && hitCodesByRow.length() > c) {
                            String codes = hitCodesByRow.optString(c, "");
                            if (!TextUtils.isEmpty(codes)) {
                                String[] codeTokens = codes.split(",");
                                for (int d = 0; d < codeTokens.length; d++) {
                                    predictionItem.hitValues.add(codeTokens[d]);
                                }
                            }
                        }
                    }

                    hitCount += predictionItem.values.size();
                    predictionData.items.add(predictionItem);
                }

                predictionData.hitCount = hitCount;
                predictionData.trendFlag = trendFlag;
                livePrediction.rounds.add(predictionData);
            }
        }

        return livePrediction;
    }

    public boolean isOpen = false;

    public String description = "";

    public String issue = "";

    public String lotteryKey = "";

    public String openData = "";

    public String content = "";

    /**
     * Holds one entry per element of the "data" array, in the same order.
     */
    public ArrayList<PredictionData> rounds = new ArrayList<>();

    public boolean trendable = false;

    public long openTime;

    public int reward;

    public int totalCount;

    /**
     * This is the LotteryTypes id string. It stays null on instances made by the public
     * constructors.
     */
    public String type;

    /**
     * Kind 1 marks main draw numbers, kind 0 the single "+" separator, and kind 2 the numbers
     * after it.
     */
    public ArrayList<PredictionToken> tokens = new ArrayList<>();

    /**
     * Only the LivePrediction(boolean) constructor sets this, and fromJson calls that constructor
     * for an unknown type.
     */
    public boolean invalid = false;

    public long timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in LivePrediction(Parcel) exactly, or
        // every later field is read from the wrong bytes.
        dest.writeByte((byte) (this.isOpen ? 1 : 0));
        dest.writeString(this.description);
        dest.writeString(this.issue);
        dest.writeString(this.lotteryKey);
        dest.writeString(this.openData);
        dest.writeString(this.content);
        dest.writeTypedList(this.rounds);
        dest.writeByte((byte) (this.trendable ? 1 : 0));
        dest.writeString(this.type);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.reward);
        dest.writeLong(this.openTime);
        dest.writeLong(this.timestamp);
        dest.writeByte((byte) (this.invalid ? 1 : 0));
        // Tokens are written as a count followed by kind/text pairs, which the Parcel constructor
        // reads back in that same shape.
        dest.writeInt(this.tokens.size());
        for (PredictionToken token : this.tokens) {
            dest.writeInt(token.kind);
            dest.writeString(token.text);
        }
    }

    public LivePrediction() {
    }

    protected LivePrediction(Parcel in) {
        this.isOpen = in.readByte() != 0;
        this.description = in.readString();
        this.issue = in.readString();
        this.lotteryKey = in.readString();
        this.openData = in.readString();
        this.content = in.readString();
        // PredictionData.CREATOR rebuilds each round, and that round in turn rebuilds its items
        // through PredictionItem.CREATOR.
        this.rounds = in.createTypedArrayList(PredictionData.CREATOR);
        this.trendable = in.readByte() != 0;
        this.type = in.readString();
        this.totalCount = in.readInt();
        this.reward = in.readInt();
        this.openTime = in.readLong();
        this.timestamp = in.readLong();
        this.invalid = in.readByte() != 0;
        int tokenCount = in.readInt();
        for (int i = 0; i < tokenCount; i++) {
            this.tokens.add(new PredictionToken(in.readInt(), in.readString()));
        }
    }

    public LivePrediction(boolean invalid) {
        this.invalid = invalid;
    }

    public static final Creator<LivePrediction> CREATOR = new Creator<LivePrediction>() {
        @Override
        public LivePrediction createFromParcel(Parcel source) {
            return new LivePrediction(source);
        }

        @Override
        public LivePrediction[] newArray(int size) {
            return new LivePrediction[size];
        }
    };

    /**
     * This class has no Parcelable support of its own, so LivePrediction writes its kind and text
     * by hand.
     */
    public static class PredictionToken {
        public PredictionToken(int kind, String text) {
            this.kind = kind;
            this.text = text;
        }

        public int kind;

        public String text;
    }
}
