/*
 * Watches sensor rotation and, when the activity's configuration orientation differs from the one
 * ShareDialog last recorded, lays out the share panel again and records the new value.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationWatcher extends OrientationEventListener{
	final ShareDialog owner;
	
	OrientationWatcher(ShareDialog shareDialog, Context context){
		super(context);
		this.owner = shareDialog;
	}
	
	@Override
	public void onOrientationChanged(int rotation) {
		//获得屏幕方向
		int newOrientation = owner.activity.getResources().getConfiguration().orientation;
		if (newOrientation != owner.orientation) {
			synchronized (this) {
				try{
				//方向变化后重新布局
				if(owner.orientation!=-1) owner.refreshOnRotation();
				}catch(Exception e){ e.printStackTrace(); }
				owner.orientation = newOrientation;
			}
		}
	}
}
