/*
 * Holds a list of tag strings and a list of Member entries, each pairing a UserInfo with an int
 * rank. Both lists and the user are stored by reference as given and stay null until set.
 */
package com.pelmebex.common.model;

import com.pelmebex.core.domain.UserInfo;

import java.util.List;

public class MemberList {

    private List<String> tags;

    private List<Member> members;

    public List<String> getTags() {
        return tags;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public void setTitle(String title) {

    }


    public static class Member {

        private UserInfo user;
        /**
         * Kept exactly as supplied; nothing here sorts members by rank or checks ranks for gaps or
         * duplicates.
         */
        private int rank;

        public void setUser(UserInfo user) {
            this.user = user;
        }

        public UserInfo getUser() {
            return user;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setName(String name) {

        }

        public void setAvatar(String avatar) {

        }

        public void setDescription(String description) {

        }
    }
}
