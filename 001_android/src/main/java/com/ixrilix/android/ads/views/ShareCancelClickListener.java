/*
 * Closes the share dialog when the cancel row is tapped, and does nothing if no dialog exists.
 */
package com.ixrilix.android.ads.views;

import android.view.View;

class ShareCancelClickListener implements View.OnClickListener {
	final ShareDialog owner;
	
	ShareCancelClickListener(ShareDialog shareDialog) {
		this.owner = shareDialog;
	}

	public void onClick(View v) {
	    
	    if (owner.dialog != null)
	    {
	        owner.dialog.dismiss();
	    }
	}

}
