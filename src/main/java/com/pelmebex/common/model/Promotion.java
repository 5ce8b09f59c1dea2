/*
 * Holds a promotion amount and a PromotionRules object with three named slots, first, second and
 * third, each a PromotionItem with a sort number, title, url and label. Values are stored as
 * given; unset slots stay null, so callers must check each one before reading it.
 */
package com.pelmebex.common.model;

public class Promotion {

    private PromotionRules rules;
    /**
     * An int that reads 0 until setAmount is called.
     */
    private int amount;

    public PromotionRules getRules() {
        return rules;
    }

    public void setRules(PromotionRules rules) {
        this.rules = rules;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCount(int count) {

    }

    public void setTitle(String title) {

    }


    public static class PromotionRules {

        /**
         * The slot names fix three positions; each item's sort value is separate, and nothing here
         * reorders the slots by it.
         */
        private PromotionItem first;
        private PromotionItem third;
        private PromotionItem second;

        public PromotionItem getFirst() {
            return first;
        }

        public PromotionItem getThird() {
            return third;
        }

        public PromotionItem getSecond() {
            return second;
        }

        public void setFirst(PromotionItem first) {
            this.first = first;
        }

        public void setThird(PromotionItem third) {
            this.third = third;
        }

        public void setSecond(PromotionItem second) {
            this.second = second;
        }
    }

    public static class PromotionItem {

        /**
         * Defaults to 0 when setSort is never called, so unset items all share the same sort
         * value.
         */
        private int sort;
        private String title;
        private String url;
        private String label;

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getUrl() {
            return url;
        }

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public String getLabel() {
            return label;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
