/*
 * Callbacks for an Itst ad's load result, display, click and close.
 */
package com.ixrilix.android.ads.callback;

public interface ItstListener {

	void onReceivedItstAd();

	void onFailedToReceiveItstAd();

	void onDisplayItst();

	void onClickItst();

	void onCloseItst();
}
