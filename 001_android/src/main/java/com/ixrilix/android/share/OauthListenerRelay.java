/*
 * Relays OAuth start and finish events to the host's listener field, which is read fresh on each
 * call, so a listener swapped or cleared later is honoured; nothing happens while it is null.
 */
package com.ixrilix.android.share;

import com.ixrilix.android.share.listener.IxrilixAdapterOauthListener;

class OauthListenerRelay implements IxrilixAdapterOauthListener {

	final ShareOauthHost host;

	OauthListenerRelay(ShareOauthHost host) {
		this.host = host;
	}

	@Override
	public void oAuthStart() {

		if (host.listener != null) {
			host.listener.oAuthStart();
		}
	}

	@Override
	public void oAuthFinish(boolean success, String snsName, String openId,
			int expiresIn, String accessToken) {
		if (host.listener != null) {
			host.listener.oAuthFinish(success, snsName, openId, expiresIn,
					accessToken);
		}
	}

}
