package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixrilix.android.ads.model.AdConfig;
import com.ixrilix.android.ads.model.AdData;

/**
 * 广告Dialog基类
 */
public class BaseAdDialog extends Dialog {
	protected Context context;
	protected AdConfig config;
	protected DisplayMetrics displayMetrics;
	protected int screenWidth;
	protected int screenHeight;

	protected WindowManager.LayoutParams windowParams;
	protected int originalOrientation = 0;
	protected int orientationLock = 0;
	protected int orientationMode = 0;
	protected int pendingOrientation = 0;
	public AdWebView webView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param config
	 *            广告相关配置
	 */
	public BaseAdDialog(Context context, AdConfig config) {
		// Shared base for ad dialogs that hold an ad web view and screen metrics.
		super(context);
		this.context = context;
		this.config = config;

		// Records the activity's requested orientation so it can be restored; non-activity
		// contexts keep 0.
		if (context instanceof Activity) {
			originalOrientation = ((Activity) context).getRequestedOrientation();
		}
	}

	/**
	 * Ignored until a subclass has created the web view.
	 */
	public void setAdData(AdData data) {
		if (webView != null)
			webView.setAdData(data);
	}
}
