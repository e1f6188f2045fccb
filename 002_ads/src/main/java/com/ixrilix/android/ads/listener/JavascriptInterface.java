/*
 * Bridges JavaScript in an ad WebView to native code by turning each annotated call into work for
 * the supplied Handler. Most calls parse a JSON argument string into a Bundle and post it as a
 * numbered Message. Most failures come back the same way, as a code 1010 message whose Bundle
 * holds error.Message and error.Action. The expand, resize and orientation settings are first
 * stored by their setters and read later by expand, resize and getItstBundler, each under its own
 * lock object. A second group of calls is handed straight to an optional AdWebOldSdkListener.
 */
package com.ixrilix.android.ads.listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.util.EnumUtil.CALENDAR_EVENT_PARAMETERS;
import com.ixrilix.android.ads.util.EnumUtil.EXPAND_PROPERTIES;
import com.ixrilix.android.ads.util.EnumUtil.ORIENTATION_PROPERTIES;
import com.ixrilix.android.ads.util.EnumUtil.RESIZE_PROPERTIES;
import com.ixrilix.android.ads.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class JavascriptInterface {
	/**
	 * Every request and error message is posted here, and the methods that post messages use it
	 * without a null check.
	 */
	Handler handler = null;
	/**
	 * Used only by startblow, to check the audio permission.
	 */
	Context context = null;
	/**
	 * Each stored properties string is written under its own lock, so a setter never waits on
	 * calls that synchronize on this.
	 */
	private String orientationProperties = null;
	private final Object orientationLock = new Object();		
	private String expandProperties = null;
	private final Object expandLock = new Object();		
	private String resizeProperties = null;
	private final Object resizeLock = new Object();		
	
	public JavascriptInterface(Handler handler,Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** MRAID **/
	
	@android.webkit.JavascriptInterface
	public void open(String json) {
		// Expects JSON with a URL-encoded url and an issystem flag, and a missing key yields an
		// empty string. A null argument is ignored. Parse failures are only logged, and no 1010
		// message is sent.
		LogUtil.addLog("open url = " + json);
		synchronized(this) {
			if (null != json) {
				try {
					JSONObject params = new JSONObject(json);
					String decodedURL = URLDecoder.decode(getJsonValue(params, "url"), "utf-8");
					String issystem = getJsonValue(params, "issystem");
					Message msg = handler.obtainMessage(1006);
					Bundle dataBundle = new Bundle();
					dataBundle.putString("open.Url", decodedURL);
					dataBundle.putString("open.Type", issystem);
					msg.setData(dataBundle);
					handler.sendMessage(msg);				
				} catch (Exception e) {
					LogUtil.addErrorLog("open arg url is not json or has no url key");
				}
			}
		}
	}

	@android.webkit.JavascriptInterface
	public void close() {
		synchronized(this) {
			// Takes no arguments and posts the empty message 1001.
			handler.sendEmptyMessage(1001);
		}
	}

	/**
	 * Stores the supplied orientation properties and sends them to the handler.
	 * 
	 * @param encodedProperties the orientation parameters in JSON format. 
	 */
	@android.webkit.JavascriptInterface
	public void setOrientationProperties(String encodedProperties) {
		LogUtil.addLog("setOrientationProperties = " + encodedProperties);
		synchronized (orientationLock) {
			try {
				// Stored before conversion, so a later expand can still use it even if this
				// conversion throws.
				orientationProperties = encodedProperties;
				Message msg = handler.obtainMessage(1011);
				msg.setData(convertOrientationProperties(orientationProperties));
				handler.sendMessage(msg);
			} catch (Exception e) {
				String errorMessage = "Exception creating setOrientationProperties event javascript: "
						+ e.getMessage();
				Message msg = handler.obtainMessage(1010);
				Bundle errorBundle = new Bundle();
				errorBundle.putString("error.Message", errorMessage);	
				errorBundle.putString("error.Action", "setOrientationProperties");
				msg.setData(errorBundle);
				handler.sendMessage(msg);
				LogUtil.addErrorLog("setOrientationProperties error " + errorMessage);
			}
		}
	}
	
	
	
	private Bundle convertOrientationProperties(String encodedProperties) throws JSONException {
		Bundle ret = new Bundle();
		JSONObject params = new JSONObject(encodedProperties);
		if (null != params) {
			// Copies only allowOrientationChange and forceOrientation; an absent key becomes an
			// empty string.
			String name = MraidInterface.get_orientation_properties_name(ORIENTATION_PROPERTIES.allowOrientationChange);
			ret.putString(name, getJsonValue(params, name));
			name = MraidInterface.get_orientation_properties_name(ORIENTATION_PROPERTIES.forceOrientation);
			ret.putString(name, getJsonValue(params, name));
		}
		return ret;
	}

	/**
	 * Stores the supplied expand properties for later "expands".
	 * 
	 * @param encodedProperties the expand parameters in JSON format. 
	 */
	@android.webkit.JavascriptInterface
	public void setExpandProperties(String encodedProperties) {
		LogUtil.addLog("setExpandProperties = " + encodedProperties);
		synchronized (expandLock) {
			// Only stored, and no message is sent; expand and getItstBundler read it later.
			expandProperties = encodedProperties;
		}
	}

	/**
	 * Reads without expandLock and returns null until a value has been set.
	 */
	public String getExpandProperties() {
		return expandProperties;
	}

	/**
	 * Builds the expand dimensions from the stored properties. If none are stored or height or
	 * width is not an integer, it posts error action itst and returns null, so callers must handle
	 * null.
	 */
	public Bundle getItstBundler() {		
		Bundle dataBundle = null;
		try {
			dataBundle = convertExpandDimensions(expandProperties);
		} catch (Exception e) {
			String errorMessage = "Exception getItst event javascript: "
					+ e.getMessage();

			Message msg = handler.obtainMessage(1010);

			Bundle errorBundle = new Bundle();

			errorBundle.putString("error.Message",
					errorMessage);
			errorBundle.putString("error.Action","itst");

			msg.setData(errorBundle);
			handler.sendMessage(msg);
			LogUtil.addErrorLog("itst error " + errorMessage);
		}
		return dataBundle;
	}
	
	/**
	 * Sends an expand request with the stored expand and orientation properties.
     *
	 * @param json JSON containing the url to expand to.
	 */
	@android.webkit.JavascriptInterface
	public void expand(String json) {
		// Holds expandLock and then orientationLock. setOrientationProperties takes only
		// orientationLock, so no call takes them in the opposite order.
		synchronized (expandLock) {
			try {
				JSONObject params = new JSONObject(json);
				String decodedURL = URLDecoder.decode(getJsonValue(params, "url"), "utf-8");
				Message msg = handler.obtainMessage(1004);
				Bundle dataBundle;
				// Throws if no expand properties are stored or their sizes are not integers, which
				// jumps to the error branch. The 1004 message obtained above is then never sent.
				dataBundle = convertExpandDimensions(expandProperties);
				synchronized (orientationLock) {
					// Orientation problems are swallowed, so the expand still goes out, just
					// without the orientation keys.
					try {
						if(null != orientationProperties){
							JSONObject orientationparam = new JSONObject(orientationProperties);
							if (null != params) {
								String name = MraidInterface.get_orientation_properties_name(ORIENTATION_PROPERTIES.allowOrientationChange);
								dataBundle.putString(name, getJsonValue(orientationparam, name));
								name = MraidInterface.get_orientation_properties_name(ORIENTATION_PROPERTIES.forceOrientation);
								dataBundle.putString(name, getJsonValue(orientationparam, name));
							}
						}
					} catch (Exception e) {
					}
				}
				// An empty url sends the expand without an expand.Url key.
				if( null != decodedURL && decodedURL.length() > 0 ) {
					dataBundle.putString("expand.Url", decodedURL);
				}
				msg.setData(dataBundle);
				handler.sendMessage(msg);
			} catch (Exception e) {
				String errorMessage = "Exception creating resize event javascript: "
						+ e.getMessage();

				Message msg = handler.obtainMessage(1010);

				Bundle errorBundle = new Bundle();

				errorBundle.putString("error.Message",
						errorMessage);
				errorBundle.putString("error.Action","expand");

				msg.setData(errorBundle);
				handler.sendMessage(msg);
				LogUtil.addErrorLog("expand error " + errorMessage);
			}
		}
	}
	
	
	/**
	 * Height and width must parse as int. For example "250" becomes "250", while "250px" or a
	 * missing key ("") throws NumberFormatException. useCustomClose and isModal are copied
	 * unchanged.
	 */
	private Bundle convertExpandDimensions(String encodedProperties) throws JSONException {
		Bundle ret = new Bundle();
		JSONObject params = new JSONObject(encodedProperties);
		if (null != params) {
			String name = MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.height);
			ret.putString(name, String.valueOf(Integer.valueOf(getJsonValue(params, name)).intValue()));
			name = MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.width);
			ret.putString(name, String.valueOf(Integer.valueOf(getJsonValue(params, name)).intValue()));
			name = MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.useCustomClose);
			ret.putString(name, getJsonValue(params, name));
			name = MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.isModal);
			ret.putString(name, getJsonValue(params, name));
		}
		return ret;
	}
	
	/** 
	 * Stores the supplied resize properties for later "resizes".
	 * 
	 * @param encodedProperties the resize parameters in JSON format.
	 */
	@android.webkit.JavascriptInterface
	public void setResizeProperties(String encodedProperties) {
		LogUtil.addLog("setResizeProperties encodedProperties =" + encodedProperties);	
		synchronized (resizeLock) {
			// Only stored; resize reads it.
			resizeProperties = encodedProperties;
		}
	}
	
	@android.webkit.JavascriptInterface
	public void resize() {
		LogUtil.addLog("resize");
		synchronized (resizeLock) {
			// With nothing stored, error action resize is reported and message 1000 is never sent.
			if( null == resizeProperties || resizeProperties.length() == 0 ) {
				Message msg = handler.obtainMessage(1010);

				Bundle errorBundle = new Bundle();

				errorBundle.putString("error.Message",
						"Resize parameters not set");
				errorBundle.putString("error.Action","resize");

				msg.setData(errorBundle);
				handler.sendMessage(msg);
				return;
			}
			try {
				Message msg = handler.obtainMessage(1000);
				msg.setData(convertResizeDimensionsToPixels(resizeProperties));
				handler.sendMessage(msg);
			} catch (Exception e) {
				String errorMessage = "Exception creating resize event javascript: "
						+ e.getMessage();

				Message msg = handler.obtainMessage(1010);

				Bundle errorBundle = new Bundle();

				errorBundle.putString("error.Message",
						errorMessage);
				errorBundle.putString("error.Action","resize");

				msg.setData(errorBundle);
				handler.sendMessage(msg);
				LogUtil.addErrorLog("resize error " + errorMessage);
			}
		}	
	}
	
	/**
	 * The four numeric fields are normalised through Integer. For example offsetX "-10" stays
	 * "-10", while "10.5" throws, so resize posts an error instead. customClosePosition and
	 * allowOffscreen pass through unchanged.
	 */
	private Bundle convertResizeDimensionsToPixels(String encodedProperties) throws JSONException {
		Bundle ret = new Bundle();
		JSONObject params = new JSONObject(encodedProperties);
		if (null != params) {
			String name = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.width);
			ret.putString(name, String.valueOf(Integer.valueOf(getJsonValue(params, name)).intValue()));
			name = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.height);
			ret.putString(name, String.valueOf(Integer.valueOf(getJsonValue(params, name)).intValue()));
			name = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.offsetX);
			ret.putString(name, String.valueOf(Integer.valueOf(getJsonValue(params, name)).intValue()));
			name = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.offsetY);
			ret.putString(name, String.valueOf(Integer.valueOf(getJsonValue(params, name)).intValue()));
			name = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.customClosePosition);
			ret.putString(name, getJsonValue(params, name));
			name = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.allowOffscreen);
			ret.putString(name, getJsonValue(params, name));
		}
		return ret;
	}

	@android.webkit.JavascriptInterface
	public void createCalendarEvent(String encodedProperties) {
		// Synchronizes on this, like open, close, playVideo and storePicture, so these calls run
		// one at a time.
		synchronized (this) {
			try {
				JSONObject params = new JSONObject(encodedProperties);
				Bundle paramsBundle = calendarParametersToDataBundle(params);
				Message msg = handler.obtainMessage(1008);
				msg.setData(paramsBundle);
				handler.sendMessage(msg);
			} catch (Exception e) {
				String errorMessage = "Exception creating calendar event javascript: "
						+ e.getMessage() + " using: " + encodedProperties;
	
				Message msg = handler.obtainMessage(1010);

				Bundle errorBundle = new Bundle();
				errorBundle.putString("error.Message",
						errorMessage);
				errorBundle.putString("error.Action","createCalendarEvent");

				msg.setData(errorBundle);
				handler.sendMessage(msg);
				LogUtil.addErrorLog("createCalendarEvent error " + errorMessage);
			}
		}
	}

	/**
	 * The five fields are copied as strings with no date parsing, so start and end reach the
	 * handler exactly as sent.
	 */
	private Bundle calendarParametersToDataBundle(JSONObject paramsJson) {
		Bundle ret = new Bundle();
		if (null != paramsJson) {
			String name = MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.description);
			ret.putString(name, getJsonValue(paramsJson, name));
			name = MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.summary);
			ret.putString(name, getJsonValue(paramsJson, name));
			name = MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.location);
			ret.putString(name, getJsonValue(paramsJson, name));
			name = MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.start);
			ret.putString(name, getJsonValue(paramsJson, name));
			name = MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.end);
			ret.putString(name, getJsonValue(paramsJson, name));
		}
		return ret;
	}
	
	/**
	 * Sends a video playback request to the handler.
	 * @param json JSON containing the video URL
	 */
	@android.webkit.JavascriptInterface
	public void playVideo(String json) {
		synchronized (this) {
			try {
				JSONObject params = new JSONObject(json);
				// A missing url decodes to an empty string, and message 1007 is still sent with an
				// empty playback.Url. Failures here post 1010 but are not logged.
				String decodedURL = URLDecoder.decode(getJsonValue(params, "url"), "utf-8");
				Message msg = handler.obtainMessage(1007);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("playback.Url", decodedURL);
				msg.setData(dataBundle);
				handler.sendMessage(msg);
			} catch (Exception e){
				String errorMessage = "Exception playVideo event javascript: "
						+ e.getMessage();

				Message msg = handler.obtainMessage(1010);

				Bundle errorBundle = new Bundle();
				errorBundle.putString("error.Message",
						errorMessage);
				errorBundle.putString("error.Action","playVideo");

				msg.setData(errorBundle);
				handler.sendMessage(msg);
			}
		}
	}
	
	@android.webkit.JavascriptInterface
	public boolean storePicture(String json) {
		synchronized (this) {
			// Runs on its own thread, so the JavaScript call does not wait on it. It returns true
			// once the thread has started, whatever later happens.
			Thread pictureSaverThread = new PictureSaver(this, json);
			pictureSaverThread.setName("[JavascriptInterface] storePicture");
			pictureSaverThread.start();
		}
		return true;
	}
	
    /**
     * Returns the response body stream on HTTP 200, and the caller must close it. Any other status
     * shuts down the client's connection manager and returns null. Network errors propagate as
     * IOException.
     */
    final InputStream getPicture(final String url) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		InputStream responseStream = null;
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Connection", "close");
		HttpResponse response = httpClient.execute(httpGet);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			responseStream = entity.getContent();
		} else {
			httpClient.getConnectionManager().shutdown();
		}
		return responseStream;
	}
	
   	/**
   	 * getString turns non-string values into text, so {"height":250} yields "250". A missing key
   	 * gives the empty string instead of an exception.
   	 */
   	static String getJsonValue(JSONObject json, String key) {
        String result = "";
        try {
            result = json.getString(key);
        } catch (JSONException e) {
        }
        return result;
    }
	/**
	 * Stays null until setAdWebOldSdkListener is called. While it is null, the forwarding methods
	 * below drop their calls without any error.
	 */
	private AdWebOldSdkListener listener;
	
	public void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
        this.listener = listener;
    }
	@android.webkit.JavascriptInterface
	public void openvideo(String url){
		LogUtil.addLog("js openvideo");
		if (listener != null) {
			listener.openvideo(url);
		}
	}
	
	@android.webkit.JavascriptInterface
	public void adclick(String url) {
		LogUtil.addLog("js adclick");
		if (listener != null) {
        	listener.adClick(url);
		}
    }
	
	@android.webkit.JavascriptInterface
	public void actevt(String msgType) {
		LogUtil.addLog("js actevt");
		if (listener != null) {
        	listener.actevt(msgType);
    	}
    }
	
	@android.webkit.JavascriptInterface
	public void openweb(String url) {
		LogUtil.addLog("js openweb");
		if (listener != null) {
			listener.openweb(url);
		}
	}
	
	@android.webkit.JavascriptInterface
	public void closeweb(String url) {
		LogUtil.addLog("js closeweb");
		if (listener != null) {
			listener.closeweb(url);
		}
	}
	
	@android.webkit.JavascriptInterface
	public void opensensor(String url) {
		LogUtil.addLog("js opensensor");
		if (listener != null) {
        	listener.opensensor();
    	}
    }
	
	@android.webkit.JavascriptInterface
	public void closesensor(String url) {
		LogUtil.addLog("js closesensor");
		if (listener != null) {
        	listener.closesensor();
    	}
    }
	
	@android.webkit.JavascriptInterface
	public void supports(String url) {
		LogUtil.addLog("js supports");
		if (listener != null) {
        	listener.supports();
    	}
    }
	@android.webkit.JavascriptInterface
	public void startblow(String url) {
		LogUtil.addLog("js startblow");
		boolean recordpermission = false;
		// If RECORD_AUDIO is not granted to this process or its caller, the call is dropped
		// silently, with no message to the page or the handler.
		if (context.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            recordpermission = true;
        }
		if ((listener != null) && recordpermission ){
        	listener.startblow();
    	}
    }
	@android.webkit.JavascriptInterface
	public void endblow(String url) {
		LogUtil.addLog("js endblow");
		if (listener != null) {
        	listener.endblow();
    	}
    }	
}
