/*
 * Uses the system-wide density and rounds: 10 dp at density 1.5 gives (int) 15.5 = 15.
 */
package com.bralazo.job.xiangban;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class GraphicsUtil {

	/** dp 转像素，按屏幕密度四舍五入 */
	public static int dipToPixel(int dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
