/*
 * Adds a list of tag strings to RecordBase, held by reference and null until setTags is called.
 */
package com.pelmebex.common.model;

import java.util.List;

public class TaggedRecord extends RecordBase {


    private List<String> tags;

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }
}
