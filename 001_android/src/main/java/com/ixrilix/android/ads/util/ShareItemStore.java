/*
 * Persists an ordered list of integer platform ids as numbered preference keys; removeItem reads
 * them back, moves one id to the front and rewrites them all.
 */
package com.ixrilix.android.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ShareItemStore {

	// ids are stored as "spshareitem0", "spshareitem1", ... and end at the first missing (0) entry
	public static List filterSavedIds(List all, Context c) {
		List result = new ArrayList();
		int i = 0;
		int id = 0;

		SharedPreferences sp = c.getApplicationContext().getSharedPreferences(
				"spshareitem", Context.MODE_PRIVATE);
		// An id of 0 ends the scan, so a saved 0 hides every entry after it.
		while ((id = sp.getInt(new StringBuilder("spshareitem").append(i)
				.toString(), 0)) != 0) {
			// A null list keeps every saved id; otherwise only ids matching some item's platform
			// id are kept, in saved order.
			if (all == null) {
				result.add(Integer.valueOf(id));
			} else if (containsItem(all, id)) {
				result.add(Integer.valueOf(id));
			}
			i++;
		}
		return result;
	}

	private static boolean containsItem(List items, int id) {
		if (items == null)
			return true;
		for (int i = 0; i < items.size(); i++) {
			if (id == ((ShareItem) items.get(i)).getPlatformId())
				return true;
		}
		return false;
	}

	/**
	 * Changes the given list in place and returns it; for example [5, 7, 9] with pos 2 becomes [9,
	 * 5, 7].
	 */
	public static List moveToFront(List list, int pos) {
		Integer id = (Integer) list.get(pos);
		list.remove(pos);
		list.add(0, id);
		return list;
	}

	public static void saveItems(Context c, List list) {
		SharedPreferences sp = c.getSharedPreferences("spshareitem", Context.MODE_PRIVATE);
		// Clearing first drops keys past the new size, which the read loop would otherwise still
		// pick up.
		sp.edit().clear().commit();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			sp.edit().putInt(
					new StringBuilder("spshareitem").append(i).toString(),
					((Integer) list.get(i)).intValue()).commit();
		}
	}

	public static void removeItem(Activity context, int id) {
		List ids = filterSavedIds(null, context);
		int idx = -1;
		for (int i = 0; i < ids.size(); i++) {
			if (((Integer) ids.get(i)).intValue() == id)
				idx = i;
		}
		// If the id is not among the saved ids, nothing is written.
		if (idx != -1)
			ShareItemStore.saveItems(context, moveToFront(ids, idx));
	}

}
