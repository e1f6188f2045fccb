/*
 * Receives the loader's message 1 on the thread that created the handler, and shows the dialog
 * only if show() was called before the layout was ready.
 */
package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
	final ShareDialog owner;
	ShareHandler(ShareDialog shareDialog) {
		super();
		this.owner = shareDialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what){
		case 1:
			if(owner.showPending){
				owner.show();
			}
			break;
		}
	}
}
