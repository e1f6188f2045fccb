/*
 * Runs on its own thread started by ShareDialog: it reads the stored platform order, orders the
 * items by it, builds the window and content, then signals the handler.
 */
package com.ixrilix.android.ads.views;

import com.ixrilix.android.ads.util.ShareCache;
import com.ixrilix.android.ads.util.ShareItemStore;

import java.util.List;

class ShareListLoader implements Runnable{
	
	final ShareDialog owner;
	private final List shareItems;
	
    ShareListLoader(ShareDialog shareDialog, List shareItems) {
		this.owner = shareDialog;
		this.shareItems = shareItems;
    }
	@Override
	public void run() {
		
		// A null list ends the run without setting ready, so a pending show stays pending.
		if (this.shareItems == null) {
			return;
		}
		
		
		List savedIds = ShareItemStore.filterSavedIds(this.shareItems, owner.activity);
		// An empty or null result leads to ShareCache.clear and a second read.
		if (savedIds == null || savedIds.size() == 0) {
			ShareCache.clear(owner.activity);
			savedIds = ShareItemStore.filterSavedIds(this.shareItems, owner.activity);
		}		
		owner.savedIds = savedIds;
		owner.updateItems(owner.savedIds, this.shareItems);
		owner.setupWindow(owner.statusBarHeight);
		owner.handler.sendEmptyMessage(1);
	}
}
