package com.pelmebex.common.model;

import com.pelmebex.core.domain.UserInfo;

/**
 * One bought prediction: the expert (master), the lottery and issue, whether the draw is out and
 * whether the prediction won.
 */
public class BetRecord {
    private String masterId;
    private String issue;
    private String lotteryName;
    private String lotteryKey;
    private String openStatus;
    private int winState;
    private int money;
    private UserInfo master;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    public String getLotteryKey() {
        return lotteryKey;
    }

    public void setLotteryKey(String lotteryKey) {
        this.lotteryKey = lotteryKey;
    }

    /** "-1" while the draw is not out. */
    public String getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    /** 0 when the prediction did not win. */
    public int getWinState() {
        return winState;
    }

    public void setWinState(int winState) {
        this.winState = winState;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public UserInfo getMaster() {
        return master;
    }

    public void setMaster(UserInfo master) {
        this.master = master;
    }
}
