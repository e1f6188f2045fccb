/*
 * Runs the owner's loadAd on a new thread once started.
 */
package com.ixrilix.android.ads.controller;

class BannerThread extends Thread {
	final AdBaseController owner;

	BannerThread(AdBaseController service) {
		owner = service;
	}

	@Override
	public void run() {
		owner.loadAd();
	}

}
