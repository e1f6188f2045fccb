/*
 * Turns a JSON config string into a list of maps, one per entry of its AppIdentifications array,
 * each holding six string fields with AppSecret lowercased.
 */
package com.ixrilix.android.ads.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SnsConfigParser {

	public static List parseAppIdentifications(String jsonStr) throws JSONException {

		// Null input returns null rather than an empty list.
		if (jsonStr == null)
			return null;

		List list = new ArrayList();

		LogUtil.addLog("snsInit json length=  " + jsonStr.length());
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		// The top-level value must be a JSON object; any other kind fails this cast.
		JSONObject data = (JSONObject) jsonParser.nextValue();
		JSONArray jsonArray = data.getJSONArray("AppIdentifications");

		// entries are read until an index past the end (or a malformed entry) throws
		for (int i = 0;; i++) {
			Map map = null;
			try {
				map = new HashMap<String, String>();
				JSONObject json = jsonArray.getJSONObject(i);
				map.put("SNSID", json.getString("SNSID"));
				map.put("SNSName", json.getString("SNSName"));
				map.put("AppKey", json.getString("AppKey"));
				map.put("AppSecret", json.getString("AppSecret").toLowerCase());
				map.put("AuthLevel", json.getString("AuthLevel"));
				map.put("CallBackUri", json.getString("CallBackUri"));
				list.add(map);
			} catch (Exception e) {
				break;
			}
		}
		return list;
	}

}
