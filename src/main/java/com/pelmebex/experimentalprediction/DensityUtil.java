/*
 * Reads the scaled density from application resources on every call.
 */
package com.pelmebex.experimentalprediction;

import com.pelmebex.common.DoubleBallApplication;

public final class DensityUtil {
	
	/**
	 * 将数值除以 DisplayMetrics 的 scaledDensity 并四舍五入取整
	 */
	public static int spToPx(float spValue) {
		final float fontScale = DoubleBallApplication.getInstance().
				getResources().getDisplayMetrics().scaledDensity;
		// E.g. 32 at density 3.0: 10.67 + 0.5 truncates to 11.
		return (int) (spValue / fontScale + 0.5f);
	}
}
