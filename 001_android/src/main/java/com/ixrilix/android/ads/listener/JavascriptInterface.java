/*
 * Bridges calls from ad page script in a WebView to native code. The first group of methods parses
 * a JSON argument into a Bundle and posts it as a Message to the Handler given at construction,
 * which does the actual work on the Handler's thread. Every failure in that group is posted as
 * code 1010 with "error.Message" and "error.Action". Expand, resize and orientation settings are
 * stored by their setters and read when expand or resize runs, each under its own lock object. The
 * annotated methods at the end URL-decode or pass on their argument to an optional listener and do
 * nothing when none is set.
 */
package com.ixrilix.android.ads.listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.util.EnumUtil;
import com.ixrilix.android.ads.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class JavascriptInterface {
	/**
	 * Receiver for the annotated bridge calls; stays null until setAdWebOldSdkListener runs, and
	 * each forwarding method then drops the call.
	 */
	private AdWebOldSdkListener oldSdkListener;
	/**
	 * Every request and error in this class ends up as a message here, so it must be non-null
	 * before any bridge call arrives.
	 */
	Handler mHandler;
	/**
	 * Used only by startblow to check the audio recording permission.
	 */
	Context context;
	
	public JavascriptInterface(Handler handler, Context context)
	{
		super();
		this.mHandler = handler;
		this.context = context;
	}
	
	public void open(String json)//open parameter = {"url":"http://www.baidu.com","issystem":"1"}；open parameter = {"url":"http://www.baidu.com","issystem":"0"}；
	{
	      LogUtil.addLog("open url = " + json);
	      synchronized (this) {
	    	  // A null argument is dropped silently: no message and no error log are produced.
	    	  if(json!=null){
	    		  try
	    		  {
		    		  JSONObject jsonObj = new JSONObject(json);
			    	  // A missing "url" key yields "", which decodes to "", so the message is
			    	  // still sent with an empty URL; a bad percent escape throws and lands in the
			    	  // catch below.
			    	  String _url = URLDecoder.decode(getJsonValue(jsonObj, "url"), "utf-8");
			    	  // Passed through as text without checking that it is "0" or "1".
			    	  String _type = getJsonValue(jsonObj, "issystem");
			    	  Message msg = this.mHandler.obtainMessage(1006);
			    	  Bundle dataBundle = new Bundle();
			    	  dataBundle.putString("open.Url", _url);
			    	  dataBundle.putString("open.Type", _type);
			    	  msg.setData(dataBundle);
			    	  this.mHandler.sendMessage(msg);
	    		  }catch(Exception e){
	    			  LogUtil.addErrorLog("open arg url is not json or has no url key");
	    		  }
	    	  }
	      }
	}
	
	public void close() {
	    synchronized (this) {
	      // Carries no data; the message code alone tells the Handler what to do.
	      this.mHandler.sendEmptyMessage(1001);
	    }
	}
	
	/**
	 * Last raw JSON given by script; kept even when parsing fails, so expand re-reads it later.
	 */
	private String orientationProperties = null;
	private final Object orientationSyncObject = new Object();
	
	/**
	 * Stores the string and also posts its parsed form at once as code 1011; if parsing fails the
	 * string stays stored, a 1010 error is posted instead, and a later expand silently skips the
	 * stored value.
	 */
	public void setOrientationProperties(String encodedProperties)
	{
	    LogUtil.addLog("setOrientationProperties = " + encodedProperties);
	    synchronized (this.orientationSyncObject) {
	      try {
	        this.orientationProperties = encodedProperties;
	        Message msg = this.mHandler.obtainMessage(1011);
	        msg.setData(convertOrientationProperties(this.orientationProperties));
	        this.mHandler.sendMessage(msg);
	      } catch (Exception e) {
	        String errorMessage = "Exception creating setOrientationProperties event javascript: " + 
	          e.getMessage();
	        Message msg = this.mHandler.obtainMessage(1010);
	        Bundle errorBundle = new Bundle();
	        errorBundle.putString("error.Message", errorMessage);
	        errorBundle.putString("error.Action", "setOrientationProperties");
	        msg.setData(errorBundle);
	        this.mHandler.sendMessage(msg);
	        LogUtil.addErrorLog("setOrientationProperties error " + errorMessage); } 
	    }
	}
	
	/**
	 * Copies the two orientation keys, named by MraidInterface, as strings; a missing key is
	 * stored as "" rather than left out.
	 */
	private Bundle convertOrientationProperties(String encodedProperties) throws JSONException
	{
		Bundle dataBundle = new Bundle();
		JSONObject jsonObj = new JSONObject(encodedProperties);
	    if (jsonObj != null) {
	      String allowOrientationChange = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.allowOrientationChange);
	      dataBundle.putString(allowOrientationChange, getJsonValue(jsonObj, allowOrientationChange));
	      String forceOrientation = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.forceOrientation);
	      dataBundle.putString(forceOrientation, getJsonValue(jsonObj, forceOrientation));
	    }
		return dataBundle;
	}
	
	/**
	 * Raw JSON, not checked when set; it is parsed only by expand and getItstBundler, so a bad
	 * value shows up as an error at that later call.
	 */
	private String expandProperties = null;
	private final Object expandSyncObject = new Object();
	
	public void setExpandProperties(String encodedProperties)
	{
	    LogUtil.addLog("setExpandProperties = " + encodedProperties);
	    synchronized (this.expandSyncObject) {
	    	this.expandProperties = encodedProperties;
	    }
	}
	
	 /**
	  * Returns the raw string as last set, or null if never set.
	  */
	 public String getExpandProperties() {
	    return this.expandProperties;
	 }
	
	 /**
	  * Returns the parsed expand dimensions, or null when parsing fails after a 1010 error with
	  * action "itst" is posted, so callers must handle null.
	  */
	 public Bundle getItstBundler() {
	    Bundle dataBundle = null;
	    try {
	      dataBundle = convertExpandDimensions(this.expandProperties);
	    } catch (Exception e) {
	      String errorMessage = "Exception getItst event javascript: " + 
	        e.getMessage();
	      Message msg = this.mHandler.obtainMessage(1010);
	      Bundle errorBundle = new Bundle();
	      errorBundle.putString("error.Message", errorMessage);
	      errorBundle.putString("error.Action", "itst");
	      msg.setData(errorBundle);
	      this.mHandler.sendMessage(msg);
	      LogUtil.addErrorLog("itst error " + errorMessage);
	    }
	    return dataBundle;
	}
	
	 /**
	  * The argument is JSON with a "url" key; the stored expand properties supply the size, and
	  * stored orientation properties are merged in when present.
	  */
	 public void expand(String encodedUrl) {
	    synchronized (this.expandSyncObject) {
	      try {
	    	JSONObject jsonObj = new JSONObject(encodedUrl);
	        String _url = URLDecoder.decode(getJsonValue(jsonObj, "url"), 
	          "utf-8");
	
	        Message msg = this.mHandler.obtainMessage(1004);
	        // Needs expand properties with integer width and height already set; otherwise this
	        // throws and the 1010 error with action "expand" is posted.
	        Bundle dataBundle = convertExpandDimensions(this.expandProperties);
	        // Takes the orientation lock while holding the expand lock; any new code that needs
	        // both must take them in the same order to avoid deadlock.
	        synchronized (this.orientationSyncObject) {
	          // Orientation parse failures are swallowed here so a bad orientation value never
	          // blocks the expand itself.
	          try {
	            if (this.orientationProperties != null) {
	            	JSONObject orientationJsonObj = new JSONObject(orientationProperties);
	              if (orientationJsonObj != null) {
	                String allowOrientationChange = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.allowOrientationChange);
	                dataBundle.putString(
	                  allowOrientationChange, 
	                  getJsonValue(orientationJsonObj, allowOrientationChange));
	                String forceOrientation = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.forceOrientation);
	                dataBundle.putString(forceOrientation, 
	                  getJsonValue(orientationJsonObj, forceOrientation));
	              }
	            }
	          } catch (Exception ignored) {
	          }
	        }
	        // An empty URL leaves "expand.Url" out, so the Handler sees only the size and
	        // orientation keys.
	        if ((_url != null) && (_url.length() > 0))
	          dataBundle.putString("expand.Url", _url);
	        msg.setData(dataBundle);
	        this.mHandler.sendMessage(msg);
	      } catch (Exception e) {
	        String errorMessage = "Exception creating resize event javascript: " + 
	          e.getMessage();
	        Message msg = this.mHandler.obtainMessage(1010);
	        Bundle errorBundle = new Bundle();
	        errorBundle.putString("error.Message", errorMessage);
	        errorBundle.putString("error.Action", "expand");
	        msg.setData(errorBundle);
	        this.mHandler.sendMessage(msg);
	        LogUtil.addErrorLog("expand error " + errorMessage);
	      }
	    }
	}
	
	/**
	 * Width and height go through int parsing and back to text, so "320" stays "320", while
	 * "320.5", "" or a missing key throw NumberFormatException to the caller. The other two keys
	 * are copied verbatim.
	 */
	private Bundle convertExpandDimensions(String encodedProperties) throws JSONException {
		Bundle dataBundle = new Bundle();
		JSONObject jsonObj = new JSONObject(encodedProperties);
	    if (jsonObj != null) {
	      String height = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.height);
	      int h = Integer.valueOf(getJsonValue(jsonObj, height)).intValue();
	      dataBundle.putString(height, String.valueOf(h));
	
	      String width = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.width);
	      int w = Integer.valueOf(getJsonValue(jsonObj, width)).intValue();
	      dataBundle.putString(width, String.valueOf(w));
	
	      String useCustomClose = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.useCustomClose);
	      dataBundle.putString(useCustomClose, getJsonValue(jsonObj, useCustomClose));
	
	      String isModal = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.isModal);
	      dataBundle.putString(isModal, getJsonValue(jsonObj, isModal));
	    }
	    return dataBundle;
	}
	
	/**
	 * Raw JSON from script; resize refuses to run while it is null or empty.
	 */
	private String resizeProperties = null;
	private final Object resizeSyncObject = new Object();
	
	 public void setResizeProperties(String encodedProperties)
	{
	    LogUtil.addLog("setResizeProperties encodedProperties =" + encodedProperties);
	    synchronized (this.resizeSyncObject) {
	      this.resizeProperties = encodedProperties;
	    }
	}
	 
	 /**
	  * Posts code 1000 with the parsed resize values, or a 1010 error with action "resize" when
	  * nothing is stored or parsing fails.
	  */
	 public void resize() {
	    LogUtil.addLog("resize");
	    synchronized (this.resizeSyncObject) {
	      // Checked before parsing so an unset value gives the clear "Resize parameters not set"
	      // message rather than a parser error.
	      if ((this.resizeProperties == null) || (this.resizeProperties.length() == 0)) {
	        Message msg = this.mHandler.obtainMessage(1010);
	        Bundle errorBundle = new Bundle();
	        errorBundle.putString("error.Message", "Resize parameters not set");
	        errorBundle.putString("error.Action", "resize");
	        msg.setData(errorBundle);
	        this.mHandler.sendMessage(msg);
	        return;
	      }
	      try {
	        Message msg = this.mHandler.obtainMessage(1000);
	        msg.setData(convertResizeDimensionsToPixels(this.resizeProperties));
	        this.mHandler.sendMessage(msg);
	      } catch (Exception e) {
	        String errorMessage = "Exception creating resize event javascript: " + 
	          e.getMessage();
	        Message msg = this.mHandler.obtainMessage(1010);
	        Bundle errorBundle = new Bundle();
	        errorBundle.putString("error.Message", errorMessage);
	        errorBundle.putString("error.Action", "resize");
	        msg.setData(errorBundle);
	        this.mHandler.sendMessage(msg);
	        LogUtil.addErrorLog("resize error " + errorMessage);
	      }
	    }
	}
	
	 /**
	  * The four numeric fields must each parse as an int or the whole call fails; negatives pass,
	  * so an offsetX of "-10" is stored as "-10". Values are not scaled, only normalised. The
	  * close position and offscreen flag are copied as given.
	  */
	 private Bundle convertResizeDimensionsToPixels(String encodedProperties) throws JSONException {
	    Bundle dataBundle = new Bundle();
	    JSONObject jsonObj = new JSONObject(encodedProperties);
	    if (jsonObj != null) {
	      String width = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.width);
	      int w = Integer.valueOf(getJsonValue(jsonObj, width)).intValue();
	      dataBundle.putString(width, String.valueOf(w));
	    
	      String height = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.height);
	      int h = Integer.valueOf(getJsonValue(jsonObj, height)).intValue();
	      dataBundle.putString(height, String.valueOf(h));
	    
	      String offsetX= MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetX);
	      int offset_x = Integer.valueOf(getJsonValue(jsonObj, offsetX)).intValue();
	      dataBundle.putString(offsetX, String.valueOf(offset_x));
	    
	      String offsetY = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetY);
	      int offset_y = Integer.valueOf(getJsonValue(jsonObj, offsetY)).intValue();
	      dataBundle.putString(offsetY, String.valueOf(offset_y));
	    
	      String customClosePosition = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.customClosePosition);
	      dataBundle.putString(customClosePosition, getJsonValue(jsonObj, customClosePosition));
	    
	      String allowOffscreen = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.allowOffscreen);
	      dataBundle.putString(allowOffscreen, getJsonValue(jsonObj, allowOffscreen));
	    }
	    return dataBundle;
	}
	 
	/**
	 * The error text includes the raw input so a bad calendar request can be traced in the log.
	 */
	public void createCalendarEvent(String encodedJson)
	{
	    synchronized (this) {
	      try
	      {
	    	JSONObject jsonObj = new JSONObject(encodedJson);
	        Bundle data = calendarParameteresToDataBundle(jsonObj);
	        Message msg = this.mHandler.obtainMessage(1008);
	        msg.setData(data);
	        this.mHandler.sendMessage(msg);
	      } catch (Exception e) {
	        String errorMessage = "Exception creating calendar event javascript: " + 
	          e.getMessage() + " using: " + encodedJson;
	        Message msg = this.mHandler.obtainMessage(1010);
	        Bundle errorBundle = new Bundle();
	        errorBundle.putString("error.Message", errorMessage);
	        errorBundle.putString("error.Action", "createCalendarEvent");
	        msg.setData(errorBundle);
	        this.mHandler.sendMessage(msg);
	        LogUtil.addErrorLog("createCalendarEvent error " + errorMessage);
	      }
	    }
	}
	
	/**
	 * Copies five event fields as text, using "" for any that are missing; start and end are not
	 * parsed or checked here.
	 */
	private Bundle calendarParameteresToDataBundle(JSONObject jsonObj)
	{
		Bundle dataBundle = new Bundle();
	    if (jsonObj != null) {
	      String description = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.description);
	      dataBundle.putString(description, getJsonValue(jsonObj, description));
	      
	      String summary = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.summary);
	      dataBundle.putString(summary, getJsonValue(jsonObj, summary));
	      
	      String location = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.location);
	      dataBundle.putString(location, getJsonValue(jsonObj, location));
	      
	      String start = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.start);
	      dataBundle.putString(start, getJsonValue(jsonObj, start));
	      
	      String end = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.end);
	      dataBundle.putString(end, getJsonValue(jsonObj, end));
	    } 
	    return dataBundle;
	}
	
	/**
	 * The argument is JSON with a "url" key; the decoded URL is sent under "playback.Url" with
	 * code 1007.
	 */
	public void playVideo(String encodedUrl)
	{
	    synchronized (this) {
	      try {
	    	JSONObject jsonObj = new JSONObject(encodedUrl);
	        String _url = URLDecoder.decode(getJsonValue(jsonObj, "url"), "utf-8");
	        Message msg = this.mHandler.obtainMessage(1007);
	        Bundle dataBundle = new Bundle();
	        dataBundle.putString("playback.Url", _url);
	        msg.setData(dataBundle);
	        this.mHandler.sendMessage(msg);
	      } catch (Exception e) {
	        String errorMessage = "Exception playVideo event javascript: " + 
	          e.getMessage();
	        Message msg = this.mHandler.obtainMessage(1010);
	        Bundle errorBundle = new Bundle();
	        errorBundle.putString("error.Message", errorMessage);
	        errorBundle.putString("error.Action", "playVideo");
	        msg.setData(errorBundle);
	        this.mHandler.sendMessage(msg);
	      }
	    }
	}
	
	/**
	 * The work runs on a new thread and this returns true at once, so the result never reflects
	 * whether the picture was stored.
	 */
	public boolean storePicture(String encodedUrl)
	{
	    synchronized (this) {
	      Thread storeThread = new b(this, encodedUrl);
	      storeThread.setName("[JavascriptInterface] storePicture");
	      storeThread.start();
	    }
	    return true;
	}
	
	/**
	 * Returns the response body stream for a 200 status and null for any other status; the caller
	 * owns a non-null stream and must close it.
	 */
	final InputStream getPicture(String _url) throws IOException
	{
		InputStream is = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(_url);
		// Asks the server to close the connection after this one response rather than keep it
		// open.
		httpGet.addHeader("Connection", "close");
		HttpResponse httpResponse = httpClient.execute(httpGet);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			is = httpResponse.getEntity().getContent();
		} else {
			// Only the failure path shuts the client down here; on success the connection stays
			// open while the stream is read.
			httpClient.getConnectionManager().shutdown();
		}
		return is;
	}
	
	/**
	 * Returns "" instead of throwing when the key is missing; getString turns JSON numbers into
	 * text, so {"w":320} gives "320" for key "w".
	 */
	static String getJsonValue(JSONObject jsonObj, String key) {
	    String value = "";
	    try {
	      value = jsonObj.getString(key);
	    } catch (JSONException ignored) {
	    }
	    return value;
	}
	
	/**
	 * Replaces any earlier listener; passing null turns off all forwarding below.
	 */
	public void setAdWebOldSdkListener(AdWebOldSdkListener _listener)
	{
		this.oldSdkListener = _listener;
	}

	/**
	 * From here on, methods carry the annotation that exposes them to page script on API 17 and
	 * later; this first group passes the argument on unchanged.
	 */
	@android.webkit.JavascriptInterface
	public void openvideo(String data) {
		LogUtil.addLog("js openvideo");
		if (this.oldSdkListener != null)
			this.oldSdkListener.openvideo(data);
	}
	
	@android.webkit.JavascriptInterface
	public void adclick(String data) {
		LogUtil.addLog("js adclick");
		if (this.oldSdkListener != null)
			this.oldSdkListener.adClick(data);
	}

	@android.webkit.JavascriptInterface
	public void actevt(String data) {
		LogUtil.addLog("js actevt");
		if (this.oldSdkListener != null)
			this.oldSdkListener.actevt(data);
	}

	@android.webkit.JavascriptInterface
	public void openweb(String data) {
		LogUtil.addLog("js openweb");
		if (this.oldSdkListener != null)
			this.oldSdkListener.openweb(data);
	}

	@android.webkit.JavascriptInterface
	public void closeweb(String data) {
		LogUtil.addLog("js closeweb");
		if (this.oldSdkListener != null)
			this.oldSdkListener.closeweb(data);
	}

	/**
	 * The argument is ignored; the listener call takes none.
	 */
	@android.webkit.JavascriptInterface
	public void opensensor(String data) {
		LogUtil.addLog("js opensensor");
		if (this.oldSdkListener != null)
			this.oldSdkListener.opensensor();
	}

	@android.webkit.JavascriptInterface
	public void closesensor(String data) {
		LogUtil.addLog("js closesensor");
		if (this.oldSdkListener != null)
			this.oldSdkListener.closesensor();
	}

	@android.webkit.JavascriptInterface
	public void supports(String data) {
		LogUtil.addLog("js supports");
		if (this.oldSdkListener != null)
			this.oldSdkListener.supports();
	}

	@android.webkit.JavascriptInterface
	public void startblow(String data) {
		LogUtil.addLog("js startblow");
        // Checks the permission for the calling process or this app; when it is not granted the
        // call is dropped without any message to script.
        int audioPermission = this.context.checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO);
        boolean hasAudioPermission = (audioPermission == PackageManager.PERMISSION_GRANTED);
		if (this.oldSdkListener != null && hasAudioPermission)
			this.oldSdkListener.startblow();
	}

	/**
	 * As with startblow, the argument is only logged and not passed on.
	 */
	@android.webkit.JavascriptInterface
	public void endblow(String data) {
		LogUtil.addLog("js endblow");
		if (this.oldSdkListener != null)
			this.oldSdkListener.endblow();
	}

	@android.webkit.JavascriptInterface
	public void share(String data) {
		LogUtil.addLog("share");
		String rs;
		LogUtil.addLog("share json=" + data);
		try {
			// Decoding turns "a%20b" or "a+b" into "a b"; a malformed escape throws, is printed
			// below, and nothing reaches the listener.
			rs = java.net.URLDecoder.decode(data, "UTF-8");
			com.ixrilix.android.ads.util.b.b(rs);
			if (this.oldSdkListener != null)
				this.oldSdkListener.share(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public void setShareContent(String data) {
		try {
			String rs = java.net.URLDecoder.decode(data, "UTF-8");
			LogUtil.addLog("setShareContent  == " + rs);
			// Gets the same decoded text that the listener receives next.
			com.ixrilix.android.ads.util.b.b(rs);
			if (this.oldSdkListener != null)
				this.oldSdkListener.setShareContent(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public void openbysystem(String data) {
		LogUtil.addLog("openbysystem rs=" + data);
		try {
			// Each method from here to the end follows the same pattern: decode as UTF-8, forward
			// to the listener if set, and print any decoding failure without telling script.
			String rs = java.net.URLDecoder.decode(data, "UTF-8");
                        
			if (this.oldSdkListener != null)
				this.oldSdkListener.openbysystem(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public void addcalendar(String data) {
		LogUtil.addLog("addcalendar rs=" + data);
		try {
			String rs = java.net.URLDecoder.decode(data, "UTF-8");
			if (this.oldSdkListener != null)
				this.oldSdkListener.addcalendar(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public void addpicture(String data) {
		LogUtil.addLog("addpicture rs=" + data);
		try {
			String rs = java.net.URLDecoder.decode(data, "UTF-8");
			if (this.oldSdkListener != null)
				this.oldSdkListener.addpicture(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public void addbookmark(String data) {
		LogUtil.addLog("addbookmark rs=" + data);
		try {
			String rs = java.net.URLDecoder.decode(data, "UTF-8");
			if (this.oldSdkListener != null)
				this.oldSdkListener.addbookmark(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public void loadsdkinfo(String data) {
		LogUtil.addLog("loadsdkinfo rs=" + data);
		try {
			String rs = java.net.URLDecoder.decode(data, "UTF-8");
			if (this.oldSdkListener != null)
				this.oldSdkListener.loadsdkinfo(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public void vibrate(String data) {
		LogUtil.addLog("vibrate rs=  " + data);
		try {
			String rs = java.net.URLDecoder.decode(data, "UTF-8");
			if (this.oldSdkListener != null)
				this.oldSdkListener.vibrate(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public void report(String data) {
		LogUtil.addLog("report rs=  " + data);
		try {
			String rs = java.net.URLDecoder.decode(data, "UTF-8");
			if (this.oldSdkListener != null)
				this.oldSdkListener.report(rs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
