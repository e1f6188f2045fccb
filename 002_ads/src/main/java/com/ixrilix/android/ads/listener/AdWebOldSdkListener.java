package com.ixrilix.android.ads.listener;

/**
 * Legacy page callbacks forwarded by JavascriptInterface, which skips them while no listener is
 * set.
 */
public interface AdWebOldSdkListener {
	/**
	 * 打开陀螺仪
	 */
	void opensensor();
	
	/**
	 * 关闭陀螺仪
	 */
	void closesensor();

	/**
	 *  adclick js invoke
	 * @param url
	 */
	void adClick(String url);
	
	/**
	 *  actevt js invoke
	 * @param msgType
	 */
	void actevt(String msgType);
	
	/**
	 *  openvideo js invoke
	 * @param url
	 */
	void openvideo(String url);
	
	/**
	 *  openweb js invoke
	 * @param url
	 */
	void openweb(String url);
	
	/**
	 *  closeweb js invoke
	 * @param url
	 */
	void closeweb(String url);
	
	/**
	 * 判断是否支持吹灭
	 */
	void supports();
	
	/**
	 * 启动吹灭
	 */
	void startblow();
	
	/**
	 * 结束吹灭
	 */
	void endblow();
}
