/*
 * Pairs an int level with a TierInfo that holds points, title, subtitle, icon and color. Level and
 * info are set independently, so nothing here checks that the points fit the level.
 */
package com.pelmebex.common.model;

public class Tier {

    /**
     * Null until setInfo is called, so callers of getInfo must check it before reading its fields.
     */
    private TierInfo info;
    private int level;

    public TierInfo getInfo() {
        return info;
    }

    public int getLevel() {
        return level;
    }

    public void setInfo(TierInfo info) {
        this.info = info;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static class TierInfo {

        /**
         * An int that defaults to 0 until setPoints is called; no range is enforced.
         */
        private int points;
        private String title;
        private String subtitle;
        private String icon;
        private String color;

        public void setPoints(int points) {
            this.points = points;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }

        public int getPoints() {
            return points;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }
}
