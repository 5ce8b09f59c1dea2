/*
 * Holds one transaction: an amount, remark, status, count and creation time, the user involved,
 * and an AccountDetail carrying a name, level and owner. Values go in through setters and come out
 * through getters. The ignore methods on both classes take a value and keep none of it, so nothing
 * they receive can be read back.
 */
package com.pelmebex.common.model;

import com.pelmebex.core.domain.UserInfo;

public class UserTransaction {

    /**
     * The account view nested in a transaction. Only its name, level and owner are stored.
     */
    public static class AccountDetail {
        private String name;
        private int level;
        private UserInfo owner;

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public UserInfo getOwner() {
            return owner;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOwner(UserInfo owner) {
            this.owner = owner;
        }

        public void ignoreRank(int userRank) {
        }

        public void ignoreTime(long createTime) {
        }

        public void ignoreCount(int winCount) {
        }

        public void ignoreFlag(int isInit) {
        }

        public void ignoreSlot(int availableCash) {
        }
    }

    private int amount;
    private String remark;
    private int status;
    private UserInfo user;
    private AccountDetail detail;
    /**
     * Stored and returned unchanged as a long; this class applies no unit or conversion to it.
     */
    private long createTime;
    private int count;

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AccountDetail getDetail() {
        return detail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setDetail(AccountDetail detail) {
        this.detail = detail;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * It shares its name with AccountDetail.ignoreCount, but neither method touches count; only
     * setCount changes it.
     */
    public void ignoreCount(int availableCash) {
    }

    public void ignoreFlag(int cash) {
    }
}
