/*
 * Shares to QQ Zone by reusing the QQ friend adapter's cached fields, with snsType switched to 4.
 * startShare reports failure for a null map or for "btye" byte images, and otherwise starts a
 * QZoneShareThread. getQZoneParams builds the bundle of title, summary, target URL and image URL
 * list.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class QZoneSdkAdapter extends QqFriendSdkAdapter {


    public QZoneSdkAdapter(Activity activity, HashMap snsInfoMap) {
        super(activity, snsInfoMap);
       
        // Replaces the 3 set by the parent constructor; failure codes reported below are built
        // from this value.
        snsType = 4;
    }
    @Override
    public void startShare() {
        if(snsInfoMap==null) {
            sendShareFinish(false, snsType+"", "snsInfoMap is null");
            return;
        }
        if(snsInfoMap.get("btye")!=null){
            sendShareFinish(false, snsType+"", "QQ空间不支持分享二进制图片");
            return;
        }
        new QZoneShareThread(this).start();
    }
    final Bundle getQZoneParams() {
		
		// With no "url" there is no link to share, so null is returned instead of a bundle.
		if(TextUtils.isEmpty(mUrl)) {
			return null;
		}
		ArrayList<String> imageUrls = new ArrayList<String>();
		// The fixed default icon URL counts as no thumbnail, so the image list can end up empty.
		if(!TextUtils.isEmpty(mThumbUrl) && !mThumbUrl.equals("http://static.adserver.example/creative/MobileDefaultCreative/icon-80_80.png")) {
			imageUrls.add(mThumbUrl);
		}
		final Bundle params = new Bundle();
		params.putString("title", mTitle);
		// An empty or null text becomes "" for the summary.
		params.putString("summary", TextUtils.isEmpty(mText)?"":mText);
		if(snsInfoMap.get("type").equals("video")||snsInfoMap.get("type").equals("audio")){
			if(!TextUtils.isEmpty(mUrl)){
				params.putString("targetUrl", mUrl);
			}else{
				params.putString("targetUrl", mClickUrl);
			}
		}else{
			params.putString("targetUrl", mUrl);
		}
		params.putStringArrayList("imageUrl",imageUrls);	
		return params;
	}

    
}
