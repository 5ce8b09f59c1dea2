/*
 * Holds the title, description, version code and forced flag that UpdateActivity reads.
 */
package com.pelmebex.common.update;

public class UpdateInfo {
    public String title;
    public String description;
    public int versionCode;
    public boolean forced;
}
