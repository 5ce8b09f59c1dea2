/*
 * Represents the logged-in account, holding flat fields plus nested info, profile, id-number, VIP
 * and ad records. The current session lives in the static sCurrentUserLogin. Login data arrives in
 * two ways: parse reads server JSON, and tryLoginUser restores from the "config" SharedPreferences
 * that saveLoginInfo writes. Both set a "sid" session cookie for the API URL. logOut clears that
 * preferences file, the static user and every cookie. The Parcelable methods carry the flat fields
 * and nested objects across components.
 */
package com.pelmebex.core.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.net.ApiUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {
    /**
     * Null means logged out. In this class, only tryLoginUser sets it and only logOut clears it.
     */
    public static User sCurrentUserLogin;

    public String id = "";
    public String name = "";
    public String token = "";
    public String icon = "";
    public String sessionId = "";
    public boolean hasPassword = false;

    public int state;
    public boolean hasAttend = false;

    private UserInfo userInfo;
    private UserProfile userProfile;
    private UserIdno userIdno;
    private UserVIP userVIP;
    private UserAdInfo userAdInfo;

    public static User getCurrentUser() {
        return sCurrentUserLogin;
    }

    public static boolean isCurrentUserLogin() {
        return sCurrentUserLogin != null;
    }

    public static void logOut(Context context) {
        // Analytics calls run only when a user is logged in. The preference and cookie clearing
        // below runs in every case.
        if(sCurrentUserLogin != null){
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            analyticsManager.onProfileSignChanged(sCurrentUserLogin.id,false);
            analyticsManager.trackEvent("DengChu");
            analyticsManager.updateCommonProperties(context, null);
        }

        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() removes every key in the "config" file, including the stored state that parse
        // would otherwise reuse.
        editor.clear();
        editor.commit();
        sCurrentUserLogin = null;
        // Removes all WebView cookies, not just the sid cookie set at login.
        CookieManager.getInstance().removeAllCookie();
    }

    public User(){

    }

    public static User parse(JSONObject json) throws JSONException {
        User user = new User();
        // optJSONObject returns null when a key is absent, so each nested parse method can receive
        // null. UserAdInfo.parseFromJson returns a default instance in that case.
        UserProfile userProfile = UserProfile.parse(json.optJSONObject("profile"));
        UserInfo info = UserInfo.parse(json.optJSONObject("user"));
        UserIdno idno =UserIdno.parse( json.optJSONObject("id_no"));
        UserVIP vip = UserVIP.parse(json.optJSONObject("vip"));
        UserAdInfo adInfo = UserAdInfo.parseFromJson(json.optJSONObject("ad_cancel_info"));
        user.userVIP = vip;
        user.userIdno = idno;
        user.userProfile = userProfile;
        user.userInfo = info;
        user.userAdInfo = adInfo;
        user.sessionId = json.optString("sid");
        Context context = DoubleBallApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        if(json.optJSONObject("user")!=null){
            // A state already saved in preferences wins over the server value. Example: a saved
            // state of 3 gives user.state 3 whatever the JSON says. With nothing saved, the JSON
            // "state" is used, and it defaults to 1 when that key is missing. Without a "user"
            // object, state stays 0.
            int state = sp.getInt("state", -1);
            if(-1 != state){
                user.state = state;
            }else {
                user.state = json.optJSONObject("user").optInt("state", 1);
            }
        }
        user.token = json.optString("token");
        user.hasPassword = json.optBoolean("has_password");
        user.icon = info.getIcon();
        user.name = info.getName();
        user.id = String.valueOf(info.getId());
        user.hasAttend = json.optBoolean("attend",false);
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie is scoped to the URL that buildApiUrl returns for a single empty segment.
        // parse does not set sCurrentUserLogin; the caller must keep the returned user.
        String url = ApiUrlBuilder.getInstance().buildApiUrl(new String[]{""});
        String cookieStr = "sid=" + user.sessionId;
        cookieManager.setCookie(url, cookieStr);
        return user;
    }

    /**
     * Writes the keys that tryLoginUser reads back. userInfo, userProfile and userAdInfo are all
     * dereferenced, so the user must have all three, as parse and tryLoginUser provide.
     */
    public static void saveLoginInfo(Context context, User user) {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", user.userInfo.getName());
        editor.putString("icon", user.userInfo.getIcon());
        editor.putString("id", String.valueOf(user.userInfo.getId()));
        editor.putInt("v_tag",user.userInfo.getVTag());
        editor.putString("phone", user.userProfile.getPhone());
        editor.putString("sid", user.sessionId);
        editor.putInt("state", user.state);
        editor.putString("token", user.token);
        editor.putBoolean("haspass", user.hasPassword);
        editor.putBoolean("canremove", user.userAdInfo.canRemove);
        editor.putLong("expiretime", user.userAdInfo.expireTime);
        editor.commit();
    }

    public UserAdInfo getUserAdInfo(){
        return userAdInfo;
    }

    public UserIdno getUserIdno() {
        return userIdno;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public UserVIP getUserVIP() {

        return userVIP;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", icon='" + icon + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", hasPassword=" + hasPassword +
                ", userInfo=" + userInfo +
                ", userProfile=" + userProfile +
                ", userAdInfo=" + userAdInfo +
                '}';
    }

    /**
     * 当前自动登录
     * @param context
     * @return
     */

    public static User tryLoginUser(Context context) {

        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        User user = null;
        String id = sp.getString( "id", null);
        String sessionId = sp.getString("sid", null);
        // Both a stored id and a stored sid are required. If either is empty, this returns null
        // and leaves sCurrentUserLogin unchanged.
        if(!(TextUtils.isEmpty(id) || TextUtils.isEmpty(sessionId))){
            user = new User();

            // saveLoginInfo never writes fans_count, user_id, description, follow_count, label,
            // ups, create_time, isFollowed or isUpped. These come back as their defaults unless
            // other code stores them.
            UserProfile userProfile = new UserProfile(sp.getInt("fans_count", 0),sp.getInt("user_id", 0),sp.getString("description", ""),sp.getInt("follow_count",0),
                    sp.getString("label", ""),sp.getString("phone", ""),sp.getInt("ups",0));
            // Integer.parseInt throws NumberFormatException if the stored id is not a decimal int.
            UserInfo userInfo = new UserInfo(sp.getInt("v_tag", 0),sp.getLong("create_time", 0),Integer.parseInt(sp.getString("id", "0")),sp.getString("icon", ""),
                    sp.getString("name", ""),sp.getBoolean("isFollowed",false),sp.getBoolean("isUpped",false));
            UserAdInfo userAdInfo = new UserAdInfo();
            userAdInfo.canRemove = sp.getBoolean("canremove",false);
            userAdInfo.expireTime = sp.getLong("expiretime", 0);

            user.userAdInfo = userAdInfo;
            user.userProfile = userProfile;
            user.userInfo = userInfo;
            user.icon = userInfo.getIcon();
            user.name = userInfo.getName();
            user.id = String.valueOf(userInfo.getId());

            user.sessionId = sp.getString("sid", "");
            user.state = sp.getInt("state", 1);
            user.token = sp.getString("token", "");
            user.hasPassword = sp.getBoolean("haspass", false);

            // Unlike parse, this makes the restored user the current one before setting its
            // cookie. userIdno and userVIP stay null on this path.
            sCurrentUserLogin = user;

            CookieManager cookieManager = CookieManager.getInstance();
            String url = ApiUrlBuilder.getInstance().buildApiUrl(new String[]{""});
            String cookieStr = "sid=" + user.sessionId ;
            cookieManager.setCookie(url, cookieStr);

        }


        return user;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field.
        // Nested objects that are null, such as userIdno after tryLoginUser, are written as null
        // markers.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.token);
        dest.writeString(this.icon);
        dest.writeString(this.sessionId);
        dest.writeInt(this.state);
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasAttend ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.userProfile, flags);
        dest.writeParcelable(this.userIdno, flags);
        dest.writeParcelable(this.userVIP, flags);
        dest.writeParcelable(this.userAdInfo, flags);
    }

    protected User(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.token = in.readString();
        this.icon = in.readString();
        this.sessionId = in.readString();
        this.state = in.readInt();
        this.hasPassword = in.readByte() != 0;
        this.hasAttend = in.readByte() != 0;
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.userProfile = in.readParcelable(UserProfile.class.getClassLoader());
        this.userIdno = in.readParcelable(UserIdno.class.getClassLoader());
        this.userVIP = in.readParcelable(UserVIP.class.getClassLoader());
        this.userAdInfo = in.readParcelable(UserAdInfo.class.getClassLoader());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    /**
     * Fills only id, name and icon from the follower_ keys. A null object, or missing keys, give
     * empty strings, and the nested records stay null.
     */
    public static User parseFromMyFans(JSONObject info) {
        User user = new User();
        if (info == null) {
            return user;
        }
        user.id = info.optString("follower_id", "");
        user.name = info.optString("follower_name", "");
        user.icon = info.optString("follower_icon", "");
        return user;
    }
    /**
     * The id comes from user_id, while name and icon use the followed_ prefix.
     */
    public static User parseFromMyLikes(JSONObject info) {
        User user = new User();
        if (info == null) {
            return user;
        }
        user.id = info.optString("user_id", "");
        user.name = info.optString("followed_name", "");
        user.icon = info.optString("followed_icon", "");
        return user;
    }
}
