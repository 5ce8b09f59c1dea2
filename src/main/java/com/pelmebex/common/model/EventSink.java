/*
 * Declares callbacks for a handler, a name, count, index, level and filter, with EventSinkFilter
 * taking a count and name; all bodies are empty, so only overriding subclasses react.
 */
package com.pelmebex.common.model;

public class EventSink {

    public void onHandler(EventHandler handler) {

    }

    public void onName(String name) {

    }

    public void onCount(int count) {

    }

    public void onFilter(EventSinkFilter filter) {

    }

    public void onIndex(int index) {

    }

    public void onLevel(int level) {

    }

    public static class EventSinkFilter {
        public void onCount(int count) {

        }

        public void onName(String name) {

        }
    }
}
