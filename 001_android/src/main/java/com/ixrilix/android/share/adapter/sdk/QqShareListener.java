/*
 * Turns each QQ share callback into one sendShareFinish call on the adapter: success for
 * onComplete, failure for onCancel and onError. On cancel it also copies the share client's access
 * token, open ID and an absolute expiry time into static fields of BitmapCompressor.
 */
package com.ixrilix.android.share.adapter.sdk;

import com.ixrilix.android.share.util.BitmapCompressor;
import com.ixrilix.android.share.util.ShareLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
	final QqFriendSdkAdapter adapter;

	QqShareListener(QqFriendSdkAdapter adapter) {
		this.adapter = adapter;
	}

	public void onCancel() {
		ShareLog.log("QQ好友分享回调 onCancel");
		adapter.sendShareFinish(false, String.valueOf(adapter.snsType), "用户取消登录");
		if (adapter.mQQShare != null) {
			BitmapCompressor.accessToken = adapter.mQQShare.getAccessToken();
			BitmapCompressor.openId = adapter.mQQShare.getOpenId();
			// getExpiresIn is multiplied by 1000 and added to the current epoch milliseconds. For
			// example, 7200 gives now plus 7200000 ms.
			BitmapCompressor.expiresTime = System.currentTimeMillis() + adapter.mQQShare.getExpiresIn() * 1000L;
		}
	}

	public void onComplete(Object o) {
		adapter.sendShareFinish(true, String.valueOf(adapter.snsType), "succeed");
		ShareLog.log("QQ好友分享回调 onComplete");
	}

	public void onError(UiError uiError) {
		ShareLog.log("QQ好友分享回调>onError  "
				+ String.format("error code = %s, error detail = %s, error message = %s", uiError.errorCode, uiError.errorDetail, uiError.errorMessage));
		// The failure message is the same formatted error text that was just logged, so the log
		// and the reported result match.
		adapter.sendShareFinish(false, String.valueOf(adapter.snsType), String.format("error code = %s, error detail = %s, error message = %s", uiError.errorCode, uiError.errorDetail,
				uiError.errorMessage));
	}

}
