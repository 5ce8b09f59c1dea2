/*
 * Holds one selectable number entry: display name, value, integer id, label and selection flag.
 */
package com.pelmebex.mynums;

public class NumberItem {

    public String name = "";

    public String label = "";

    public String value = "";

    public int id = 0;

    public boolean selected = false;


    public NumberItem(String name, String value, int id) {
        this.name = name;
        this.value = value;
        this.id = id;
    }
}
