/*
 * Models a saved filter for one lottery: its name, key, save title, exclude flag, creation time,
 * position, type and a list of conditions, where each condition is a key, a name and a list of
 * string values. Conditions travel as a JSON array of {key, name, data} objects: conditionsToJson
 * writes the current list, and parseConditions builds a new list from such text without storing
 * it. The entry and each condition are Parcelable, and each writeToParcel must write its fields in
 * the same order that its CREATOR reads them back.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterConditionEntry implements Parcelable {
    String filterName;//筛选名称
    String filterKey;//筛选key
    String saveTitle; // 保存时使用的标题
    int isExclude;//是否排除
    long createTime;
    String lotteryKey;//彩种唯一标识
    int position;
    int type;
    ArrayList<FilterConditionContent> filterConditions;

    /**
     * A single condition. Its data stays null when parseConditions finds the JSON "data" array
     * missing or empty.
     */
    public static class FilterConditionContent implements  Parcelable{
        public String key;
        public String name;
        public ArrayList<String> data;

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "FilterConditionContent{" +
                    "key='" + key + '\'' +
                    ", name='" + name + '\'' +
                    ", data=" + data +
                    '}';
        }

        public FilterConditionContent() {
        }

        public ArrayList<String> getData() {
            return data;
        }

        /**
         * Rebuilds a condition by reading key, name and then the string list, in the order
         * writeToParcel writes them. Data is always set to a new list filled by readStringList.
         */
        public static final Creator<FilterConditionContent> CREATOR = new Creator<FilterConditionContent>() {
            @Override
            public FilterConditionContent createFromParcel(Parcel in) {
                FilterConditionContent content = new FilterConditionContent();
                content.setKey(in.readString());
                content.setName(in.readString());
                ArrayList<String> data = new ArrayList<>();
                in.readStringList(data);
                content.setData(data);
                return content;
            }

            @Override
            public FilterConditionContent[] newArray(int size) {
                return new FilterConditionContent[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order key, name, data must stay the same as in CREATOR.createFromParcel above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(name);
            dest.writeStringList(data);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setData(ArrayList<String> data) {
            this.data = data;
        }
    }

    /**
     * Parses JSON array text into new condition objects and returns them, leaving this entry's
     * filterConditions unchanged. It throws JSONException when the text is not an array or an
     * element is not an object, e.g. for "" or "{}".
     */
    public ArrayList<FilterConditionContent> parseConditions(String conditionsJson) throws JSONException {
        ArrayList<FilterConditionContent> contents = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(conditionsJson);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            if (object != null) {
                FilterConditionContent content = new FilterConditionContent();
                // optString gives "" for a missing name or key, so neither field ends up null
                // here.
                content.setName(object.optString("name"));
                content.setKey(object.optString("key"));
                JSONArray array = object.optJSONArray("data");
                // An empty or missing "data" array leaves the condition's data null rather than an
                // empty list. For example, [{"key":"a","name":"b","data":[]}] yields one condition
                // with null data.
                if (array != null && array.length() > 0) {
                    ArrayList<String> data = new ArrayList<>();
                    for (int j = 0; j < array.length(); j++) {
                        // optString turns each element into text, so the number 3 becomes "3".
                        data.add(array.optString(j));
                    }
                    content.setData(data);
                }

                contents.add(content);
            }
        }

        return contents;
    }

    /**
     * Serializes filterConditions into the same JSON shape that parseConditions reads. It returns
     * "" rather than "[]" when the list is null, and "[]" when the list is empty.
     */
    public String conditionsToJson() throws JSONException {
        if (filterConditions == null) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < filterConditions.size(); i++) {
            FilterConditionContent content = filterConditions.get(i);
            JSONObject item = new JSONObject();
            // JSONObject.put drops a key whose value is null, so a null key or name is omitted
            // here and comes back as "" from parseConditions.
            item.put("key", content.getKey());
            item.put("name", content.getName());
            // Null or empty data omits the "data" key, which parseConditions then reads back as
            // null data.
            if (content.getData() != null && content.getData().size() > 0) {
                JSONArray array = new JSONArray();
                for (int j = 0; j < content.getData().size(); j++) {
                    array.put(content.getData().get(j));
                }
                item.put("data", array);
            }
            jsonArray.put(item);
        }

        return jsonArray.toString();
    }

    public ArrayList<FilterConditionContent> getFilterConditions() {
        return filterConditions;
    }

    public FilterConditionEntry() {}

    public String getFilterKey() {
        return filterKey;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the exclude flag as the stored int. Its setter is named setExclude.
     */
    public int isExclude() {
        return isExclude;
    }

    /**
     * Reads type first, then filterName, filterKey, saveTitle, the exclude flag, createTime,
     * lotteryKey, position and finally the typed list of conditions. This is exactly the order
     * writeToParcel writes them, and any change on one side must be made on the other.
     */
    public static final Creator<FilterConditionEntry> CREATOR = new Creator<FilterConditionEntry>() {
        @Override
        public FilterConditionEntry createFromParcel(Parcel in) {
            FilterConditionEntry entry = new FilterConditionEntry();
            entry.setType(in.readInt());
            entry.setFilterName(in.readString());
            entry.setFilterKey(in.readString());
            entry.setSaveTitle(in.readString());
            entry.setExclude(in.readInt());
            entry.setCreateTime(in.readLong());
            entry.setLotteryKey(in.readString());
            entry.setPosition(in.readInt());
            // After unparceling, filterConditions is always a new list; each element is built by
            // FilterConditionContent.CREATOR.
            ArrayList<FilterConditionContent> contents = new ArrayList<>();
            in.readTypedList(contents, FilterConditionContent.CREATOR);
            entry.setFilterConditions(contents);
            return entry;
        }

        @Override
        public FilterConditionEntry[] newArray(int size) {
            return new FilterConditionEntry[size];
        }
    };

    public String getLotteryKey() {
        return lotteryKey;
    }

    public String getSaveTitle() {
        return saveTitle;
    }

    @Override
    public String toString() {
        return "FilterConditionEntry{" +
                "filterName='" + filterName + '\'' +
                ", filterKey='" + filterKey + '\'' +
                ", saveTitle='" + saveTitle + '\'' +
                ", isExclude=" + isExclude +
                ", createTime=" + createTime +
                ", lotteryKey='" + lotteryKey + '\'' +
                ", position=" + position +
                ", filterConditions=" + filterConditions +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written first to match the first readInt in CREATOR.createFromParcel.
        dest.writeInt(type);
        dest.writeString(filterName);
        dest.writeString(filterKey);
        dest.writeString(saveTitle);
        dest.writeInt(isExclude);
        dest.writeLong(createTime);
        dest.writeString(lotteryKey);
        dest.writeInt(position);
        // Each condition is written through its own writeToParcel, so its field order is governed
        // by FilterConditionContent.
        dest.writeTypedList(filterConditions);
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setLotteryKey(String lotteryKey) {
        this.lotteryKey = lotteryKey;
    }

    public void setSaveTitle(String saveTitle) {
        this.saveTitle = saveTitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public void setFilterConditions(ArrayList<FilterConditionContent> filterConditions) {
        this.filterConditions = filterConditions;
    }

    public void setExclude(int isExclude) {
        this.isExclude = isExclude;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
