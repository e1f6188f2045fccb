/*
 * Posted by QqThumbLoader after a thumbnail decoded from bytes is stored on the adapter, so
 * doShareImage runs on the handler's thread.
 */
package com.ixrilix.android.share.adapter.sdk;

class QqThumbBytesReadyTask implements Runnable {
	final QqThumbLoader loader;

	QqThumbBytesReadyTask(QqThumbLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.adapter.doShareImage();
	}
}
