/*
 * Main-thread continuation of sendOAuthFinish, carrying an OAuth result posted from a background
 * thread. If the adapter still has an OAuth listener when it runs, it stores snsName in act,
 * delivers the result and clears the listener. The listener is re-read at run time, so one cleared
 * between posting and running means the result is dropped.
 */
package com.ixrilix.android.share.adapter;

class OauthFinishTask implements Runnable {

	final IxrilixBaseAdapter adapter;
	private final String snsName;
	private final boolean success;
	private final String openId;
	private final int expiresIn;
	private final String accessToken;

	OauthFinishTask(IxrilixBaseAdapter adapter, String snsName,
			boolean success, String openId, int expiresIn, String accessToken) {
		this.adapter = adapter;
		this.snsName = snsName;
		this.success = success;
		this.openId = openId;
		this.expiresIn = expiresIn;
		this.accessToken = accessToken;
	}

	@Override
	public void run() {
		if (adapter.ixrilixAdapterOauthListener != null) {
			adapter.act = snsName;
			adapter.ixrilixAdapterOauthListener.oAuthFinish(success,
                    adapter.act, openId, expiresIn, accessToken);
			adapter.ixrilixAdapterOauthListener = null;
		}

	}

}
