package com.zensatec.first;

import android.content.Context;

/**
 * 尺寸单位转换工具包
 */
public class DensityUtil {
 
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = findScale(context.getResources().getDisplayMetrics().density);
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at scale
		// 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}
 
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = findScale(context.getResources().getDisplayMetrics().density);
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		// Uses the bucketed scaledDensity, which follows the font size setting.
		final float scale = getScale(context);
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(Context context, float spValue) {
		final float scale = getScale(context);
		return (int) (spValue * scale + 0.5f);
	}
	
	/**
     * 获取缩放倍数，主要供以上单位转换时使用
     * 
	 * @param context 上下文
	 * @return 缩放倍数
	 */
	private static float getScale(Context context) {
		// 先得到缩放系数，然后经过比较，选择最适合的系数
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return findScale(scale);
	}
	
	/**
	 * Rounds the scale up to the next bucket of 1, 1.5, 2 or 3; a value above 3 passes through
	 * unchanged. For example, 1.3 becomes 1.5 and 2.75 becomes 3.
	 */
	private static float findScale(float scale) {
		if (scale <= 1.0f) {
			scale = 1.0f;
		} else if (scale <= 1.5) {
			scale = 1.5f;
		} else if (scale <= 2.0f) {
			scale = 2.0f;
		} else if (scale <= 3.0f) {
			scale = 3.0f;
		}
		return scale;
	}
}
