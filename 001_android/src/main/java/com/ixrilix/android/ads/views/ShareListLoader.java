package com.ixrilix.android.ads.views;

import com.ixrilix.android.ads.util.ShareCache;
import com.ixrilix.android.ads.util.ShareItemStore;

import java.util.List;

/**
 * Loads and orders share items off the UI thread, then signals ShareHandler.
 */
class ShareListLoader implements Runnable{
	
	final ShareDialog owner;
	private final List shareItems;
	
    ShareListLoader(ShareDialog shareDialog, List aList) {
		this.owner = shareDialog;
		this.shareItems = aList;
    }
	@Override
	public void run() {
		
		if (this.shareItems == null) {
			return;
		}
		
		
		List filteredShareItems = ShareItemStore.filterSavedIds(this.shareItems, owner.activity);
		// An empty result clears the cache and filters once more.
		if (filteredShareItems == null || filteredShareItems.size() == 0) {
			ShareCache.clear(owner.activity);
			filteredShareItems = ShareItemStore.filterSavedIds(this.shareItems, owner.activity);
		}		
		owner.shareList = filteredShareItems;
		owner.updateItems(owner.shareList, this.shareItems);
		owner.setupWindow(owner.statusBarHeight);
		// Message 1 lets a show() call that was waiting run on the handler's thread.
		owner.handler.sendEmptyMessage(1);
	}
}
