/*
 * Creates a home screen shortcut on a background thread: run parses the JSON, loads the icon from
 * its absolute URL, and broadcasts the launcher's INSTALL_SHORTCUT intent whose target intent
 * carries the url as data.
 */
package com.ixrilix.android.ads.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixrilix.android.ads.util.AssetImageLoader;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.util.UrlUtil;

import org.json.JSONObject;

/**
 * Adds a home screen shortcut described by a JSON object with title, icon and url.
 */
class ShortcutThread extends Thread {
	final AdBaseController owner;

	private final String jsonData;

	ShortcutThread(AdBaseController service,String data) {
		owner = service;
		this.jsonData = data;
	}

	@Override
	public void run() {
		try {
			// Any exception, such as one from malformed JSON, is caught and logged, and then no
			// broadcast is sent.
			JSONObject json = new JSONObject(jsonData);
			String title = AssetImageLoader.getString(json, "title");
			String iconUrl = AssetImageLoader.getString(json, "icon");
			String url = AssetImageLoader.getString(json, "url");
			Bitmap icon = AssetImageLoader.loadBitmap(UrlUtil.toAbsoluteUrl(iconUrl));
			Uri uri = Uri.parse(url);
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			// The target intent sets only data, with no action or component.
			Intent webIntent = new Intent();
			webIntent.setData(uri);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, webIntent);
			owner.context.sendBroadcast(shortcut);
		} catch (Exception e) {
			LogUtil.addErrorLog("addbaseBookmark error:" + e.toString());
		}
	}
}
