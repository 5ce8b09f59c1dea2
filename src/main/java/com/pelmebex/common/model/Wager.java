/*
 * Holds a count and a WagerInfo with an int type, a title and a detail; the info is stored by
 * reference and stays null until setInfo, so readers must check it first.
 */
package com.pelmebex.common.model;

public class Wager {

    /**
     * Defaults to 0 until setCount is called, and negative values are accepted as given.
     */
    private int count;

    private WagerInfo info;


    public int getCount() {
        return count;
    }

    public WagerInfo getInfo() {
        return info;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInfo(WagerInfo info) {
        this.info = info;
    }

    public void setType(int type) {

    }

    public static class WagerInfo {
        private int type;
        private String title;
        private String detail;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
