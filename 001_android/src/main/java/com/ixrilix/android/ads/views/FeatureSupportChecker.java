/*
 * Answers whether the device can handle a feature, computing each answer on first request and
 * caching it in a nullable Boolean for the checker's lifetime. isSupported sends five feature
 * kinds to their checks and returns false for any other kind. SMS and phone calls count as
 * supported only when the SIM state is ready. Calendar needs both calendar permissions, and
 * picture storage is always reported as supported. Inline video needs Honeycomb or later and an
 * Activity context.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixrilix.android.ads.util.EnumUtil.FEATURES;

import java.text.SimpleDateFormat;

public final class FeatureSupportChecker {

	private final Context context;

	/**
	 * For each cache field, null means not yet checked; once set, later calls return the cached
	 * value even if the SIM state or permissions change.
	 */
	private Boolean smsSupported = null;

	private Boolean telSupported = null;

	private Boolean calendarSupported = null;

	private Boolean storePictureSupported = null;

	private Boolean inlineVideoSupported = null;

	private Boolean cameraSupported = null;

	private Boolean vibrateSupported = null;

	private Boolean gpsSupported = null;

	private Boolean bluetoothSupported = null;

	private Boolean wifiSupported = null;

	private Boolean callSupported = null;

	private Boolean contactsSupported = null;

	private SimpleDateFormat dateFormat = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public FeatureSupportChecker(Context context) {
		this.context = context;
	}

	public boolean isSupported(FEATURES feature) {
		System.out.println("Sam  Lee  isSupported ");
		switch (feature) {
		case sms:
			return isSmsSupported();
		case tel:
			return isTelSupported();
		case calendar:
			return isCalendarSupported();
		case storePicture:
			return isStorePictureSupported();
		case inlineVideo:
			return isInlineVideoSupported();
		}

		return false;
	}

	/**
	 * 检查是否支持短信功能
	 * 
	 * @return 是否支持短信
	 */
	public boolean isSmsSupported() {
		if (smsSupported == null) {

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any SIM state other than READY, such as absent or PIN-locked, gives false.
			switch (tm.getSimState()) {
			case TelephonyManager.SIM_STATE_READY:
				smsSupported = true;
				break;
			default:
				smsSupported = false;
				break;
			}
		}

		return smsSupported;
	}

	/**
	 * 检查是否支持打电话功能
	 * 
	 * @return 是否支持打电话
	 */
	public boolean isTelSupported() {
		if (telSupported == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getSimState()) {
			case TelephonyManager.SIM_STATE_READY:
				telSupported = true;
				break;
			default:
				telSupported = false;
				break;
			}
		}

		return telSupported;
	}

	/**
	 * 检查是否支持日历功能
	 * 
	 * @return 是否支持日历
	 */
	public boolean isCalendarSupported() {
		if (calendarSupported == null) {
			try {
				// Both permissions must be granted; if only one is granted, the result is false.
				calendarSupported = context
						.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED
						&& context
								.checkCallingOrSelfPermission("android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED;
			} catch (Exception e) {
				// On an exception the field stays null, so the next call checks again instead of
				// returning a cached false.
				return false;
			}
		}

		return calendarSupported;
	}

	/**
	 * 检查是否支持保存图片功能
	 * 
	 * @return 是否支持保存图片
	 */
	public boolean isStorePictureSupported() {
		if (storePictureSupported == null) {
			storePictureSupported = true;
		}

		return storePictureSupported;
	}

	/**
	 * 检查是否支持播放视频
	 * 
	 * @return 是否支持播放视频
	 */
	public boolean isInlineVideoSupported() {
		if (inlineVideoSupported == null) {
			inlineVideoSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					&& (context instanceof Activity);
		}

		return inlineVideoSupported;
	}

}
