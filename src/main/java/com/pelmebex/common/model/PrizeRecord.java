/*
 * Groups a count with one PrizeDetail, whose description, win time, prize level, prize name and
 * draw number are set and read through accessors. PrizeDetail.setNote accepts a note but stores
 * nothing.
 */
package com.pelmebex.common.model;

public class PrizeRecord {
    private int count;
    private PrizeDetail detail;

    /**
     * A plain holder in which each field stays null, or 0 for prizeLevel, until its setter runs.
     */
    public static class PrizeDetail {
        private String description;
        private String winTime;
        /**
         * prizeLevel is the only int in the detail; the other four fields are strings.
         */
        private int prizeLevel;
        private String prizeName;
        private String drawNumber;

        public void setNote(String note) {
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getWinTime() {
            return winTime;
        }

        public String getDrawNumber() {
            return drawNumber;
        }

        public void setDrawNumber(String drawNumber) {
            this.drawNumber = drawNumber;
        }

        public int getPrizeLevel() {
            return prizeLevel;
        }

        public void setPrizeLevel(int prizeLevel) {
            this.prizeLevel = prizeLevel;
        }

        public void setWinTime(String winTime) {
            this.winTime = winTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }
    }

    public PrizeDetail getDetail() {
        return detail;
    }

    public int getCount() {
        return count;
    }

    public void setDetail(PrizeDetail detail) {
        this.detail = detail;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
