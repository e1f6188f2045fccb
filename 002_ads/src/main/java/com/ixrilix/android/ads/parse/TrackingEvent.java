/*
 * Serializable pair of an event type and its URL list; the constructor stores the given list
 * itself, so later changes to that list show through getUrls.
 */
package com.ixrilix.android.ads.parse;

import java.io.Serializable;
import java.util.ArrayList;

public class TrackingEvent implements Serializable {

	private String eventType;

	private ArrayList urls;

	public TrackingEvent(String eventType, ArrayList urls) {
		this.eventType = eventType;
		this.urls = urls;
	}

	public ArrayList getUrls() {
		return urls;
	}
}
