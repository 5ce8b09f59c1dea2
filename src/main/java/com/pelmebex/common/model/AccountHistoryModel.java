/*
 * Holds one account history entry: type, order number, amount, resulting balance, creation time,
 * status and level. It is filled through setters after the no-argument constructor and moved
 * between components as an Android Parcel. writeToParcel and the Parcel constructor must list the
 * fields in the same order.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountHistoryModel implements Parcelable {
    String type;
    String orderNo;
    double amount; // 本次操作的金额
    double balance;//本次操作后的余额
    long time;//创建时间

    /**
     * status and level have setters but no getters, so they can be set and carried through a
     * Parcel but not read back outside this package.
     */
    int status;
    int level;

    /**
     * All fields start at their defaults (null, 0 or 0.0) until the setters are called.
     */
    public AccountHistoryModel() {

    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is orderNo, type, amount, balance, time, status, level. The Parcel
        // constructor reads in exactly this order, so adding a field means changing both places at
        // the same position.
        dest.writeString(this.orderNo);
        dest.writeString(this.type);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.balance);

        dest.writeLong(time);

        dest.writeInt(status);
        dest.writeInt(level);
    }

    /**
     * Reached through CREATOR and rebuilds the object by reading fields in the order writeToParcel
     * wrote them.
     */
    protected AccountHistoryModel(Parcel in) {
        this.orderNo = in.readString();
        this.type = in.readString();
        this.amount = in.readDouble();
        this.balance = in.readDouble();

        this.time = in.readLong();

        this.status = in.readInt();
        this.level = in.readInt();
    }

    public static final Creator<AccountHistoryModel> CREATOR = new Creator<AccountHistoryModel>() {
        @Override
        public AccountHistoryModel createFromParcel(Parcel source) {
            return new AccountHistoryModel(source);
        }

        @Override
        public AccountHistoryModel[] newArray(int size) {
            return new AccountHistoryModel[size];
        }
    };

    public double getBalance() {
        return balance;
    }

    public double getAmount() {
        return amount;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
