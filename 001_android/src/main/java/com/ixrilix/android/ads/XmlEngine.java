/*
 * Reads an ad-server XML response with a pull parser into private string fields, then copies those
 * fields out to the caller's StringBuffers and writes a rebuilt XML dump to the debug log.
 * parseXmlStream walks the stream and hands each start tag to parseTag, which stores that
 * element's text or attributes. readXmlInfo must run afterwards, and setLogger before it, because
 * it writes to the logger with no null check. Fields are never reset, so a second parse overwrites
 * only the tags it contains. Any failure is rethrown unchanged through sneakyThrow.
 */
package com.ixrilix.android.ads;

import java.io.InputStream;
import java.net.URLDecoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlEngine {
	/**
	 * Every field starts as an empty string, so a tag missing from the response gives an empty
	 * result instead of null, and decoding it just yields an empty string again.
	 */
	private String version = "";

	private String type = "";

	private String clickUrl = "";

	private String redirectBaseUrl = "";

	private String impressionTrackUrl = "";

	private String clickTrackUrl = "";

	private String frequencyCap = "";

	private String refreshTime = "";

	private String sizeAdjust = "";

	private String screenCategory = "";

	private String splashType = "";

	private String imageText = "";

	private String imageType = "";

	private String text = "";

	private String buttonType = "";

	private String buttonX = "";

	private String buttonY = "";

	private String buttonWidth = "";

	private String buttonHeight = "";

	private String contentUrl = "";

	private String downloadUrl = "";

	private String smsNumber = "";

	private String smsBody = "";

	private String callNumber = "";

	private String fullScreenUrl = "";

	private String fullScreenClickUrl = "";

	private String fullScreenImpressionUrl = "";

	private String fullScreenClickTrackUrl = "";

	private String preloadUrl = "";

	private String preloadImpression = "";

	private String preloadImpressionTrack = "";

	private String preloadClickImpression = "";

	private AdLog logger;

	public XmlEngine() {

	}

	public final void setLogger(AdLog logger) {
		this.logger = logger;
	}

	/**
	 * Each value is appended, not assigned, so callers should pass empty buffers. URL and text
	 * fields are URL-decoded as UTF-8, which turns "%2F" into "/" and "+" into a space. Version,
	 * type, frequency cap, refresh time, button attributes, SMS parts and call number are copied
	 * raw.
	 */
	public final void readXmlInfo(StringBuffer sbVersion, StringBuffer sbType,
			StringBuffer sbClickUrl, StringBuffer sbRedirectBaseUrl,
			StringBuffer sbImpressionTrackUrl, StringBuffer sbClickTrackUrl,
			StringBuffer sbFrequencyCap, StringBuffer sbRefreshTime,
			StringBuffer sbSizeAdjust, StringBuffer sbScreenCategory,
			StringBuffer sbSplashType, StringBuffer sbImageText,
			StringBuffer sbText, StringBuffer sbButtonType,
			StringBuffer sbButtonX, StringBuffer sbButtonY,
			StringBuffer sbButtonWidth, StringBuffer sbButtonHeight,
			StringBuffer sbContentUrl, StringBuffer sbDownloadUrl,
			StringBuffer sbSmsNumber, StringBuffer sbSmsBody,
			StringBuffer sbCallNumber, StringBuffer sbFullScreenUrl,
			StringBuffer sbFullScreenClickUrl,
			StringBuffer sbFullScreenImpressionUrl,
			StringBuffer sbFullScreenClickTrackUrl, StringBuffer sbPreloadUrl,
			StringBuffer sbPreloadImpressionUrl,
			StringBuffer sbPreloadImpressionTrackUrl,
			StringBuffer sbPreloadClickTrackUrl) {
		try {
			sbVersion.append(version);
			sbType.append(type);
			sbClickUrl.append(URLDecoder.decode(clickUrl, "utf-8"));
			sbRedirectBaseUrl.append(URLDecoder.decode(redirectBaseUrl,
					"utf-8"));
			sbImpressionTrackUrl.append(URLDecoder.decode(impressionTrackUrl,
					"utf-8"));
			sbClickTrackUrl.append(URLDecoder
					.decode(clickTrackUrl, "utf-8"));
			sbFrequencyCap.append(frequencyCap);
			sbRefreshTime.append(refreshTime);
			sbSizeAdjust.append(URLDecoder.decode(sizeAdjust, "utf-8"));
			sbScreenCategory.append(URLDecoder
					.decode(screenCategory, "utf-8"));
			sbSplashType.append(URLDecoder.decode(splashType, "utf-8"));
			sbText.append(URLDecoder.decode(text, "utf-8"));
			sbImageText.append(URLDecoder.decode(imageText, "utf-8"));

			// The type test reads the whole buffer after the append, so it only matches if the
			// caller's buffer started empty. For example, type "IMG" with an img element of type
			// "png" leaves sbType as "png".
			if (sbType.toString().compareToIgnoreCase("img") == 0
					|| sbType.toString().compareToIgnoreCase("fs") == 0) {
				sbType.setLength(0);
				sbType.append(URLDecoder.decode(imageType, "utf-8"));
			}

			sbButtonType.append(buttonType);
			sbButtonX.append(buttonX);
			sbButtonY.append(buttonY);
			sbButtonWidth.append(buttonWidth);
			sbButtonHeight.append(buttonHeight);
			sbContentUrl.append(URLDecoder.decode(contentUrl, "utf-8"));
			sbDownloadUrl.append(URLDecoder.decode(downloadUrl, "utf-8"));
			sbSmsNumber.append(smsNumber);
			sbSmsBody.append(smsBody);
			sbCallNumber.append(callNumber);
			sbFullScreenUrl.append(URLDecoder.decode(fullScreenUrl, "utf-8"));
			sbFullScreenClickUrl.append(URLDecoder.decode(fullScreenClickUrl,
					"utf-8"));
			sbFullScreenImpressionUrl.append(URLDecoder.decode(fullScreenImpressionUrl,
					"utf-8"));
			sbFullScreenClickTrackUrl.append(URLDecoder.decode(fullScreenClickTrackUrl,
					"utf-8"));
			sbPreloadUrl.append(URLDecoder.decode(preloadUrl, "utf-8"));
			sbPreloadImpressionUrl.append(URLDecoder.decode(preloadImpression,
					"utf-8"));
			sbPreloadImpressionTrackUrl.append(URLDecoder.decode(preloadImpressionTrack,
					"utf-8"));
			sbPreloadClickTrackUrl.append(URLDecoder.decode(preloadClickImpression,
					"utf-8"));

			// 输出获取的Xml数据。
			logger.writeDebugLog("Xml from Adserver:");
			logger.writeDebugLog("<?xml version=\"1.0\"?>");
			logger.writeDebugLog(Utils.concatString("<ac ver=\"", version,
					"\">"));
			logger.writeDebugLog(Utils.concatString("    <type>",
					sbType.toString(), "</type>"));
			logger.writeDebugLog(Utils.concatString("    <cu>",
					sbClickUrl.toString(), "</cu>"));
			logger.writeDebugLog(Utils.concatString("    <rbu>",
					sbRedirectBaseUrl.toString(), "</rbu>"));
			logger.writeDebugLog(Utils.concatString("    <itu>",
					sbImpressionTrackUrl.toString(), "</itu>"));
			logger.writeDebugLog(Utils.concatString("    <ctu>",
					sbClickTrackUrl.toString(), "</ctu>"));
			logger.writeDebugLog(Utils.concatString("    <fc>",
					sbFrequencyCap.toString(), "</fc>"));
			logger.writeDebugLog(Utils.concatString("    <rt>",
					sbRefreshTime.toString(), "</rt>"));
			logger.writeDebugLog(Utils.concatString("    <sa>",
					sbSizeAdjust.toString(), "</sa>"));
			logger.writeDebugLog(Utils.concatString("    <sc>",
					sbScreenCategory.toString(), "</sc>"));
			logger.writeDebugLog(Utils.concatString("    <sptype>",
					sbSplashType.toString(), "</sptype>"));
			logger.writeDebugLog(Utils.concatString("    <txt>",
					sbText.toString(), "</txt>"));
			// The img type attribute is logged as stored, not decoded, so it can differ from what
			// sbType now holds.
			logger.writeDebugLog(Utils.concatString("    <img type=\"",
					imageType, "\">", sbImageText.toString(),
					"</img>"));
			// The log always shows an empty video element, since no field ever holds video data.
			logger.writeDebugLog("    <video type=\"\"></video>");
			logger.writeDebugLog(Utils.concatString("    <btn type=\"",
					buttonType + "\" x=\"", buttonX, "\" y=\"", buttonY,
					"\" w=\"", buttonWidth, "\" h=\"", buttonHeight, "\">"));
			logger.writeDebugLog(Utils.concatString("    <curl>",
					sbContentUrl, "</curl>"));
			logger.writeDebugLog(Utils.concatString("    <down>",
					sbDownloadUrl, "</down>"));
			// The SMS number and body are joined again with a colon here, so the dump matches the
			// form that parseTag split apart.
			logger.writeDebugLog(Utils.concatString("    <sms>", sbSmsNumber,
					":" + sbSmsBody, "</sms>"));
			logger.writeDebugLog(Utils.concatString("    <call>",
					sbCallNumber, "</call>"));
			logger.writeDebugLog("    </btn>");
			logger.writeDebugLog("    <fsad>");
			logger.writeDebugLog(Utils.concatString("    <fsurl>",
					sbFullScreenUrl.toString(), "</fsurl>"));
			logger.writeDebugLog(Utils.concatString("    <fscurl>",
					sbFullScreenClickUrl.toString(), "</fscurl>"));
			logger.writeDebugLog(Utils.concatString("    <fsimp>",
					sbFullScreenImpressionUrl.toString(), "</fsimp>"));
			logger.writeDebugLog(Utils.concatString("    <fsclk>",
					sbFullScreenClickTrackUrl.toString(), "</fsclk>"));
			logger.writeDebugLog("    </fsad>");
			logger.writeDebugLog("</ac>");
		} catch (Throwable thrown) {
			// Exceptions from URLDecoder, such as IllegalArgumentException for a malformed "%"
			// escape, propagate unchanged. Buffers filled before the failure keep their appended
			// text.
			throw sneakyThrow(thrown);
		}

	}

	/**
	 * Only START_TAG events do anything here, and any other event is skipped. The stream is not
	 * closed in this method.
	 */
	public final void parseXmlStream(InputStream is) {
		XmlPullParserFactory factory = null;
		XmlPullParser xmlPullParser = null;
		try {
			// Get an instance of XmlPullParserFactory
			factory = XmlPullParserFactory.newInstance();
			xmlPullParser = factory.newPullParser();

			// The input is read as UTF-8 no matter what encoding the XML declaration names.
			xmlPullParser.setInput(is, "utf-8");

			// 循环读取所有节点的数据，直到结尾
			int eventType = xmlPullParser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String path = xmlPullParser.getName();
					// 解析节点
					parseTag(xmlPullParser, path);
					break;
				}
				// After parseTag calls nextText the parser sits on the matching END_TAG, so next()
				// moves past it and the text is never handled twice.
				eventType = xmlPullParser.next();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Tag names match case-insensitively and unknown tags are ignored. If a tag repeats, the later
	 * value overwrites the earlier one.
	 */
	protected final void parseTag(XmlPullParser xrp, String path) {
		try {
			if (path.equalsIgnoreCase("ac")) { // root
				// The version is taken by attribute position, not by name, so it is whatever
				// attribute comes first on the root element.
				version = xrp.getAttributeValue(0);
			} else if (path.equalsIgnoreCase("type")) {
				type = xrp.nextText();
			} else if (path.equalsIgnoreCase("cu")) { // ad data
				clickUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("rbu")) {
				redirectBaseUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("itu")) {
				impressionTrackUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("ctu")) {
				clickTrackUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("fc")) {
				frequencyCap = xrp.nextText();
			} else if (path.equalsIgnoreCase("rt")) {
				refreshTime = xrp.nextText();
			} else if (path.equalsIgnoreCase("sa")) {
				sizeAdjust = xrp.nextText();
			} else if (path.equalsIgnoreCase("sc")) {
				screenCategory = xrp.nextText();
			} else if (path.equalsIgnoreCase("sptype")) {
				splashType = xrp.nextText();
			} else if (path.equalsIgnoreCase("txt")) {
				text = xrp.nextText();
			} else if (path.equalsIgnoreCase("img")) {
				// The attribute has to be read before nextText, because nextText moves the parser
				// off the start tag and its attributes can no longer be read.
				imageType = xrp.getAttributeValue(0);
				imageText = xrp.nextText();
			} else if (path.equalsIgnoreCase("btn")) {
				// The five button attributes are read by position as type, x, y, width and height.
				// If there are fewer, getAttributeValue throws and the exception propagates.
				// Because btn does not call nextText, its child elements curl, down, sms and call
				// reach parseTag as separate start tags.
				buttonType = xrp.getAttributeValue(0);
				buttonX = xrp.getAttributeValue(1);
				buttonY = xrp.getAttributeValue(2);
				buttonWidth = xrp.getAttributeValue(3);
				buttonHeight = xrp.getAttributeValue(4);
			} else if (path.equalsIgnoreCase("curl")) {
				contentUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("down")) {
				downloadUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("sms")) {
				// The text is split at its first colon, so "12345:hi:there" gives number "12345"
				// and body "hi:there". Text with no colon leaves both fields at their previous
				// values.
				String data = xrp.nextText();
				int colonIndex = data.indexOf(":");
				if (-1 != colonIndex) {
					smsNumber = data.substring(0, colonIndex);
					smsBody = data.substring(colonIndex + 1);
				}
			} else if (path.equalsIgnoreCase("call")) {
				callNumber = xrp.nextText();
			} else if (path.equalsIgnoreCase("fsurl")) {
				fullScreenUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("fscurl")) {
				fullScreenClickUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("fsimp")) {
				fullScreenImpressionUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("fsclk")) {
				fullScreenClickTrackUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("prurl")) {
				preloadUrl = xrp.nextText();
			} else if (path.equalsIgnoreCase("prsimp")) {
				preloadImpression = xrp.nextText();
			} else if (path.equalsIgnoreCase("preimp")) {
				preloadImpressionTrack = xrp.nextText();
			} else if (path.equalsIgnoreCase("prcimp")) {
				preloadClickImpression = xrp.nextText();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// Generic erasure turns the cast into a no-op, so the original throwable is rethrown
		// without wrapping. The RuntimeException return type lets callers write "throw
		// sneakyThrow(...)", which tells the compiler the method cannot complete normally.
		throw (T) thrown;
	}
}
