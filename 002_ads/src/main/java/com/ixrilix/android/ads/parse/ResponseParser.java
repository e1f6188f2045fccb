/*
 * Turns server replies into model objects. parseTemplate and parseConfig read the whole stream as
 * UTF-8, joining lines without separators, then parse the text as one JSON object. A null stream,
 * an empty body or any exception ends in a logged error and a null result; this includes the
 * exceptions thrown for a "failure" status. The read helpers swallow missing keys: a missing
 * string reads as "" and a missing object or array as null, so the parse code tests for those
 * values instead of catching. A template reply fills an AdResponse field by field, and a config
 * reply becomes a ConfigResponse only when all five fields are present.
 */
package com.ixrilix.android.ads.parse;

import com.ixrilix.android.ads.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * response parser to parser the response result
 *
 */

public class ResponseParser {

	/**
	 * parse json response
	 * 
	 * @param inputStream
	 * @return the parsed response, or null if it could not be read
	 */
	public static AdResponse parseTemplate(InputStream inputStream) {
		String templateStr = "";

		if (inputStream == null) {
			LogUtil.addErrorLog("服务器返回为空");
			return null;
		}
		AdResponse response = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			StringBuffer sb = new StringBuffer();
			String str = null;
			// readLine strips line endings, so a body split over several lines is joined directly
			// before parsing.
			while ((str = in.readLine()) != null) {
				sb.append(str);
			}

			if (sb.length() == 0) {
				LogUtil.addLog("获得服务器返回模板长度为" + 0);
				return null;
			}
			LogUtil.addLog("获得服务器返回模板长度为" + sb.length());
			templateStr = sb.toString();

			// parse json object
			response = parseTemplateJson(templateStr);
		} catch (Exception e) {
			// Also reached when parseTemplateJson throws for a failure status, so the caller sees
			// only null for a failure without reset "1".
			LogUtil.addErrorLog("解析模板异常，error = " + e.toString());
		}
		return response;
	}

	/**
	 * parse json string
	 * 
	 * @param jsonStr
	 * @return the parsed response
	 * @throws Exception
	 */
	private static AdResponse parseTemplateJson(String jsonStr)
			throws Exception {
		JSONObject jSonObject = new JSONObject(jsonStr);

		String status = readString(jSonObject, "status");
		// A missing status reads as "" and so takes the success branch below.
		if (status.equalsIgnoreCase("failure")) {
			String errcode = readString(jSonObject, "errcode");
			String reset = readString(jSonObject, "reset");
			// A failure with reset "1" is not treated as an error: it returns an AdResponse whose
			// only set field is reset.
			if (reset != null && reset.equalsIgnoreCase("1")) {
				AdResponse response = new AdResponse();
				response.setReset(reset);

				return response;
			}
			// The message is errcode, or "" when that key is missing; parseTemplate catches the
			// exception.
			throw new Exception(errcode);
		} else {
			AdResponse response = new AdResponse();

			String type = readString(jSonObject, "type");
			String reset = readString(jSonObject, "reset");
			String cu = readString(jSonObject, "cu");
			String mcp = readString(jSonObject, "mcp");
			// read valid cu,mcp click url
			String clickUrl = "";
			if (cu.length() > 0) {
				clickUrl += cu;
			}
			if (mcp.length() > 0) {
				clickUrl += mcp;
			}

			response.setType(type);
			response.setReset(reset);
			response.setClickUrl(clickUrl);

			String outside = readString(jSonObject, "outside");
			// Only the text "1" turns outside on.
			if (outside != null && outside.equalsIgnoreCase("1")) {
				response.setOutside(true);
			}

			String rt = readString(jSonObject, "rt");
			String guid = readString(jSonObject, "guid");

			response.setRt(rt);
			response.setGuid(guid);

			// materials
			ArrayList<AdMaterial> allMaterials = null;
			// Each entry must be a JSON object, or getJSONObject throws and the whole reply is
			// dropped. Entries with an empty type or url are skipped, and tsr "0" turns tracking
			// off for that material.
			JSONArray materialArray = readJsonArray(jSonObject, "mtr");
			if (materialArray != null && materialArray.length() > 0) {
				int materialSize = materialArray.length();
				allMaterials = new ArrayList<AdMaterial>();
				for (int i = 0; i < materialSize; i++) {
					JSONObject materialObj = materialArray.getJSONObject(i);
					if (materialObj != null) {
						String materialType = readString(materialObj, "type");
						String materialUrl = readString(materialObj, "url");
						if (materialType != null && materialType.length() > 0
								&& materialUrl.length() > 0) {
							AdMaterial adMaterial = new AdMaterial();
							adMaterial.setType(materialType);
							adMaterial.setUrl(materialUrl);

							String w = readString(materialObj, "w");
							String h = readString(materialObj, "h");
							adMaterial.setWidth(w);
							adMaterial.setHeight(h);
							LogUtil.addLog("素材宽高wh=" + adMaterial.getWidth()
									+ "," + adMaterial.getHeight());

							String lt = readString(materialObj, "lt");
							adMaterial.setLt(lt);

							String tsr = readString(materialObj, "tsr");
							if (tsr != null && tsr.equalsIgnoreCase("0")) {
								adMaterial.setTrackingEnabled(false);
							}
							allMaterials.add(adMaterial);
						}
					}
				}
			}
			// The list is set only when at least one material survived; otherwise the response is
			// left without it.
			if (allMaterials != null && allMaterials.size() > 0) {
				response.setMaterials(allMaterials);
			}

			// adinfo
			JSONObject adInfoObject = readJsonObject(jSonObject, "adinfor");
			if (adInfoObject != null) {
				String mId = readString(adInfoObject, "mid");
				String cId = readString(adInfoObject, "cid");
				response.setMid(mId);
				response.setCid(cId);
			}

			// closed button area
			JSONObject closeButtonObject = readJsonObject(jSonObject, "ca");
			// The close-area values are stored as raw strings, or "" for missing keys, without
			// being parsed to numbers.
			if (closeButtonObject != null) {
				String x = readString(closeButtonObject, "x");
				String y = readString(closeButtonObject, "y");
				String w = readString(closeButtonObject, "w");
				String h = readString(closeButtonObject, "h");
				response.setX(x);
				response.setY(y);
				response.setW(w);
				response.setH(h);
			}

			// button
			JSONObject buttonObject = readJsonObject(jSonObject, "btn");
			if (buttonObject != null) {
				String btnType = readString(buttonObject, "type");
				String down = readString(buttonObject, "down");
				response.setBtnType(btnType);
				response.setDown(down);

				// The sms number and text come from an object nested inside btn and stay unset
				// when that object is missing.
				JSONObject smsObject = readJsonObject(buttonObject, "sms");
				if (smsObject != null) {
					String num = readString(smsObject, "num");
					String ct = readString(smsObject, "ct");
					response.setSmsNum(num);
					response.setSmsCt(ct);
				}

				String call = readString(buttonObject, "call");
				response.setCall(call);

				String btnX = readString(buttonObject, "x");
				String btnY = readString(buttonObject, "y");
				String btnW = readString(buttonObject, "w");
				String btnH = readString(buttonObject, "h");
				response.setBtnX(btnX);
				response.setBtnY(btnY);
				response.setBtnW(btnW);
				response.setBtnH(btnH);
			}

			// tracking urls
			JSONArray trackingArray = readJsonArray(jSonObject, "tracking");
			HashMap<String, TrackingEvent> trackMap = null;
			if (trackingArray != null && trackingArray.length() > 0) {
				int trackingSize = trackingArray.length();
				trackMap = new HashMap<String, TrackingEvent>();
				for (int i = 0; i < trackingSize; i++) {
					JSONObject trackingObj = trackingArray.getJSONObject(i);
					if (trackingObj != null) {
						String eventType = readString(trackingObj, "et");
						JSONArray tkuArray = readJsonArray(trackingObj, "tku");
						if (tkuArray != null && eventType.length() > 0
								&& tkuArray.length() > 0) {
							ArrayList<String> urls = new ArrayList<String>();
							for (int k = 0; k < tkuArray.length(); k++) {
								urls.add(tkuArray.getString(k));
							}
							trackMap.put(eventType, new TrackingEvent(
									eventType, urls));
						}
					}
				}
			}

			if (trackMap != null && trackMap.size() > 0) {
				response.setTrackingMap(trackMap);
			}
			return response;
		}
	}

	public static ConfigResponse parseConfig(InputStream inputStream) {
		String configStr = "";

		// A null stream logs and returns null before any reading.
		if (inputStream == null && inputStream == null) {
			LogUtil.addErrorLog("服务器返回为空");
			return null;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			StringBuffer sb = new StringBuffer();
			String str = null;
			while ((str = in.readLine()) != null) {
				sb.append(str);
			}

			if (sb.length() == 0) {
				LogUtil.addLog("获得服务器返回模板长度为" + 0);
				return null;
			}
			configStr = sb.toString();
			return parseConfigJson(configStr);
		} catch (Exception e) {
			LogUtil.addErrorLog("解析模板异常,error=" + e);
		}
		return null;
	}

	/**
	 * Returns a ConfigResponse only for status "success" with ad, ru, pk, mv and mj all non-empty.
	 * A "failure" status throws with errcode as the message, which parseConfig logs. Anything
	 * else, such as success with a missing field, returns null.
	 */
	private static ConfigResponse parseConfigJson(String jsonStr)
			throws Exception {
		JSONObject jSonObject = new JSONObject(jsonStr);
		String status, ad, ru, pk, mv, mj;

		status = readString(jSonObject, "status");
		ad = readString(jSonObject, "ad");
		ru = readString(jSonObject, "ru");
		pk = readString(jSonObject, "pk");
		mv = readString(jSonObject, "mv");
		mj = readString(jSonObject, "mj");

		if (status.equalsIgnoreCase("success") && ad.length() > 0
				&& ru.length() > 0 && pk.length() > 0 && mv.length() > 0
				&& mj.length() > 0) {
			return new ConfigResponse(ad, ru, pk, mv, mj);
		} else if (status.equalsIgnoreCase("failure")) {
			String code = readString(jSonObject, "errcode");
			if (code != null) {
				throw new Exception(code);
			}
		}
		return null;
	}

	/**
	 * Returns the value for key as a string, or "" when the key is missing.
	 */
	private static String readString(JSONObject jsonObject, String key) {
		String value = "";
		try {
			value = jsonObject.getString(key);
		} catch (JSONException e) {
			// missing key: fall back to the empty string
		}
		return value;
	}

	/**
	 * Returns null when the key is missing or its value is not an array, since getJSONArray then
	 * throws JSONException.
	 */
	private static JSONArray readJsonArray(JSONObject jsonObject, String key) {
		JSONArray array = null;
		try {
			array = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			// missing key: fall back to null
		}
		return array;
	}

	/**
	 * Same as readJsonArray, but for a nested object.
	 */
	private static JSONObject readJsonObject(JSONObject jsonObject, String key) {
		JSONObject obj = null;
		try {
			obj = jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			// missing key: fall back to null
		}
		return obj;
	}
}
