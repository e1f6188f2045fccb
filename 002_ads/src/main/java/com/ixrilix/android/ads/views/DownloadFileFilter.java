package com.ixrilix.android.ads.views;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Finds the track file of a finished download, ad_download_yyyyMMddHHmmss_id.txt; expired track
 * files are deleted on the way.
 */
class DownloadFileFilter implements FilenameFilter {

	final AdCompleteReceiver receiver;
	final Context context;
	final Long id;

	DownloadFileFilter(AdCompleteReceiver receiver, Context context, Long id) {
		this.receiver = receiver;
		this.context = context;
		this.id = id;
	}

	@Override
	public boolean accept(File dir, String name) {
		// 14 is the length of the yyyyMMddHHmmss stamp. Names too short to hold one are skipped
		// rather than cut.
		if (!name.startsWith("ad_download_") || name.length() < "ad_download_".length() + 14) {
			return false;
		}
		String time = name.substring("ad_download_".length(), "ad_download_".length() + 14);
		// Listing with this filter also deletes expired track files of any id.
		if (receiver.isExpired(time)) {
			new File(dir, name).delete();
			return false;
		}
		// The whole "_id.txt" ending must match, so id 12 does not match the file of id 112.
		return name.endsWith("_" + id + ".txt");
	}
}
