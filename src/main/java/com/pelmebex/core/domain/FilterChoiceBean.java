/*
 * Records one filter choice as an int type, a nums string and a position; only type and nums have
 * getters, and position is read only by toString, which prints all three.
 */
package com.pelmebex.core.domain;

public class FilterChoiceBean {

    private int type;

    private String nums;

    private int position;

    public String getNums() {
        return nums;
    }

    public int getType() {
        return type;
    }



    @Override
    public String toString() {
        return "FilterChoiceBean{" +
                "type=" + type +
                ", nums='" + nums + '\'' +
                ", position=" + position +
                '}';
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
