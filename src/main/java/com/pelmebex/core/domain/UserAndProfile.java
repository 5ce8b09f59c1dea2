/*
 * Pairs a UserInfo with a UserProfile, both stored as the constructor receives them.
 */
package com.pelmebex.core.domain;

public class UserAndProfile {

    public UserInfo userInfo;
    public UserProfile userProfile;

    public UserAndProfile(UserInfo userInfo, UserProfile userProfile) {
        this.userInfo = userInfo;
        this.userProfile = userProfile;
    }
}
