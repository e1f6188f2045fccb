/*
 * Posted by QqThumbLoader after a thumbnail downloaded from its URL is stored, so doShareImage
 * runs on the handler's thread.
 */
package com.ixrilix.android.share.adapter.sdk;

class QqThumbUrlReadyTask implements Runnable {
	final QqThumbLoader loader;

	QqThumbUrlReadyTask(QqThumbLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.adapter.doShareImage();
	}
}
