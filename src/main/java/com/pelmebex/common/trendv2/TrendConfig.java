/*
 * Holds process-wide display settings for the trend chart in one lazily created singleton: boolean
 * toggles, fixed colors and base dimensions. Most size getters multiply their base value by the
 * current scale, so one setScale call resizes text, labels, columns and padding together. Margins
 * and minimum cell sizes stay unscaled. Toggles can be set directly or by string key through
 * applyOption.
 */
package com.pelmebex.common.trendv2;

import com.pelmebex.core.util.SysInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TrendConfig {
	/**
	 * Preference keys. applyOption reacts to seven of them; the issue amount, scale ratio and
	 * divide amount keys pass through it without effect.
	 */
	public static String KEY_ISSUE_AMOUNT = "trend_issue_amount";
	public static String KEY_NEED_SCALE = "trend__need_scale";
	public static String KEY_SHOW_N = "trend__showN";
	public static String KEY_SUPPORT_HORIZONTAL = "trend_support_horizontal";
	public static String KEY_SHOW_MISS = "trend_show_miss";
	public static String KEY_SHOW_DATASTATISTICS = "trend_show_datastatistics";
	public static String KEY_SCALE_RATIO = "trend_scale_ratio";

	public static String KEY_SHOW_NUMSBAR = "trend_show_numsbar";
	public static String KEY_SHOW_CHONGHAO = "trend_show_chonghao";
	public static String KEY_DIVIDE_AMOUNT = "trend_divide_amount";

	/**
	 * Declared volatile so that a thread seeing a non-null reference outside the lock also sees
	 * the fully constructed object.
	 */
	private static volatile TrendConfig instance;
	private static Lock instanceLock = new ReentrantLock();

	/**
	 * showLine, showDivider and showTrendLine only have getters, so they keep their initial true
	 * values.
	 */
	private boolean showLine = true;
	private boolean showDivider = true;
	private boolean showStatistics = true;
	private boolean showNumsBar = true;
	private boolean showTrendLine = true;
	private boolean needScale = true;
	private boolean showN = true;
	private boolean supportHorizontal = true;
	private boolean showMiss = true;
	private boolean showChonghao = true;

	private int baseWidth = 20;
	private int baseHeight = 5;
	private int numColor = 0xff4984e8;

	/**
	 * Colors are packed ARGB ints with the alpha byte first; 0xFF in that byte means fully opaque.
	 */
	private int backgroundColor = 0xFFFFFFFF;
	private int labelColor = 0xFF000000;
	private int fillColor = 0xfff1f2ed;
	private int cellColor = 0xFFFFFFFF;
	private int gridColor = 0xffb4b4b4;
	private int borderColor = 0xffdfe0dd;
	private int lineColor = 0xff888888;
	private int statColor = 0xff404040;
	private int highlightColor = 0xffeeebdb;
	private int strokeWidthBase = 2;
	/**
	 * Chosen once at construction from the app's package name: two specific packages get 200 and
	 * every other package gets 30. setMaxVisible can override it later.
	 */
	private int maxVisible = "com.pelmebex.n11x5".equals(SysInfo.packageName)
			|| "com.pelmebex.shishicai".equals(SysInfo.packageName) ? 200 : 30;

	// 空间尺寸定义
	private float leftMargin = 2;
	private float rightMargin = 2;
	private float minCellWidth = 3;
	private float minCellHeight = 3;
	private float trendHeight = 150;
	private float columnWidth = 50;
	private float textSize = 32;

	private float labelWidth = 65;// label区域 宽度
	private float labelHeight = 65;// label区域 高度

	private float smallTextSize = 25;
	// 标题文字大小
	private float titleTextSize = 25;
	private float padding = 16;
	private float scale = 1.0f;

	/**
	 * Double-checked locking: the unlocked null check skips the lock once the instance exists, and
	 * the second check inside the lock stops two racing threads from both constructing one.
	 */
	public static TrendConfig getInstance() {
		if (instance == null) {
			try {
				instanceLock.lock();
				if (instance == null) {
					instance = new TrendConfig();
				}
			} finally {
				instanceLock.unlock();
			}
		}

		return instance;
	}

	public int getStatColor() {
		return statColor;
	}

	public boolean isShowTrendLine() {
		return this.showTrendLine;
	}

	public boolean isNeedScale() {
		return needScale;
	}

	public boolean isShowN() {
		return showN;
	}

	public boolean isShowLine() {
		return this.showLine;
	}

	public boolean isShowDivider() {
		return this.showDivider;
	}

	public boolean isShowChonghao() {
		return showChonghao;
	}

	public boolean isShowStatistics() {
		return showStatistics;
	}

	public boolean isShowMiss() {
		return showMiss;
	}

	public boolean isShowNumsBar() {
		return showNumsBar;
	}

	public boolean isSupportHorizontal() {
		return supportHorizontal;
	}

	/**
	 * Always writes to the singleton rather than this, so it has the same effect whichever
	 * instance it is called on. A null key throws NullPointerException because key.equals is
	 * called; unmatched keys are ignored.
	 */
	public void applyOption(String key, boolean value) {
		if (key.equals(KEY_SHOW_MISS)) {
			getInstance().setShowMiss(value);
		} else if (key.equals(KEY_SHOW_CHONGHAO)) {
			getInstance().setShowChonghao(value);
		} else if (key.equals(KEY_SHOW_NUMSBAR)) {
			getInstance().setShowNumsBar(value);
		} else if (key.equals(KEY_SHOW_DATASTATISTICS)) {
			getInstance().setShowStatistics(value);
		} else if (key.equals(KEY_NEED_SCALE)) {
			getInstance().setNeedScale(value);
		} else if (key.equals(KEY_SHOW_N)) {
			getInstance().setShowN(value);
		} else if (key.equals(KEY_SUPPORT_HORIZONTAL)) {
			getInstance().setSupportHorizontal(value);
		}
	}

	public void setShowN(boolean showN) {
		this.showN = showN;
	}

	public void setShowChonghao(boolean showChonghao) {
		this.showChonghao = showChonghao;
	}

	public void setShowStatistics(boolean showStatistics) {
		this.showStatistics = showStatistics;
	}

	public void setShowMiss(boolean showMiss) {
		this.showMiss = showMiss;
	}

	public void setShowNumsBar(boolean showNumsBar) {
		this.showNumsBar = showNumsBar;
	}

	public void setSupportHorizontal(boolean supportHorizontal) {
		this.supportHorizontal = supportHorizontal;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public float getSmallTextSize() {
		return smallTextSize * scale;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public float getLabelWidth() {
		return labelWidth * scale;
	}

	/**
	 * The cast truncates: at scale 0.3 the base width 20 gives 6, and the base height 5 gives 1.5,
	 * which becomes 1.
	 */
	public int getScaledBaseWidth() {
		return (int) (baseWidth * scale);
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public float getRightMargin() {
		return rightMargin;
	}

	public int getScaledBaseHeight() {
		return (int) (baseHeight * scale);
	}

	public int getLabelColor() {
		return labelColor;
	}

	public float getTextSize() {
		return textSize * scale;
	}

	public float getLabelHeight() {
		return labelHeight * scale;
	}

	public float getScale() {
		return scale;
	}

	public float getColumnWidth() {
		return columnWidth * scale;
	}

	public int getMaxVisible() {
		return maxVisible;
	}

	public int getGridColor() {
		return gridColor;
	}

	public float getTrendHeight() {
		return trendHeight * scale;
	}

	public int getLineColor() {
		return lineColor;
	}

	/**
	 * Scales the base stroke of 2 and clamps the result to 0.5..2, so the line can only get
	 * thinner: scale 0.6 gives 1.2, while scale 1.5 gives 3, which is capped to 2.
	 */
	public float getStrokeWidth() {
		float result = strokeWidthBase * scale;
		if (result < 0.5f) {
			result = 0.5f;
		}
		if (result > 2f) {
			result = 2f;
		}
		return result;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public int getCellColor() {
		return cellColor;
	}

	public float getMinCellWidth() {
		return minCellWidth;
	}

	public float getMinCellHeight() {
		return minCellHeight;
	}

	public int getNumColor() {
		return numColor;
	}

	public float getPadding() {
		return padding * scale;
	}

	public float getTitleTextSize() {
		return titleTextSize * scale;
	}

	public void setNeedScale(boolean needScale) {
		this.needScale = needScale;
	}

	public void setMaxVisible(int maxVisible) {
		this.maxVisible = maxVisible;
	}

	/**
	 * Clamps to 0.3..2.25 inclusive before storing, which bounds every scaled getter; for example,
	 * 2.5 is stored as 2.25.
	 */
	public void setScale(float scale) {
		if (scale <= 0.3f) {
			scale = 0.3f;
		} else if (scale >= 2.25f) {
			scale = 2.25f;
		}

		this.scale = scale;
	}

	public int getFillColor() {
		return fillColor;
	}

}
