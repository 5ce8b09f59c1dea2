// Stand-in for the bramelio pay plugin colours.
package com.bramelio.plugin.conf;

import android.graphics.Color;

public class PluginColors {
    public static final int white = Color.WHITE;
    public static final int theme = Color.parseColor("#e84c3d");
}
