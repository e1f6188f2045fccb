package com.ixrilix.android.ads.views;

/**
 * The expand's close action: closes the expand as the page's close does.
 */
class ExpandStateListener implements Runnable {

	final AdMessageHandler handler;

	ExpandStateListener(AdMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// The close goes as a message, so it runs on the handler's thread.
		handler.sendEmptyMessage(1001);
	}
}
