/*
 * Receives the edit dialog's events for one adapter. A picked picture is compressed and saved to
 * the share cache. A share click dismisses the dialog and calls the adapter's share with the
 * default user text. Back or failure dismisses the dialog and reports a failed share.
 */
package com.ixrilix.android.share.adapter;

import android.graphics.Bitmap;

import com.ixrilix.android.share.listener.UserEditListener;
import com.ixrilix.android.share.ui.ToastHelper;
import com.ixrilix.android.share.util.BitmapCompressor;

import java.util.HashMap;

class UserEditCallback implements UserEditListener {

	private final String defaultUserText;
	final IxrilixBaseAdapter adapter;

	UserEditCallback(IxrilixBaseAdapter adapter, String defaultUserText) {
		this.adapter = adapter;
		this.defaultUserText = defaultUserText;
	}

	@Override
	public void onPicFinish(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		Bitmap compressed = BitmapCompressor.compress(adapter.acticity,
				bitmap, IxrilixBaseAdapter.SINA_MAX_UPLOAD_SIZE);
		adapter.savePicToLocal(compressed, adapter.local_img_filename);
	}

	@Override
	public void onClickShare(boolean shouldShare, HashMap snsMap) {
		if (adapter.userEditDialog != null) {
			adapter.userEditDialog.dismiss(true);
		}
		// The progress toast appears even when shouldShare is false or snsMap is null; in that
		// case share is not called and no finish is reported here.
		ToastHelper.show("正在分享中...", adapter.acticity, 1, true);
		if (shouldShare) {
			if (snsMap != null) {
				// The edited map is stored on the adapter before share runs, so share can read it
				// from userShareMap.
				adapter.userShareMap = snsMap;
				adapter.share(defaultUserText);
			}
		}
	}

	@Override
	public void onClickBack(String snsType) {
		if (adapter.userEditDialog != null) {
			adapter.userEditDialog.dismiss(true);
		}
		adapter.sendShareFinish(false, snsType, "user close edit dialog");
	}

	@Override
	public void onFail(String snsId, String msg) {
		if (adapter.userEditDialog != null) {
			adapter.userEditDialog.dismiss(true);
		}
		adapter.sendShareFinish(false, snsId, msg);
	}

}
