package com.pelmebex.common.model;

import com.pelmebex.core.domain.UserInfo;

/**
 * Plain holder for one bet: date, game name, issue, order number, numbers, multiple, money and the
 * owning user. No checks on range or format; money and multiple are plain ints.
 */
public class BetRecord {
    private String date;
    private String gameName;
    private String issue;
    private String orderNo;
    private String numbers;
    private int multiple;
    private int money;
    private UserInfo user;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getGameName() {
        return gameName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDate() {
        return date;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIssue() {
        return issue;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public int getMoney() {
        return money;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
