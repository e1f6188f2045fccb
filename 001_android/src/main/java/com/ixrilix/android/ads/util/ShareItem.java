/*
 * Holds one share target's platform id, icon, display name and listener as a plain mutable bean
 * whose accessors just read or replace each field.
 */
package com.ixrilix.android.ads.util;

import android.graphics.Bitmap;

import com.ixrilix.android.ads.listener.OnPaltformListener;

public class ShareItem {
	/**
	 * -1 marks an item whose platform id was never set.
	 */
	private int platformId = -1;
	private Bitmap icon = null;
	OnPaltformListener listener = null;
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setListener(OnPaltformListener l) {
		listener = l;
	}

	public OnPaltformListener getListener() {
		return listener;
	}

	public void setPlatformId(int id) {
		platformId = id;
	}

	public void setIcon(Bitmap b) {
		icon = b;
	}

	public int getPlatformId() {
		return platformId;
	}

	public Bitmap getIcon() {
		return icon;
	}

}
