package com.ixrilix.android.ads.views;

import java.util.TimerTask;

/**
 * Asks the GIF view for its next frame on each run of its timer.
 */
class FrameTask extends TimerTask {

	final GifImageView view;

	FrameTask(GifImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The timer runs on its own thread; the message moves the frame step to the handler's
		// thread.
		view.frameHandler.sendEmptyMessage(1);
	}
}
