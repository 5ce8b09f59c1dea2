/*
 * Holds a list of named SectionItem2 entries, each with SectionColumn entries whose values are an
 * int array. Lists and arrays are stored and returned by reference, so edits made through a getter
 * change this object.
 */
package com.pelmebex.common.model;

import java.util.List;

public class Section {

    private List<SectionItem2> sections;

    public List<SectionItem2> getSections() {
        return sections;
    }

    public void setSections(List<SectionItem2> sections) {
        this.sections = sections;
    }

    public void setCount(int count) {

    }

    public static class SectionItem2 {

        private List<SectionColumn> columns;
        private String name;


        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<SectionColumn> getColumns() {
            return columns;
        }

        public void setColumns(List<SectionColumn> columns) {
            this.columns = columns;
        }

        public static class SectionColumn {
            /**
             * Not copied on set or get, and it may be null or any length; nothing here ties its
             * length to other columns.
             */
            private int[] values;

            public int[] getValues() {
                return values;
            }

            public void setValues(int[] values) {
                this.values = values;
            }

            public void setName(String name) {

            }

            public void setLabel(String label) {

            }
        }
    }
}
