/*
 * Runs on the dialog's handler when the image is ready or has timed out. It hides the progress,
 * hands dialog.bitmap (possibly null) to the listener, marks the image ready and completes any
 * share pressed while waiting.
 */
package com.ixrilix.android.share.ui;

/**
 * 图片已经准备完毕
 * 
 */
class PicFinishNotifier implements Runnable
{
	final DialogEdit dialog;
	PicFinishNotifier(DialogEdit editDialog){
		dialog = editDialog;
	}
	@Override
	public void run() {
		dialog.hideProgress();
		dialog.shareListener.onPicFinish(dialog.bitmap);
		dialog.imageReady = true;
		if(dialog.pendingShare){
			dialog.prepareShare();
			dialog.shareListener.onClickShare(true, dialog.shareParams);
			dialog.pendingShare = false;
		}
	}
}
