/*
 * Describes a selection set by name, readme text and issue, with SelectionType entries that name a
 * style, hold count, default count and shake strings, and list SelectionColumn entries with label,
 * value, default value, width, align, extra and color. Every level implements Serializable, so the
 * tree can go through Java serialization as long as each list it holds is serializable too. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * renaming fields stops older serialized forms from loading. All values are strings, so any number
 * parsing falls to the reader.
 */
package com.pelmebex.common.model;

import java.io.Serializable;
import java.util.List;

public class SelectionNums implements Serializable {
    private String name;
    private String readme;
    private String issue;
    /**
     * Reached through getTypes and setTypes; the list is stored by reference, not copied.
     */
    private List<SelectionType> types;

    public String getIssue() {
        return issue;
    }

    public String getName() {
        return name;
    }

    public String getReadme() {
        return readme;
    }

    public List<SelectionType> getTypes() {
        return types;
    }

    /**
     * Prints the types list under the label "type"; each SelectionType prints through its own
     * toString, while the SelectionColumn entries inside it, having no toString of their own,
     * print as class name and hash code.
     */
    @Override
    public String toString() {
        return "SelectionNums{" +
                "name='" + name + '\'' +
                ", readme='" + readme + '\'' +
                ", issue='" + issue + '\'' +
                ", type=" + types +
                '}';
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }

    public void setTypes(List<SelectionType> type) {
        this.types = type;
    }

    /**
     * count and defaultCount are strings, so comparing them as amounts needs parsing first, and
     * both stay null until set.
     */
    public static class SelectionType implements Serializable {

        private String name;
        private String style;
        private String count;
        private String defaultCount;
        private String shake;
        /**
         * Named column but reached through getColumns and setColumns; the list is held by
         * reference.
         */
        private List<SelectionColumn> column;

        public void setCount(String count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        @Override
        public String toString() {
            // The prefix reads TypeBean rather than the class name.
            return "TypeBean{" +
                    "name='" + name + '\'' +
                    ", style='" + style + '\'' +
                    ", count='" + count + '\'' +
                    ", defaultCount='" + defaultCount + '\'' +
                    ", shake='" + shake + '\'' +
                    ", column=" + column +
                    '}';
        }

        public List<SelectionColumn> getColumns() {
            return column;
        }

        public void setDefaultCount(String defaultCount) {
            this.defaultCount = defaultCount;
        }

        public String getShake() {
            return shake;
        }

        public void setShake(String shake) {
            this.shake = shake;
        }

        public void setColumns(List<SelectionColumn> column) {
            this.column = column;
        }

        /**
         * Display settings for one column; width, align and color are free-form strings with no
         * validation here, so any format rules live with the code that reads them.
         */
        public static class SelectionColumn implements Serializable {
            private String label;
            private String value;
            /**
             * Null until setDefaultValue; nothing here falls back to it when value is null.
             */
            private String defaultValue;
            private String width;
            private String align;
            private String extra;
            private String color;

            public String getDefaultValue() {
                return defaultValue;
            }

            public String getColor() {
                return color;
            }

            public String getValue() {
                return value;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public void setAlign(String align) {
                this.align = align;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public void setDefaultValue(String defaultValue) {
                this.defaultValue = defaultValue;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getWidth() {
                return width;
            }

            public String getAlign() {
                return align;
            }

            public String getExtra() {
                return extra;
            }

            public void setName(String name) {

            }
        }
    }

}
