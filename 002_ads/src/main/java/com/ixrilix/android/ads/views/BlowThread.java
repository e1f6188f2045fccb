/*
 * Records 16-bit mono audio at 8000 Hz until running is cleared, about ten readings a second. Each
 * reading's level goes into webView.blowLevel and is posted to the view's thread for
 * fireBlowEvent.
 */
package com.ixrilix.android.ads.views;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixrilix.android.ads.util.LogUtil;

/**
 * Reads the microphone and hands its level (dB) to the web view's page as blow events.
 */
class BlowThread extends Thread {

	final AdWebView webView;
	/**
	 * Volatile so that clearing it from another thread ends the loop after the current read and
	 * sleep.
	 */
	volatile boolean running = true;

	BlowThread(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
			short[] buffer = new short[size];
			while (running) {
				int read = record.read(buffer, 0, size);
				long sum = 0;
				for (int i = 0; i < read; i++) {
					sum += buffer[i] * buffer[i];
				}
				// Ten times log10 of the mean square; example: a mean square of 10000 gives 40,
				// silence or a failed read gives 0.
				webView.blowLevel = read > 0 && sum > 0 ? (int) (10 * Math.log10((double) sum / read)) : 0;
				// Copied now, because blowLevel can change before the posted runnable runs.
				final String level = String.valueOf(webView.blowLevel);
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.fireBlowEvent(level);
					}
				});
				Thread.sleep(100);
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("blow error " + e);
		} finally {
			// Released on every exit, including an interrupt during the sleep.
			if (record != null) {
				record.release();
			}
		}
	}
}
