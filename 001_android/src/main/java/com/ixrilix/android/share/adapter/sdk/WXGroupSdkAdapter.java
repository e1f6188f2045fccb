/*
 * WeChat adapter that reuses WXFriendSdkAdapter's flow but sets snsType 2, gives WXIxriLix the app
 * key and message type 2, and switches to the timeline scene before each share. Image-only shares
 * load a thumbnail through ThumbLoadTask with a 10000 ms timeout, and doShareOnlyImage then sends
 * the image with WXGroupImageShareThread. Music shares without a thumbnail become text shares.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrilix.android.share.util.WXIxriLix;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.HashMap;

public class WXGroupSdkAdapter extends WXFriendSdkAdapter {

	private String mPicUrl = "";

	public WXGroupSdkAdapter(Activity a, HashMap smap) {
		super(a, smap);
		super.snsType = 2;
		super.imgurl = (String) smap.get("url");
		super.thumebailurl = (String) smap.get("thumbnail");
		/*********************************** Start WX ***********************************************/
		WXIxriLix.appKey = (String) smap.get("AppKey");// 这里设置APPKEY到WXAdChina中
		WXIxriLix.msgType = 2;// 设置MSGTYPE
		// mPicUrl takes the "url" entry and falls back to "thumbnail" when url is null or empty.
		mPicUrl = (String) smap.get("url");
		if (TextUtils.isEmpty(mPicUrl)) {// 如果url为空的情况下
			mPicUrl = (String) smap.get("thumbnail");
		}
		// The adapter is registered after appKey and msgType are set, so WXIxriLix sees both
		// values when register(2) runs.
		WXIxriLix.setAdapter(this);
		WXIxriLix.register(2);
		/*********************************** End WX ***********************************************/
	}

	@Override
	public void startShare() {
		// scene is set before super.startShare, so the send threads, which copy adapter.scene into
		// their request, target the timeline.
		super.scene = SendMessageToWX.Req.WXSceneTimeline;
		super.startShare();
	}

	/*********************************** Start WX ***********************************************/
	/**
	 * 只分享图片
	 */
	@Override
	protected void startShareOnlyImage() {
		// When a "btye" entry is present, the loader gets a null URL. Otherwise a non-empty
		// "thumbnail" is preferred over "url", and mPicUrl is set to whichever URL is loaded.
		if (snsInfoMap.get("btye") != null) {
			new Thread(new ThumbLoadTask(this, null, MSG_ONLYIMAGE, 10000)).start();
		} else {
			if (TextUtils.isEmpty((String) snsInfoMap.get("thumbnail"))) {
				mPicUrl = (String) snsInfoMap.get("url");
				new Thread(new ThumbLoadTask(this, (String) snsInfoMap.get("url"), MSG_ONLYIMAGE, 10000)).start();
			} else {
				mPicUrl = (String) snsInfoMap.get("thumbnail");
				new Thread(new ThumbLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_ONLYIMAGE, 10000)).start();
			}
		}
	}

	@Override
	protected void doShareOnlyImage(Bitmap bitmap) {
		new WXGroupImageShareThread(this, bitmap).start();
	}

	@Override
	protected void doShareMusic(Bitmap thumbnail) {
		// A null thumbnail sends a text share instead of the inherited music share.
		if (thumbnail != null) {
			super.doShareMusic(thumbnail);
		} else {
			doShareText();
		}

	}
	/*********************************** End WX ***********************************************/
}
