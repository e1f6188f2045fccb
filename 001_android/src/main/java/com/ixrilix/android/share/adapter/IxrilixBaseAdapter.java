/*
 * Base class holding the shared state and callback plumbing for one share: a copy of the sns info
 * map, the activity, the share and OAuth listeners, and the edit dialog. startShare, share and
 * getShowFriendData do nothing here beyond a debug log. showUserEdit builds the edit dialog, whose
 * UserEditCallback calls share with the default user text. Results go out through sendShareFinish
 * and sendOAuthFinish. On the main thread they call the listener directly; otherwise they post a
 * task to the main-looper handler. Each listener is cleared after its first notification.
 */
package com.ixrilix.android.share.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.ixrilix.android.share.listener.IxrilixAdapterOauthListener;
import com.ixrilix.android.share.listener.IxrilixAdapterShareListener;
import com.ixrilix.android.share.ui.DialogEdit;
import com.ixrilix.android.share.ui.EditDialog;
import com.ixrilix.android.share.ui.ToastHelper;
import com.ixrilix.android.share.util.BitmapCompressor;
import com.ixrilix.android.share.util.ShareLog;
import com.ixrilix.android.share.util.WXIxriLix;

import java.io.IOException;
import java.util.HashMap;

public class IxrilixBaseAdapter {

	public HashMap snsInfoMap;
	IxrilixAdapterShareListener ixrilixAdapterShareListener;
	IxrilixAdapterOauthListener ixrilixAdapterOauthListener;
	public Activity acticity;
	/**
	 * Handler on the main looper, used to move finish callbacks onto the UI thread when they are
	 * reported from another thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	protected String uid = "";


	protected String local_img_filename = "share_temp.jpg";
	/**
	 * Cache directory on external storage, fixed when the class is initialised; savePicToLocal
	 * writes files under it.
	 */
	protected static final String LocalImgPath =
			Environment.getExternalStorageDirectory() + "/ixrilix_share_cache/";
	EditDialog userEditDialog;

	/**
	 * 5 * 1024 * 1024 = 5242880 bytes, the size target UserEditCallback passes to BitmapCompressor
	 * for a picked picture.
	 */
	public static final int SINA_MAX_UPLOAD_SIZE = 5 * 1024 * 1024;
	/**
	 * Set by showUserEdit and read by FriendDataThread on a background thread; null until the
	 * first edit dialog is built.
	 */
	DialogEdit dialogEdit = null;

	protected HashMap userShareMap;
	public int snsType = 0;

	protected String act = "";

	/**
	 * The map is shallow-cloned, so later puts such as those in checkSnsText don't alter the
	 * caller's map. If cloning throws, for example a NullPointerException on a null snsInfo, the
	 * original reference is kept.
	 */
	public IxrilixBaseAdapter(Activity acticity, HashMap snsInfo) {
		
		try {
			this.snsInfoMap = (HashMap) snsInfo.clone();
		} catch (Exception e) {
			this.snsInfoMap = snsInfo;
		}
		
		
		this.acticity = acticity;
	}

	public void startShare() {
		

	}
	public void share(String userExtra) {
		ShareLog.debug("adapter doShare");
	}


	public void setIxrilixAdapterShareListener(
			IxrilixAdapterShareListener ixrilixAdapterShareListener) {
		this.ixrilixAdapterShareListener = ixrilixAdapterShareListener;
	}

	public void setIxrilixAdapterOauthListener(
			IxrilixAdapterOauthListener ixrilixAdapterOauthListener) {
		this.ixrilixAdapterOauthListener = ixrilixAdapterOauthListener;
	}

	protected void sendOAuthStart() {
		if (ixrilixAdapterOauthListener != null) {
			ixrilixAdapterOauthListener.oAuthStart();
		}
	}

	/**
	 * Off the main thread the arguments are packed into an OauthFinishTask, which repeats this
	 * branch on the main looper.
	 */
	protected void sendOAuthFinish(boolean success, String snsName,
                                   String openId, int expiresIn, String accessToken) {

		if (isUIThread()) {
			if (ixrilixAdapterOauthListener != null) {
				act = snsName;
				ixrilixAdapterOauthListener.oAuthFinish(success, act, openId,
						expiresIn, accessToken);
				// Clearing the listener turns later OAuth reports into no-ops until a new listener
				// is set.
				ixrilixAdapterOauthListener = null;
			}
		} else {
			handler.post(new OauthFinishTask(this, snsName, success, openId,
					expiresIn, accessToken));
		}
	}

	/**
	 * Unlike the other senders, this does not switch threads. The share listener is notified only
	 * when an OAuth listener was still present. msg is passed both as the access token and as the
	 * share message.
	 */
	public void sendOAuthAndShareFinish(boolean success, String snsName,
			String openId, int expiresIn, String snsId, String msg) {

		if (ixrilixAdapterOauthListener != null) {
			act = snsName;
			ixrilixAdapterOauthListener.oAuthFinish(success, act, openId,
					expiresIn, msg);
			ixrilixAdapterOauthListener = null;
			if (ixrilixAdapterShareListener != null) {
				ixrilixAdapterShareListener.shareFinish(success, snsId, msg);
				ixrilixAdapterShareListener = null;
			}
		}
	}

	/**
	 * On the main thread the share listener is called once and cleared, then a success or failure
	 * toast is shown. From any other thread, a ShareFinishTask repeats these steps on the main
	 * looper.
	 */
	public void sendShareFinish(boolean success, String snsType, String msg) {

		if (isUIThread()) {

			// Both comparisons test the empty string, so pending WXIxriLix data is reset only when
			// snsType is empty; a null snsType throws here.
			if (snsType.equals("") || snsType.equals("")) {
				WXIxriLix.setPendingData(null);
				WXIxriLix.setPendingType(-1);
			}
			if (ixrilixAdapterShareListener != null) {
				ixrilixAdapterShareListener.shareFinish(success, snsType, msg);
				ixrilixAdapterShareListener = null;

			}
			if (success) {
				ToastHelper.show("分享成功", acticity, 0, false);
			} else {
				ToastHelper.show("分享失败", acticity, 0, false);

			}
		} else {
			handler.post(new ShareFinishTask(this, snsType, success, msg));
		}
	}

	/**
	 * Compares the current thread's id with the main looper's thread id.
	 */
	private boolean isUIThread() {
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread()
				.getId())
			return true;
		else
			return false;

	}

	protected void getShowFriendData(DialogEdit dialogEdit) {
	}

	/**
	 * Cancels any toast, then creates a new dialog and DialogEdit on each call. A friend listener
	 * is created only when showFriendButton is true; otherwise null is passed.
	 */
	public void showUserEdit(String defaultUserText, String text, boolean showFriendButton) {
		ToastHelper.cancel();
		userEditDialog = new EditDialog(acticity);
		userEditDialog
				.setOnCloseListener(new DialogCloseListener(this));
		ShowFriendListener friendListener = null;
		if (showFriendButton) {
			friendListener = new ShowFriendListener(this);
		}
		dialogEdit = new DialogEdit(acticity, snsInfoMap, defaultUserText,
				text, showFriendButton, friendListener);
		RelativeLayout relativeLayout = dialogEdit.getLayout();
		// The default user text is passed to the callback and later handed to share().
		dialogEdit.setListener(new UserEditCallback(this, defaultUserText));
		// The DialogEdit layout becomes the dialog content; closing the dialog reaches
		// DialogCloseListener, which reports a failed share.
		userEditDialog.setContentView(relativeLayout);
	}

	/**
	 * An IOException from writing is only printed, so callers get no signal that the file wasn't
	 * saved.
	 */
	public void savePicToLocal(Bitmap bitmap, String fileName) {
		try {
			BitmapCompressor
					.save(bitmap, LocalImgPath, fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces null or empty text and userextra values with "", so later reads of these keys never
	 * get null.
	 */
	public void checkSnsText(){
		if(TextUtils.isEmpty((String) snsInfoMap.get("text"))){
			snsInfoMap.put("text" , "");
		}
		if(TextUtils.isEmpty((String) snsInfoMap.get("userextra"))){
			snsInfoMap.put("userextra" , "");
		}
	}


}
