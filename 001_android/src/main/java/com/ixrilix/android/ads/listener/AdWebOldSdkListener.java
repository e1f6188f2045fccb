/*
 * Lists the messages that JavaScript in the ad page can send, one method per message. String
 * arguments carry the page's raw payloads, such as URL-encoded links, numeric event codes as text,
 * or JSON objects.
 */
package com.ixrilix.android.ads.listener;

/*
 * 网页内js发送的消息
 */
public interface AdWebOldSdkListener {
	public void opensensor();

	public void closesensor();

	public void adClick(String newUrl);

	public void actevt(String evt);

	public void openvideo(String url);

	public void openweb(String url);

	public void closeweb(String str);

	public void supports();

	public void startblow();

	public void endblow();

	public void share(String str);

	public void setShareContent(String content);

	public void openbysystem(String json);

	public void addcalendar(String json);

	public void addpicture(String url);

	public void addbookmark(String url);

	public void loadsdkinfo(String str);

	public void vibrate(String url);

	public void report(String json);
}
