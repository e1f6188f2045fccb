/*
 * Handles a tap on one platform cell: it passes the platform id to ShareItemStore.removeItem,
 * finds the first item in the dialog's list with that id, and dismisses the dialog only when that
 * item's listener returns true.
 */
package com.ixrilix.android.ads.views;

import android.view.View;

import com.ixrilix.android.ads.listener.OnPaltformListener;
import com.ixrilix.android.ads.util.ShareItem;
import com.ixrilix.android.ads.util.ShareItemStore;

class PlatformClickListener implements View.OnClickListener{
private final int platformId;
final SharePageAdapter adapter;
PlatformClickListener(SharePageAdapter sharePageAdapter,int id){
	this.adapter = sharePageAdapter;
	platformId = id;
	}
public void onClick(View v) {
	ShareItemStore.removeItem(adapter.owner.activity, platformId);
	OnPaltformListener platformListener = null;
for (int i = 0; i < adapter.owner.items.size(); i++) {
	if (((ShareItem) adapter.owner.items.get(i)).getPlatformId() == platformId) {
		platformListener = ((ShareItem) adapter.owner.items.get(i)).getListener();
		break;
	}
}
	// With no listener for the id, nothing is called and the dialog stays open.
	if(platformListener!=null){

		if(platformListener.OnPaltformSelected(platformId)) adapter.owner.dialog.dismiss();
	}
	}
}
