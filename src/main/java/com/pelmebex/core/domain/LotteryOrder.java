/*
 * Serializable record of one lottery order: order number, content, multiple, play type and a
 * string timestamp, plus status, amount, prize and result fields set after construction. Every
 * field has a default, so a bare instance has empty strings, multiple 1, issueCount 1 and status
 * -1.
 */
package com.pelmebex.core.domain;

import java.io.Serializable;

public class LotteryOrder implements Serializable{
    public LotteryOrder() {
    }

    /**
     * Copies only the order number, content, multiple and play type; orderTime gets a fresh stamp,
     * and status, prize, remark and the other fields keep their defaults.
     */
    public LotteryOrder(LotteryOrder other) {
        this.orderNo = other.orderNo;
        this.content = other.content;
        this.multiple = other.multiple;
        this.playType = other.playType;
        this.orderTime = "" + System.currentTimeMillis();
    }

    public LotteryOrder(String orderNo, String content, int multiple, String playType) {
        this.orderNo = orderNo;
        this.content = content;
        this.multiple = multiple;
        this.playType = playType;
        this.orderTime = "" + System.currentTimeMillis();
    }

    public LotteryOrder(String orderNo, String content, int multiple, String playType, int money) {
        this.orderNo = orderNo;
        this.content = content;
        this.multiple = multiple;
        this.playType = playType;
        this.orderTime = "" + System.currentTimeMillis();

        // The money argument is stored as bonusLevel.
        this.bonusLevel = money;
    }

    /**
     * 订单状态码
     */
    public int status = -1;
    public String orderNo = "";
    public String content = "";
    public String note = "";
    public int multiple = 1;
    public int amount = 0;
    public int bonusLevel = 0;
    public String playType = "";
    public String orderTime = "";
    public int issueCount = 1;
    public String prize = "";
    public String winNumbers = "";
    public String remark = "";
    public boolean finished = false;
}
