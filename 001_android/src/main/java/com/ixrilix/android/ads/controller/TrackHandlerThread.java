/*
 * Thread whose handleMessage treats each message's what as a tracking code, sends it through
 * AdBaseController.sendTrack and then notifies owner.onTrack; returning true marks the message as
 * handled.
 */
package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ixrilix.android.ads.util.LogUtil;

class TrackHandlerThread extends HandlerThread implements Handler.Callback {
	final AdBaseController owner;

	public TrackHandlerThread(AdBaseController service, String name) {
		super(name);
		owner = service;
	}

	public boolean handleMessage(Message msg) {
		int type = msg.what;
		LogUtil.addLog("AdBaseController sendTrack type=" + type);
		AdBaseController.sendTrack(owner, type);
		owner.onTrack(type);
		return true;
	}

}
