/*
 * Holds a user's identity, relationship flags, per-game prices and level progress. An instance is
 * built from JSON by parse or from a Parcel through CREATOR. parse reads flat keys plus a nested
 * "user_level" object. writeToParcel and the Parcel constructor must list the sixteen fields in
 * the same order and types for a round trip to work. equals and hashCode use only id, icon and
 * name, so two instances that differ only in flags or prices compare equal.
 */
package com.pelmebex.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用户的基本信息
 */
public class UserInfo implements Parcelable {

    /**
     * Compares only id, icon and name, and handles null for the two strings. A subclass instance
     * never equals a UserInfo, because the classes must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserInfo.class != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        if (id != userInfo.id) return false;
        if (icon != null ? !icon.equals(userInfo.icon) : userInfo.icon != null) return false;
        return name != null ? name.equals(userInfo.name) : userInfo.name == null;

    }

    @Override
    public String toString() {
        // Prints the first eight fields; the prices and level fields are omitted.
        return "UserInfo{" +
                "v_tag=" + vTag +
                ", create_time=" + createTime +
                ", id=" + id +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", isFollowed=" + followed +
                ", isUpped=" + upped +
                ", isMaster=" + master +
                '}';
    }

    private int vTag;
    private long createTime;
    private int id;


    /**
     * Uses the same three fields as equals, so equal instances hash alike. For example, id 7 with
     * both strings null gives 31*(31*7+0)+0 = 6727.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * optString gives "" rather than null when a key is absent, so icon and name are null only
     * when set that way through a constructor or setter.
     */
    private String icon;
    private String name;
    /**
     * 用户是否已被关注
     */
    private boolean followed;

    /**
     * 用户是否已被点赞
     */
    private boolean upped;


    /**
     * 用户是否是大神
     */
    private boolean master;
    /**
     * 双色球价格
     */
    private int shuangseqiuPrice;
    /**
     * 大乐透价格
     */
    private int daletouPrice;
    /**
     * 福彩3D价格
     */
    private int fucai3dPrice;

    /**
     * 排列3价格
     */
    private int pailie3Price;
    /**
     * 七乐彩价格
     */
    private int qilecaiPrice;

    private int userLevel;
    private int upExp;
    private int nowExp;

    /**
     * Returns null for a null object, which parseMasters relies on to drop entries. Absent keys
     * fall back to 0, false or "" through the opt getters.
     */
    public static UserInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo u = new UserInfo();

        u.vTag = json.optInt("v_tag");
        u.createTime = json.optLong("create_time");
        u.id = json.optInt("id");
        u.icon = json.optString("icon");
        u.name = json.optString("name");
        // is_followed and is_upped are read as booleans; optBoolean also accepts the strings
        // "true" and "false".
        u.followed = json.optBoolean("is_followed");
        u.upped = json.optBoolean("is_upped");
        // is_master arrives as an int, so any nonzero value, such as 1 or 2, counts as master.
        u.master = json.optInt("is_master") != 0;
        u.shuangseqiuPrice = json.optInt("shuangseqiu_price");
        u.daletouPrice = json.optInt("daletou_price");
        u.fucai3dPrice = json.optInt("fucai3d_price");
        u.pailie3Price = json.optInt("pailie3_price");
        u.qilecaiPrice = json.optInt("qilecai_price");
        // The level fields are nested; without a "user_level" object, all three are set to 0
        // explicitly.
        JSONObject levelObj = json.optJSONObject("user_level");
        if (levelObj != null) {
            u.userLevel = levelObj.optInt("user_level");
            u.upExp = levelObj.optInt("up_exp");
            u.nowExp = levelObj.optInt("now_exp");
        } else {
            u.userLevel = 0;
            u.upExp = 0;
            u.nowExp = 0;
        }
        return u;
    }

    public int getFucai3dPrice() {
        return fucai3dPrice;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPailie3Price() {
        return pailie3Price;
    }

    public int getQilecaiPrice() {
        return qilecaiPrice;
    }

    public int getShuangseqiuPrice() {
        return shuangseqiuPrice;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getVTag() {
        return vTag;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isMaster() {
        return master;
    }

    /**
     * Full constructor covering all sixteen fields, in parcel order.
     */
    public UserInfo(int vTag, long createTime, int id, String icon, String name, boolean followed, boolean upped, boolean master, int shuangseqiuPrice, int daletouPrice, int fucai3dPrice, int pailie3Price, int qilecaiPrice, int userLevel, int upExp, int nowExp) {
        this.vTag = vTag;
        this.createTime = createTime;
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.followed = followed;
        this.upped = upped;
        this.master = master;
        this.shuangseqiuPrice = shuangseqiuPrice;
        this.daletouPrice = daletouPrice;
        this.fucai3dPrice = fucai3dPrice;
        this.pailie3Price = pailie3Price;
        this.qilecaiPrice = qilecaiPrice;
        this.userLevel = userLevel;
        this.upExp = upExp;
        this.nowExp = nowExp;
    }

    public int getDaletouPrice() {
        return daletouPrice;
    }

    /**
     * Short constructor; master, the prices and the level fields keep their defaults of false and
     * 0.
     */
    public UserInfo(int vTag, long createTime, int id, String icon, String name, boolean followed, boolean upped) {
        this.vTag = vTag;
        this.createTime = createTime;
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.followed = followed;
        this.upped = upped;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Changing id, icon or name changes equals and hashCode, so set them before an instance is
     * stored in a hash-based set or used as a map key, not after.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }


    public UserInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each boolean travels as one
     * byte, and nonzero means true.
     */
    protected UserInfo(Parcel in) {
        vTag = in.readInt();
        createTime = in.readLong();
        id = in.readInt();
        icon = in.readString();
        name = in.readString();
        followed = in.readByte() != 0;
        upped = in.readByte() != 0;
        master = in.readByte() != 0;
        shuangseqiuPrice = in.readInt();
        daletouPrice = in.readInt();
        fucai3dPrice = in.readInt();
        pailie3Price = in.readInt();
        qilecaiPrice = in.readInt();
        userLevel = in.readInt();
        upExp = in.readInt();
        nowExp = in.readInt();
    }

    /**
     * Required by Parcelable so that Android can recreate instances and arrays from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the Parcel constructor, so a new field must be
        // added at the same position in both.
        dest.writeInt(vTag);
        dest.writeLong(createTime);
        dest.writeInt(id);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeByte((byte) (upped ? 1 : 0));
        dest.writeByte((byte) (master ? 1 : 0));
        dest.writeInt(shuangseqiuPrice);
        dest.writeInt(daletouPrice);
        dest.writeInt(fucai3dPrice);
        dest.writeInt(pailie3Price);
        dest.writeInt(qilecaiPrice);
        dest.writeInt(userLevel);
        dest.writeInt(upExp);
        dest.writeInt(nowExp);
    }
}
