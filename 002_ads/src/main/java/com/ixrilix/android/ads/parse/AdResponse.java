/*
 * Holds one parsed ad answer, filled through its setters by the parser. The getters that
 * controllers read normalise what the answer left out: size, cut-off and countdown come back as
 * null when missing or empty, and the click url as "". Materials and the tracking map are returned
 * as stored, so a null one stays null.
 */
package com.ixrilix.android.ads.parse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A parsed ad answer; it also holds the ad's parameters that the controllers read.
 */
public class AdResponse {

	private String reset;
	private String type;
	private String clickUrl;
	private String rt;
	private String guid;
	private String mid;
	private String cid;
	private String x;
	private String y;
	private String w;
	private String h;
	private String btnType;
	private String down;
	private String smsNum;
	private String smsCt;
	private String call;
	private String btnX;
	private String btnY;
	private String btnW;
	private String btnH;
	/**
	 * False unless the parser sets it.
	 */
	private boolean outside = false;
	private ArrayList<AdMaterial> materials;
	private HashMap<String, TrackingEvent> trackingMap;

	public void setReset(String reset) {
		this.reset = reset;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}

	public void setW(String w) {
		this.w = w;
	}

	public void setH(String h) {
		this.h = h;
	}

	public void setBtnType(String btnType) {
		this.btnType = btnType;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public void setSmsNum(String smsNum) {
		this.smsNum = smsNum;
	}

	public void setSmsCt(String smsCt) {
		this.smsCt = smsCt;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public void setBtnX(String btnX) {
		this.btnX = btnX;
	}

	public void setBtnY(String btnY) {
		this.btnY = btnY;
	}

	public void setBtnW(String btnW) {
		this.btnW = btnW;
	}

	public void setBtnH(String btnH) {
		this.btnH = btnH;
	}

	public void setOutside(boolean outside) {
		this.outside = outside;
	}

	public void setMaterials(ArrayList<AdMaterial> materials) {
		this.materials = materials;
	}

	public void setTrackingMap(HashMap<String, TrackingEvent> trackingMap) {
		this.trackingMap = trackingMap;
	}

	public String getType() {
		return type;
	}

	public ArrayList<AdMaterial> getMaterials() {
		return materials;
	}

	public HashMap<String, TrackingEvent> getTrackingMap() {
		return trackingMap;
	}

	/**
	 * Whether a click opens the system browser instead of the in-app one ("outside" 1).
	 */
	public boolean useExternalBrowser() {
		return outside;
	}

	/**
	 * The click target: the click url followed by its parameters.
	 */
	public String getClickUrl() {
		// Never null, so callers can append to it or compare it without a check.
		return clickUrl == null ? "" : clickUrl;
	}

	public String getWidth() {
		// The raw text; callers parse it into numbers.
		return given(w);
	}

	public String getHeight() {
		return given(h);
	}

	public String getCutOffX() {
		return given(x);
	}

	public String getCutOffY() {
		return given(y);
	}

	/**
	 * The seconds that a full-screen ad shows.
	 */
	public String getCountdown() {
		// Text such as "5"; null when the answer gave no countdown.
		return given(rt);
	}

	/**
	 * A value the answer left out or left empty is null.
	 */
	private static String given(String value) {
		// Example: null and "" both give null, "320" gives "320".
		return value == null || value.length() == 0 ? null : value;
	}
}
