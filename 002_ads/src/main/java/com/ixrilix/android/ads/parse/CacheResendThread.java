/*
 * Runs as an endless background loop that retries cached tracking messages stored as files in the
 * app's private files directory. Each pass looks at files named "ad_resend_" plus a yyyyMMddHHmmss
 * timestamp and deletes those older than seven days. For the rest it reads the bytes, decodes them
 * with IoUtil.decodeBytes and splits the text into url, params and user agent. Params equal to
 * "null" go to requestTrackGet and anything else to requestTrackPost; a non-null TrackResult
 * deletes the file, otherwise the file waits for the next pass. Passes are 15 minutes apart, and
 * run sets AdGlobals.resendThreadStarted first.
 */
package com.ixrilix.android.ads.parse;

import android.content.Context;

import com.ixrilix.android.ads.AdGlobals;
import com.ixrilix.android.ads.model.TrackResult;
import com.ixrilix.android.ads.util.AdHttpClient;
import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheResendThread extends Thread {

	private Context context;
	/**
	 * 604800 = 7 × 24 × 3600 seconds; files whose timestamp is older than this are deleted without
	 * being sent.
	 */
	private final int RESEND_EXPIRY_SECONDS = 604800; // 7 days

	/**
	 * In seconds; it is multiplied by 1000 for Thread.sleep, giving 900000 ms between scans.
	 */
	private int scanIntervalSeconds = 15 * 60;// 15 minutes

	public CacheResendThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		AdGlobals.resendThreadStarted = true;
		File cacheDir = context.getFilesDir();
		while (true) {
			LogUtil.addLog("线程扫描缓存文件并发送监测消息");
			if (cacheDir.exists() && cacheDir.isDirectory()) {
				for (File file : cacheDir.listFiles()) {
					String fileName = file.getName();
					// file name: prefix followed by a yyyyMMddHHmmss timestamp
					if (fileName.startsWith("ad_resend_")
							&& fileName.length() > 13 + "ad_resend_".length()) {
						// The length check above guarantees at least 14 characters after the
						// prefix, so this cuts exactly the 14-digit timestamp at indices 10 to 24;
						// anything after it is ignored.
						String timestamp = fileName.substring(
								"ad_resend_".length(),
								14 + "ad_resend_".length());

						// if expired, delete the file
						if (!isWithinExpiry(timestamp)) {
							LogUtil.addLog(fileName + "缓存消息文件已过期，删除");
							file.delete();
							continue;
						}

						try {
							// Opens the file by bare name through openFileInput, which reads from
							// the same getFilesDir directory that was scanned.
							FileInputStream in = context
									.openFileInput(fileName);
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							byte buf[] = new byte[1024];
							int len;
							while ((len = in.read(buf)) != -1) {
								out.write(buf, 0, len);
							}
							out.close();
							in.close();

							try {
								String content = new String(IoUtil.decodeBytes(
										out.toByteArray(), 10));
								// The decoded text must hold at least three fields separated by
								// the literal "|||". With fewer, the index access throws, the
								// exception is logged below and the file is kept for the next
								// pass.
								String data[] = content.split("\\|\\|\\|");
								String url = data[0];
								String params = data[1];
								String ua = data[2];
								TrackResult result = null;
								if (params.equalsIgnoreCase("null")) {
									result = AdHttpClient.requestTrackGet(url,
											ua);
								} else {
									result = AdHttpClient.requestTrackPost(
											context, url, params, ua);
								}

								// Only a non-null result removes the file, so a failed send is
								// retried on every scan until the seven-day limit deletes it.
								if (result != null) {
									LogUtil.addLog("发送缓存消息成功 url =" + url);

									// delete file
									file.delete();
								} else {
									LogUtil.addLog("发送缓存消息失败 url= " + url);
								}
							} catch (Exception e) {
								LogUtil.addLog("发送缓存消息异常  e="
										+ e.toString());
								e.printStackTrace();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			try {
				// An interrupt is only printed; the loop keeps running.
				Thread.sleep(scanIntervalSeconds * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only when the parsed time lies more than 604800 seconds in the past. A future
	 * time gives a negative age and counts as within expiry, and a timestamp that fails to parse
	 * also returns true, so such a file is never deleted by age.
	 */
	private boolean isWithinExpiry(String timestamp) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = format.parse(timestamp);
			long offset = (new Date().getTime() - date.getTime()) / 1000;
			if (offset > RESEND_EXPIRY_SECONDS) {
				return false;
			}
			return true;
		} catch (ParseException e) {
			return true;
		}
	}
}
