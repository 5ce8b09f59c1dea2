/*
 * Models a titled category holding GameItem entries, each with a name, icon and code and its own
 * list of GameSubItem entries that carry unit, label, code, hint and value strings. Lists are
 * stored and returned by reference, so the caller that passed a list and this object share it.
 * Both list fields stay null until their setters run, so readers must check before iterating.
 */
package com.pelmebex.common.model;

import java.util.List;

public class GameCategory {

    private String title;

    /**
     * getItems returns this very list, so changes a caller makes to it change the category's
     * contents too.
     */
    private List<GameItem> items;

    public String getTitle() {
        return title;
    }

    public List<GameItem> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<GameItem> items) {
        this.items = items;
    }


    /**
     * The item's code is independent of its sub items' codes; nothing here checks any of them for
     * uniqueness or for matching each other.
     */
    public static class GameItem {
        private String name;
        private String icon;
        private String code;

        private List<GameSubItem> subItems;

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public String getIcon() {
            return icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<GameSubItem> getSubItems() {
            return subItems;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSubItems(List<GameSubItem> subItems) {
            this.subItems = subItems;
        }

        public void setType(String type) {

        }


        /**
         * Keeps every field as a string, value included, so any number parsing or unit handling
         * happens in the code that reads it.
         */
        public static class GameSubItem {
            private String unit;
            private String label;
            private String code;
            private String hint;
            /**
             * Null until setValue is called; getValue then returns null rather than an empty
             * string.
             */
            private String value;

            public String getUnit() {
                return unit;
            }

            public String getLabel() {
                return label;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getValue() {
                return value;
            }

            public String getHint() {
                return hint;
            }

            public void setDescription(String description) {

            }
        }
    }
}
