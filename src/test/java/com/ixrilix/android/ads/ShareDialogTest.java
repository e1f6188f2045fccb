package com.ixrilix.android.ads;

import static com.ixrilix.android.ads.AdServerTestBase.find;
import static com.ixrilix.android.ads.AdServerTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrilix.android.ads.util.ShareItem;
import com.ixrilix.android.ads.util.ShareItemStore;
import com.ixrilix.android.ads.views.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	/**
	 * A tap moves the item to the front of the saved order and calls its listener; true closes the
	 * panel, which shows again on the next show(); a recycled grid cell is not shown at another position.
	 */
	@Test
	public void tapMovesItemToFrontAndListenerDecidesClose() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> picked = new ArrayList<Integer>();
		List<ShareItem> items = new ArrayList<ShareItem>();
		for (int id = 1; id <= 3; id++) {
			ShareItem item = new ShareItem();
			item.setPlatformId(id);
			item.setName("share-" + id);
			item.setIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
			item.setListener(platformId -> picked.add(platformId) && platformId == 2);
			items.add(item);
		}
		ShareDialog panel = new ShareDialog(activity, items);
		panel.show();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList(1, 2, 3), ShareItemStore.filterSavedIds(null, activity));

		tap(dialog, "share-3");
		assertEquals(Arrays.asList(3), picked);
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList(3, 1, 2), ShareItemStore.filterSavedIds(null, activity));

		tap(dialog, "share-2");
		assertEquals(Arrays.asList(3, 2), picked);
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(2, 3, 1), ShareItemStore.filterSavedIds(null, activity));

		panel.show();
		assertTrue(dialog.isShowing());
		GridView grid = find(dialog.getWindow().getDecorView(), GridView.class).get(0);
		View first = grid.getAdapter().getView(0, null, grid);
		assertSame(grid.getAdapter().getItem(1), grid.getAdapter().getView(1, first, grid));
	}

	private static void tap(Dialog dialog, String name) {
		for (TextView text : find(dialog.getWindow().getDecorView(), TextView.class)) {
			if (name.equals(text.getText().toString())) {
				((View) text.getParent()).performClick();
				return;
			}
		}
		throw new AssertionError("no item " + name);
	}
}
