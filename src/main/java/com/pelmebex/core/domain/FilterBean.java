/*
 * Three-level filter description. A named FilterBean owns a list of TypeBean entries, each with a
 * key, name and readme text and a list of SubtypeBean entries, and each SubtypeBean has a key, a
 * name and a list of column strings. Every level is a plain mutable holder filled through setters,
 * and each list is stored as given, so the caller and the bean share the same list instance.
 * toString recurses through the levels, so printing a FilterBean prints every type and subtype.
 */
package com.pelmebex.core.domain;

import java.util.List;

/**
 * 实体类
 */

public class FilterBean {


    private String name;
    private List<TypeBean> types;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints types under the label "type", and the list's own toString renders each TypeBean
        // in turn; a null list prints as null.
        return "FilterBean{" +
                "name='" + name + '\'' +
                ", type=" + types +
                '}';
    }

    public List<TypeBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypeBean> types) {
        this.types = types;
    }

    /**
     * One filter category; subtypes stays null until setSubtypes is called.
     */
    public static class TypeBean {


        private String key;
        private String name;


        private String readme;

        private List<SubtypeBean> subtypes;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getReadme() {
            return readme;
        }

        public List<SubtypeBean> getSubtypes() {
            return subtypes;
        }

        @Override
        public String toString() {
            return "TypeBean{" +
                    "name='" + name + '\'' +
                    ", key='" + key + '\'' +
                    ", readme='" + readme + '\'' +
                    ", subtype=" + subtypes +
                    '}';
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReadme(String readme) {
            this.readme = readme;
        }

        public void setSubtypes(List<SubtypeBean> subtypes) {
            this.subtypes = subtypes;
        }

        /**
         * Leaf level of the filter; column holds the strings listed for this subtype.
         */
        public static class SubtypeBean {


            @Override
            public String toString() {
                return "SubtypeBean{" +
                        "name='" + name + '\'' +
                        ", key='" + key + '\'' +
                        ", column=" + column +
                        '}';
            }

            private String key;

            public void setKey(String key) {
                this.key = key;
            }

            public void setName(String name) {
                this.name = name;
            }

            private String name;

            private List<String> column;

            public String getName() {
                return name;
            }

            public List<String> getColumn() {
                return column;
            }

            public String getKey() {
                return key;
            }

            public void setColumn(List<String> column) {
                this.column = column;
            }
        }
    }
}
