/*
 * Declares callback methods for lists of filters, integers and strings, a toggle flag and a
 * timestamp, with EventFilter receiving a name, count and index. Every body is empty, so calls
 * have no effect unless a subclass overrides them.
 */
package com.pelmebex.common.model;

import java.util.List;

public class EventHandler {

    public void onItems(List<EventFilter> items) {

    }

    public void onToggle(boolean toggle) {

    }

    public void onIntegers(List<Integer> integers) {

    }

    public void onStrings(List<String> strings) {

    }

    public void onTimestamp(long ts) {

    }

    public static class EventFilter {
        public void onName(String name) {

        }

        public void onCount(int count) {

        }

        public void onIndex(int index) {

        }
    }
}
