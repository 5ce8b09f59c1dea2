/*
 * Named group of counts: a LotteryCountInfo has a name and a list of LotteryCountData entries,
 * each pairing a name with an int count. Both levels are filled by setters, and the data list is
 * stored as given.
 */
package com.pelmebex.core.domain;

import java.util.List;

public class LotteryCountInfo  {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Labels itself LotteryCountInfoBean in its output rather than using the class name.
        return "LotteryCountInfoBean{" +
                "name='" + name + '\'' +
                ", data=" + data +
                '}';
    }

    private List<LotteryCountData> data;

    public List<LotteryCountData> getData() {
        return data;
    }

    public void setData(List<LotteryCountData> data) {
        this.data = data;
    }


    public static class LotteryCountData {

        private int count;

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // Prints count under the label "data" and the class as DataBean.
            return "DataBean{" +
                    "data=" + count +
                    ", name='" + name + '\'' +
                    '}';
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name;
    }
}
