/*
 * Holds the style of a cell: its shape type and three colour strings, which TrendCell passes to
 * Color.parseColor when it draws. An empty styleColor or textColor makes TrendCell fall back to
 * colours from TrendConfig.
 */
package com.pelmebex.common.trendv2;

import android.text.TextUtils;

public class TrendCellConfig {
    // 图形种类
    public String cellType;
    // 文本TextColor
    public String textColor;
    // 图形颜色
    public String styleColor;
    // 单元格背景色
    public String bgColor;
    // 文本色跟全局文本色不同
    public boolean hasCustomTextColor;

    /**
     * Copies all five fields, so changes to either config afterwards do not touch the other.
     */
    public TrendCellConfig(TrendCellConfig cellConfig) {
        cellType = cellConfig.cellType;
        textColor = cellConfig.textColor;
        styleColor = cellConfig.styleColor;
        bgColor = cellConfig.bgColor;
        hasCustomTextColor = cellConfig.hasCustomTextColor;
    }

    public boolean hasBgColor() {
        return !TextUtils.isEmpty(bgColor);
    }

    public boolean isBall() {
        // The match ignores case; cellType must be non-null here, or toLowerCase throws a
        // NullPointerException.
        return "ball".equals(cellType.toLowerCase());
    }

    public boolean isBorder() {
        return "border".equals(cellType.toLowerCase());
    }

    public boolean isNone()
    {
        // An empty or blank cellType counts as none, but "none" must match exactly, with case.
        return TextUtils.isEmpty(cellType.trim()) || "none".equals(cellType);
    }

    @Override
    public String toString() {
        return "TrendCellConfig{" +
                "cellType=" + cellType +
                ", cellTextColor='" + textColor + '\'' +
                ", cellStyleColor='" + styleColor + '\'' +
                ", cellBgColor='" + bgColor + '\'' +
                '}';
    }

    /**
     * This constructor leaves hasCustomTextColor false, so off values are drawn in the grid
     * colour.
     */
    public TrendCellConfig(String cellType, String textColor, String styleColor, String bgColor) {
        this.cellType = cellType;
        this.textColor = textColor;
        this.styleColor = styleColor;
        this.bgColor = bgColor;
    }

    public TrendCellConfig(String type, String text, String style, String bg, boolean hasCustomTextColor) {
        cellType = type;
        textColor = text;
        styleColor = style;
        bgColor = bg;
        this.hasCustomTextColor = hasCustomTextColor;
    }
}
