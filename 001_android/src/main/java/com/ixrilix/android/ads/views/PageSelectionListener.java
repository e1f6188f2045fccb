/*
 * Moves the share panel's dot indicator to the page the pager reports as selected.
 */
package com.ixrilix.android.ads.views;

class PageSelectionListener implements PageSelectedListener{
	final ShareDialog owner;
	
	PageSelectionListener(ShareDialog shareDialog){
		this.owner = shareDialog;
	}
	@Override
	public void onPageSelected(int pageIndex) {

		owner.updatePointIndicator(pageIndex);
	}
	

	
}
