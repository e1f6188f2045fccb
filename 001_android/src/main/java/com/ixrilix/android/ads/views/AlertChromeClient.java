/*
 * Shows the ad web view's JavaScript alerts and geolocation prompts as native dialogs built on the
 * web view's context. An alert shows its message as the title, with one confirm button whose
 * listener confirms the JsResult. A geolocation prompt asks whether to allow location and passes
 * the choice to the callback.
 */
package com.ixrilix.android.ads.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AlertChromeClient extends WebChromeClient {
	final AdWebView webView;

	AlertChromeClient(AdWebView adWebView) {
		this.webView = adWebView;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.context)
				.setTitle(message).setPositiveButton("确定",
						new AlertConfirmListener(this, result));
		// Non-cancelable, so the button is the only way out, and only the button confirms the
		// JsResult.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells WebView the alert is handled here, so its own dialog is not shown.
		return true;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.context)
				.setTitle(origin)
				.setMessage("是否允许获取您的位置信息？")
				.setPositiveButton("允许",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The final false means the grant is not retained, so the page is
								// asked again next time.
								callback.invoke(origin, true, false);
							}
						})
				.setNegativeButton("拒绝",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.invoke(origin, false, false);
							}
						});
		builder.setCancelable(false);
		builder.show();
	};

}
