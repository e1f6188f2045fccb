/*
 * Maps numeric sns ids to adapter classes and builds adapters by reflection. getSnsInfo is the one
 * table: ids 1–4, 7 and 8 are flagged SDK-based, id 6 is not, and any other id yields null. Both
 * support listings walk ids 1 to SNS_COUNT. They keep an id when it is not SDK-based, or when a
 * probe class loads. getSnsAdapter parses SNSID from the info map, looks up the adapter class and
 * instantiates it through its (Activity, HashMap) constructor. It returns null when the id is
 * unknown or the class or constructor can't be found or invoked.
 */
package com.ixrilix.android.share.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrilix.android.share.model.ShareState;
import com.ixrilix.android.share.util.ShareLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IxrilixAdapterFactory {
	/**
	 * Upper bound of the id scan. Ids 5, 9 and 10 are in range, but getSnsInfo returns null for
	 * them, so they appear in neither listing.
	 */
	protected static final int SNS_COUNT = 10;

	/**
	 * Returns a map from each id to itself, used as a set. Unlike getSupportSns, the probe here is
	 * the class named in title rather than in text.
	 */
	public static HashMap getLocalSupportSns() {
		HashMap snss = new HashMap();
		for (int i = 1; i <= SNS_COUNT; i++) {
			ShareState state = getSnsInfo(i);
			if (state != null && !state.success) {
				// A non-SDK entry (id 6 in the table) is added without any class check.
				snss.put(i, i);
				continue;
			}
			// entries flagged as SDK-based count only if their adapter class loads
			if (state != null && state.success) {
				try {
					// Any exception from the lookup is swallowed, so a class that can't be loaded
					// just leaves the id out.
					Class.forName(state.title);
					snss.put(i, i);
				} catch (Exception e) {
				}
			}
		}

		return snss;
	}

	/**
	 * Same scan as getLocalSupportSns but returns an ordered list probing the class in text. Ids 1
	 * and 2 share one probe class, as do 3 and 4, so each pair appears or vanishes together.
	 */
	public static List getSupportSns() {
		List lst = new ArrayList();
		for (int i = 1; i <= SNS_COUNT; i++) {
			ShareState state = getSnsInfo(i);
			if (state != null && !state.success) {
				lst.add(i);
				continue;
			}
			// entries flagged as SDK-based count only if their required class loads
			if (state != null && state.success) {
				try {
					Class.forName(state.text);
					lst.add(i);
				} catch (Exception e) {
				}
			}
		}

		return lst;
	}

	/**
	 * Returns null when SNSID is missing or not a numeric String, because parse errors are caught,
	 * snsType stays 0 and 0 has no entry. It also returns null for unknown ids and for reflection
	 * failures.
	 */
	public static IxrilixBaseAdapter getSnsAdapter(Activity acticity,
			HashMap snsInfo) {
		IxrilixBaseAdapter adp = null;
		String classPath = "";
		int snsType = 0;
		try {
			snsType = Integer.parseInt((String) snsInfo.get("SNSID"));
		} catch (Exception e) {
			ShareLog.error("snstype to int err:" + e);
		}
		ShareState state = getSnsInfo(snsType);

		if (state != null) {
			classPath = state.title;
			if (!TextUtils.isEmpty(classPath)) {

				adp = getAdapterByClassPath(acticity, snsInfo, classPath);
			}
		}

		return adp;
	}

	/**
	 * Describes an sns type: success marks an SDK-based entry, title is the
	 * adapter class and text the class that has to be present for it.
	 */
	public static ShareState getSnsInfo(int snsType) {
		// A new ShareState is created per call, so callers can change the result without affecting
		// later lookups. For id 6, title and text name the same class.
		ShareState shareState = new ShareState();
		switch (snsType) {
		case 1:
			shareState.success = true;
			shareState.title = "com.ixrilix.android.share.adapter.sdk.WXFriendSdkAdapter";
			shareState.text = "com.tencent.mm.sdk.openapi.WXAPIFactory";

			break;
		case 2:
			shareState.success = true;
			shareState.title = "com.ixrilix.android.share.adapter.sdk.WXGroupSdkAdapter";
			shareState.text = "com.tencent.mm.sdk.openapi.WXAPIFactory";
			break;

		case 3:
			shareState.success = true;
			shareState.title = "com.ixrilix.android.share.adapter.sdk.QqFriendSdkAdapter";
			shareState.text = "com.tencent.tauth.Tencent";
			break;
		case 4:
			shareState.success = true;
			shareState.title = "com.ixrilix.android.share.adapter.sdk.QZoneSdkAdapter";
			shareState.text = "com.tencent.tauth.Tencent";
			break;
		case 6:
			shareState.success = false;

			shareState.title = "com.ixrilix.android.share.adapter.api.SinaApiAdapter";
			shareState.text = "com.ixrilix.android.share.adapter.api.SinaApiAdapter";
			break;

		case 7:
			shareState.success = true;
			shareState.title = "com.ixrilix.android.share.adapter.sdk.MailAdapter";
			shareState.text = "com.ixrilix.android.share.adapter.sdk.MailAdapter";
			break;

		case 8:
			shareState.success = true;
			shareState.title = "com.ixrilix.android.share.adapter.sdk.MessageAdapter";
			shareState.text = "com.ixrilix.android.share.adapter.sdk.MessageAdapter";
			break;
		default:
			// Unknown ids, including 0 from a failed parse in getSnsAdapter, return null; every
			// caller in this class checks for it.
			shareState = null;
			break;
		}
		return shareState;
	}

	/**
	 * Each caught reflection failure leaves adp null. This includes an exception thrown by the
	 * adapter's own constructor, which arrives as InvocationTargetException.
	 */
	private static IxrilixBaseAdapter getAdapterByClassPath(Activity acticity,
			HashMap snsInfo, String className) {

		IxrilixBaseAdapter adp = null;

		Constructor cons;
		try {
			Class<?> clz = Class.forName(className);
			// getConstructor matches only public constructors with exactly these parameter types,
			// Activity then HashMap.
			cons = clz.getConstructor(Activity.class,
					HashMap.class);
			adp = (IxrilixBaseAdapter) cons.newInstance(acticity, snsInfo);

		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}

		return adp;
	}

}
