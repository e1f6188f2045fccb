/*
 * Hosts an ad page in a WebView and connects it to the device. The constructor applies the web
 * settings, then builds the MRAID interface, the message bridge and the JavaScript interface that
 * wraps the bridge, then installs the web clients and looks up the device's sensors. Sensor
 * listeners go on the SensorManager only while the page asks for them through enableSensors, and
 * they come off when the view is detached. reportSupports and fireBlowEvent send data to the page
 * as javascript: URLs that call sdkDeviceInfo only if the page defined it. Host lifecycle calls
 * pass to an optional AdLifecycleHandler, and the state, error and old-SDK listeners are handed on
 * to the bridge or the JavaScript interface.
 */
package com.ixrilix.android.ads.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrilix.android.ads.callback.AdErrorListener;
import com.ixrilix.android.ads.callback.AdLifecycleHandler;
import com.ixrilix.android.ads.callback.AdStateListener;
import com.ixrilix.android.ads.callback.ExposureListener;
import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.listener.JavascriptInterface;
import com.ixrilix.android.ads.listener.MraidInterface;
import com.ixrilix.android.ads.listener.ViewStateListener;
import com.ixrilix.android.ads.util.EnumUtil;
import com.ixrilix.android.ads.util.LogUtil;

import java.lang.reflect.Field;

public class AdWebView extends WebView {

	/**
	 * The name under which the page reaches the SDK's JavascriptInterface.
	 */
	static final String JS_INTERFACE_NAME = "adchinasdk";

	protected Context context;
	/**
	 * Set from outside through setJsReady; together with sensorsRegistered it gates
	 * loadUrlIfReady.
	 */
	protected boolean jsReady = false;
	/**
	 * API level parsed in initSettings; it stays 0 if parsing fails, which skips every
	 * version-gated step in the constructor and in the settings.
	 */
	protected int sdkVersion = 0;
	EnumUtil.PLACEMENT_TYPES placementType = EnumUtil.PLACEMENT_TYPES.inline;
	MraidInterface mraidInterface;
	JavascriptInterface jsInterface;
	/**
	 * Receives page messages through jsInterface; setStateListener and setErrorListener forward to
	 * it and do nothing while it is null.
	 */
	private AdMessageHandler bridge;
	/**
	 * 是否启用javascript
	 */
	boolean jsEnabled = false;
	/**
	 * Set only on a real device (see isRealDevice). Elsewhere it stays null, but then every sensor
	 * field is null too, so the register and unregister steps make no calls on it.
	 */
	protected SensorManager sensorManager;
	/**
	 * sensorsWanted records the page's request from enableSensors or disableSensors, while
	 * sensorsRegistered records whether listeners are actually on the SensorManager. This lets a
	 * detach unregister the listeners while the request survives for the next registerSensors.
	 */
	private boolean sensorsRegistered = false;
	private boolean sensorsWanted = false;
	private boolean autoInject = true;
	/**
	 * Created on the first attach and only disabled, not dropped, on detach, so a reattach reuses
	 * it.
	 */
	private OrientationEventListener orientationListener;
	/*!< mraid View状态*/
	private ViewStateListener viewListener;
	/*!< 主要内容的曝光回调 */
	ExposureListener exposureListener;
	/*!< 两段式展开第二段的曝光回调 */
	ExposureListener expandPartListener;
	private AdLifecycleHandler lifecycleHandler;
	DisplayMetrics displayMetrics;
	String hostKey = null;
	String hostValue = null;
	/**
	 * Kept as a string with the default "false"; setHostInfo replaces all three host fields
	 * together.
	 */
	String hostFlag = "false";
	private String downloadTrack;
	/**
	 * Stays -1 until the constructor reads the current Configuration orientation.
	 */
	int orientation = -1;
	/**
	 * Last non-null listener passed to setOnTouchListener.
	 */
	private OnTouchListener touchListener;
	private String extraData;

	public void setHostInfo(String key, String value, String hostFlag) {
		this.hostKey = key;
		this.hostValue = value;
		this.hostFlag = hostFlag;
	}

	/**
	 * Each of the six lifecycle methods here forwards to one AdLifecycleHandler callback and does
	 * nothing without a handler. The pairs are pauseAd/onExpandPause, resumeAd/onExpandResume,
	 * stopAd/onResizePause, startAd/onResizeResume, showAd/onVideoPause and closeAd/onVideoResume.
	 */
	public void pauseAd() {
		if (lifecycleHandler != null) {
			lifecycleHandler.onExpandPause();
		}
	}

	public void resumeAd() {
		if (lifecycleHandler != null) {
			lifecycleHandler.onExpandResume();
		}
	}

	public void stopAd() {
		if (lifecycleHandler != null) {
			lifecycleHandler.onResizePause();
		}
	}

	public void startAd() {
		if (lifecycleHandler != null) {
			lifecycleHandler.onResizeResume();
		}
	}

	public void showAd() {
		if (lifecycleHandler != null) {
			lifecycleHandler.onVideoPause();
		}
	}

	public void closeAd() {
		if (lifecycleHandler != null) {
			lifecycleHandler.onVideoResume();
		}
	}

	public void setLifecycleHandler(AdLifecycleHandler lifecycleHandler) {
		this.lifecycleHandler = lifecycleHandler;
	}

	public AdLifecycleHandler getLifecycleHandler() {
		return this.lifecycleHandler;
	}

	/**
	 * The listener is stored on jsInterface, not on this view.
	 */
	public void setOldSdkListener(AdWebOldSdkListener listener) {
		if (jsInterface != null)
			jsInterface.setAdWebOldSdkListener(listener);
	}

	public String getDownloadTrack() {
		return downloadTrack;
	}

	public void setDownloadTrack(String downloadTrack) {
		this.downloadTrack = downloadTrack;
	}

	/**
	 * This flag gates injectJavascript and the MRAID position updates in onSizeChanged. It is
	 * separate from WebSettings, where initSettings always turns JavaScript on.
	 */
	public void setJsEnabled(boolean enableJS) {
		jsEnabled = enableJS;
	}

	public void setAutoInject(boolean autoInjectJS) {
		autoInject = autoInjectJS;
	}

	public boolean isAutoInject() {
		return autoInject;
	}

	/**
	 * Runs js by loading it as a javascript: URL. When jsEnabled is false it only logs, and any
	 * exception from loadUrl is logged rather than thrown.
	 */
	public void injectJavascript(String js) {
		try {
			if (jsEnabled) {
				loadUrl("javascript:" + js);
			} else {
				LogUtil.addErrorLog("injectJavascript disabled, skipping");
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("injectJavascript - exception " + e.getMessage());
		}
	}

	public EnumUtil.PLACEMENT_TYPES getPlacementType() {
		return placementType;
	}

	public void setPlacementType(EnumUtil.PLACEMENT_TYPES placementType) {
		this.placementType = placementType;
	}

	public void setJsReady(boolean ready) {
		jsReady = ready;
	}

	public void setExposureListener(ExposureListener exposureListener) {
		this.exposureListener = exposureListener;
	}

	public void setExpandPartListener(ExposureListener expandPartListener) {
		this.expandPartListener = expandPartListener;
	}

	public void setStateListener(AdStateListener listener) {
		if (bridge != null) {
			bridge.setAdEventListener(listener);
		}
	}

	public void setErrorListener(AdErrorListener listener) {
		if (bridge != null) {
			bridge.setInterstitialListener(listener);
		}
	}

	/**
	 * The order here is required: initSettings sets sdkVersion before the version check, the
	 * bridge must exist before jsInterface wraps it, and initSensors reads both sdkVersion and
	 * context.
	 */
	public AdWebView(Context context) {
		super(context);
		this.context = context;
		initSettings();
		mraidInterface = new MraidInterface(context, this);
		bridge = new AdMessageHandler(context, this);
		jsInterface = new JavascriptInterface(bridge, context);
		// Before Android 4.2 (API 17) a page reaches every public method of the object through
		// reflection, so the ad's scripts get the interface only from 4.2 on.
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
		}
		displayMetrics = context.getResources().getDisplayMetrics();
		orientation = context.getResources().getConfiguration().orientation;
		initSensors();
	}

	public MraidInterface getMraidInterface() {
		return mraidInterface;
	}

	public JavascriptInterface getJsInterface() {
		return jsInterface;
	}

	public AdMessageHandler getBridge() {
		return bridge;
	}

	/**
	 * Reads the API level first because the plugin step and the constructor's later steps branch
	 * on sdkVersion; a NumberFormatException leaves it at 0.
	 */
	protected void initSettings() {
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		getSettings().setJavaScriptEnabled(true);// 设置可执行javascript脚本
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式
		getSettings().setSupportZoom(false);// 不支持web浏览器缩放
		getSettings().setUseWideViewPort(false);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		getSettings().setAllowFileAccess(true);
		getSettings().setAllowFileAccess(true);// 设置可访问文件系统
		getSettings().setDomStorageEnabled(true);// 设置支持DOM
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setGeolocationEnabled(true);
		getSettings().setDatabaseEnabled(true);
		setScrollbarFadingEnabled(true);
		if (sdkVersion >= Build.VERSION_CODES.FROYO) {
			try {
				// PluginState and setPluginState are reached by reflection. Any failure here, such
				// as a missing class, method or field, is printed, and the settings already
				// applied stay in place.
				Class<?> pluginStateClass = getSettings().getClass().getClassLoader().loadClass("android.webkit.WebSettings$PluginState");
				getSettings().getClass().getMethod("setPluginState", pluginStateClass).invoke(getSettings(), pluginStateClass.getField("ON").get(pluginStateClass));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Installs the chrome and web clients first. Then, on a real device only, it looks up each
	 * sensor and turns the results into the has* flags that reportSupports sends.
	 */
	protected void initSensors() {
		setWebChromeClient(new AlertChromeClient(this));
		setWebViewClient(new AdWebViewClient(this));
		if (isRealDevice()) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
				try {
					// TYPE_LINEAR_ACCELERATION is looked up by reflection on API 9 and later. If
					// that fails, linearAccelSensor stays null and only the accelerometer and
					// gyroscope count toward motion support.
					Field typeField = android.hardware.Sensor.class.getField("TYPE_LINEAR_ACCELERATION");
					int type = typeField.getInt(android.hardware.Sensor.class);
					linearAccelSensor = (android.hardware.Sensor) sensorManager.getClass().getMethod("getDefaultSensor", new Class[] { Integer.TYPE }).invoke(sensorManager,
							new Object[] { Integer.valueOf(type) });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
			// Motion counts as supported if linear acceleration, the accelerometer or the
			// gyroscope exists; each flag after it mirrors one sensor's presence.
			if (linearAccelSensor != null || accelSensor != null || gyroSensor != null) {
				hasMotionSensor = true;
			} else {
				hasMotionSensor = false;
			}
			if (accelSensor != null) {
				hasAccelerometer = true;
			} else {
				hasAccelerometer = false;
			}
			if (magneticSensor != null) {
				hasMagnetic = true;
			} else {
				hasMagnetic = false;
			}
			if (temperatureSensor != null) {
				hasTemperature = true;
			} else {
				hasTemperature = false;
			}
			if (lightSensor != null) {
				hasLight = true;
			} else {
				hasLight = false;
			}
			if (pressureSensor != null) {
				hasPressure = true;
			} else {
				hasPressure = false;
			}
			if (proximitySensor != null) {
				hasProximity = true;
			} else {
				hasProximity = false;
			}
		}
	}

	/**
	 * Treats the device as an emulator when MODEL or PRODUCT is "sdk" or DEVICE is "generic"; any
	 * other values count as a real device.
	 */
	public boolean isRealDevice() {
		return !("sdk".equals(Build.MODEL) || "sdk".equals(Build.PRODUCT) || "generic".equals(Build.DEVICE));
	}

	/**
	 * Registers, at SENSOR_DELAY_GAME, each listener whose sensor exists, and only when sensors
	 * are wanted and not already registered, so repeated calls add no duplicates. The flag is set
	 * even when no sensor was found.
	 */
	public void registerSensors() {
		if (!sensorsRegistered && sensorsWanted) {
			LogUtil.addLog("webview registerSensor");
			int sensorDelay = SensorManager.SENSOR_DELAY_GAME;
			if (linearAccelListener != null && linearAccelSensor != null) {
				sensorManager.registerListener(linearAccelListener, linearAccelSensor, sensorDelay);
			}
			if (accelListener != null && accelSensor != null) {
				sensorManager.registerListener(accelListener, accelSensor, sensorDelay);
			}
			if (gyroListener != null && gyroSensor != null) {
				sensorManager.registerListener(gyroListener, gyroSensor, sensorDelay);
			}
			if (magneticListener != null && magneticSensor != null) {
				sensorManager.registerListener(magneticListener, magneticSensor, sensorDelay);
			}
			if (lightListener != null && lightSensor != null) {
				sensorManager.registerListener(lightListener, lightSensor, sensorDelay);
			}
			if (proximityListener != null && proximitySensor != null) {
				sensorManager.registerListener(proximityListener, proximitySensor, sensorDelay);
			}
			if (temperatureListener != null && temperatureSensor != null) {
				sensorManager.registerListener(temperatureListener, temperatureSensor, sensorDelay);
			}
			if (pressureListener != null && pressureSensor != null) {
				sensorManager.registerListener(pressureListener, pressureSensor, sensorDelay);
			}
			sensorsRegistered = true;
		}
	}

	/**
	 * Removes the same listener/sensor pairs that registerSensors adds; sensorsWanted is left
	 * unchanged.
	 */
	public void unregisterSensors() {
		if (sensorsRegistered) {
			LogUtil.addLog("webview unregisterSensor");
			if (linearAccelListener != null && linearAccelSensor != null) {
				sensorManager.unregisterListener(linearAccelListener, linearAccelSensor);
			}
			if (accelListener != null && accelSensor != null) {
				sensorManager.unregisterListener(accelListener, accelSensor);
			}
			if (gyroListener != null && gyroSensor != null) {
				sensorManager.unregisterListener(gyroListener, gyroSensor);
			}
			if (magneticListener != null && magneticSensor != null) {
				sensorManager.unregisterListener(magneticListener, magneticSensor);
			}
			if (lightListener != null && lightSensor != null) {
				sensorManager.unregisterListener(lightListener, lightSensor);
			}
			if (proximityListener != null && proximitySensor != null) {
				sensorManager.unregisterListener(proximityListener, proximitySensor);
			}
			if (temperatureListener != null && temperatureSensor != null) {
				sensorManager.unregisterListener(temperatureListener, temperatureSensor);
			}
			if (pressureListener != null && pressureSensor != null) {
				sensorManager.unregisterListener(pressureListener, pressureSensor);
			}
			sensorsRegistered = false;
		}
	}

	/**
	 * Loads url only when the page is ready, the sensors are registered and the caller reports
	 * success; otherwise the url is dropped, not queued. The method is synchronized on this view.
	 */
	final synchronized void loadUrlIfReady(boolean isSucceed, String url) {
		if (jsReady && sensorsRegistered && isSucceed) {
			loadUrl(url);
		}
	}

	public void reportSupports() {
		// Fills sensorStatusTemplate in this order: motion, orientation (from the accelerometer),
		// temperature, pressure, proximity, light, magnetic, and blow (from the audio permission).
		// For example, a device with only an accelerometer and no audio permission gives
		// devicemotion:true, deviceorientation:true and false for the rest.
		String supports = String.format(sensorStatusTemplate, String.valueOf(hasMotionSensor), String.valueOf(hasAccelerometer), String.valueOf(hasTemperature), String.valueOf(hasPressure),
				String.valueOf(hasProximity), String.valueOf(hasLight), String.valueOf(hasMagnetic), String.valueOf(hasAudioPermission()));
		LogUtil.addLog("sensor js =" + supports);
		loadUrl("javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.setSupports(" + supports + ");}");
	}

	/**
	 * checkCallingOrSelfPermission also accepts the permission when this process holds it; both
	 * the blow entry in reportSupports and startBlow depend on it.
	 */
	private boolean hasAudioPermission() {
		return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	public void fireBlowEvent(String level) {
		// level is put between single quotes exactly as given, so the page receives it as a string
		// value.
		loadUrl(String.format("javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('blow',{type:'blow',value:'%s'})}", level));
	}

	/**
	 * Starts reporting the microphone's level to the page as blow events.
	 */
	public void startBlow() {
		// At most one BlowThread is kept per view; a second call while one exists does nothing.
		if (blowThread == null && hasAudioPermission()) {
			blowThread = new BlowThread(this);
			blowThread.start();
		}
	}

	/**
	 * Clears the thread's running flag and drops the reference, so a later startBlow can start a
	 * new thread.
	 */
	public void endBlow() {
		if (blowThread != null) {
			blowThread.running = false;
			blowThread = null;
		}
	}

	public void setViewListener(ViewStateListener listener) {
		viewListener = listener;
	}

	private void enableOrientation() {
		if (orientationListener == null) {
			orientationListener = new WebOrientationListener(this, context);
		}
		orientationListener.enable();
	}

	private void disableOrientation() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	public void notifyViewListener(int value) {
		if (viewListener != null) {
			viewListener.onValue(value);
		}
	}

	/**
	 * Both methods set sensorsWanted before calling, because registerSensors checks it.
	 */
	public void enableSensors() {
		sensorsWanted = true;
		registerSensors();
	}

	public void disableSensors() {
		sensorsWanted = false;
		unregisterSensors();
	}

	/**
	 * Turns off orientation callbacks and sensor listeners when the view leaves the window.
	 * sensorsWanted stays true, so a later registerSensors puts the listeners back.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		disableOrientation();
		unregisterSensors();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		enableOrientation();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		LogUtil.addLog("adwebview onsizeChanged new w,h=" + w + "," + h);
		if (jsEnabled) {
			int[] location = new int[2];
			getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			if (mraidInterface != null) {
				mraidInterface.setCurrentPosition(x, y, w, h);
			}
			if (mraidInterface.getState() == EnumUtil.STATES.expanded || mraidInterface.getState() == EnumUtil.STATES.resized) {
				LogUtil.addLog("mraid.fireSizeChangeEvent wh=" + w + "," + h);
				mraidInterface.fireSizeChangeEvent(w, h);
			}
		}
		super.onSizeChanged(w, h, ow, oh);
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		if (onTouchListener != null) {
			touchListener = onTouchListener;
		}
		super.setOnTouchListener(onTouchListener);
	}

	public OnTouchListener getTouchListener() {
		return touchListener;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String appContent) {
		this.extraData = appContent;
	}

	/**
	 * Sensor state is kept on the view; each listener class created at the end of the class is
	 * constructed with this view.
	 */
	protected float[] magneticValues = new float[3];;
	protected float[] accelValues = new float[3];;
	protected float[] gyroValues = new float[3];;
	protected int sampleCount = 0;
	Object magneticLock = new Object();
	protected float[] linearAccelValues = new float[3];
	protected float[] gravityValues = new float[3];
	protected float[] rotationMatrix = new float[9];
	protected float azimuth;
	protected int sensorAccuracy;
	Object gyroLock = new Object();
	protected float rollAngle;
	protected float pitchAngle;
	Object accelLock = new Object();
	int blowLevel;
	private BlowThread blowThread;
	protected float lightLevel;
	Object lightLock = new Object();
	float lightValue;
	int proximityState;
	int magneticLevel;
	float pressureValue;
	float temperatureValue;
	/*!< 页面设置的展开尺寸，未设置时为屏幕大小 */
	String expandWidth = null;
	String expandHeight = null;
	String useCustomClose = null;
	boolean pageLoaded = false;

	/**
	 * Null when the device lacks that sensor or is not judged a real device.
	 */
	protected Sensor linearAccelSensor;
	protected Sensor accelSensor;
	protected Sensor gyroSensor;
	protected Sensor magneticSensor;
	protected Sensor lightSensor;
	protected Sensor temperatureSensor;
	protected Sensor pressureSensor;
	protected Sensor proximitySensor;

	/**
	 * Eight %s slots filled by reportSupports; the result is a JavaScript object literal passed to
	 * sdkDeviceInfo.setSupports.
	 */
	private String sensorStatusTemplate = "{'devicemotion':%s,'deviceorientation':%s,'temperature':%s,'ambienttemperature':false,'atmpressure':%s," + "'deviceproximity':%s,'devicelight':%s,'devicemagneticfield':%s,'blow':%s}";
	/**
	 * Each event template builds a javascript: URL that fires one sdkDeviceInfo event behind a
	 * typeof guard; motionScript takes nine numbers, for acceleration, acceleration with gravity
	 * and rotation rate.
	 */
	String motionScript = "javascript: if (typeof sdkDeviceInfo != 'undefined') {sdkDeviceInfo.fireEvent('devicemotion', { type:'devicemotion', acceleration: { x: %f, y: %f, z: %f }, accelerationIncludingGravity: { x: %f, y: %f, z: %f }, rotationRate: { beta: %f, gamma: %f, alpha: %f } });}void(0);";
	String orientationScript = "javascript: if (typeof sdkDeviceInfo != 'undefined') {sdkDeviceInfo.fireEvent('deviceorientation', { type:'deviceorientation',beta: %f, gamma: %f, alpha: %f})}void(0);";
	String temperatureScript = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('temperature',{type:'temperature',f:'%f',c:'%f',k:'%f'})}";
	String pressureScript = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('atmpressure',{type:'atmpressure', value:'%f'})}";
	String proximityScript = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('deviceproximity',{type:'deviceproximity',value:'%s'})}";
	String lightScript = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('devicelight',{type:'devicelight',value:'%s'})}";
	String magneticScript = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('devicemagneticfield',{type:'devicemagneticfield',value:'%s',x:'%f',y:'%f',z:'%f'})}";
	boolean hasMotionSensor = false;
	boolean hasAccelerometer = false;
	boolean hasTemperature = false;
	boolean hasPressure = false;
	boolean hasProximity = false;
	boolean hasLight = false;
	boolean hasMagnetic = false;
	/**
	 * Created along with the view; registerSensors and unregisterSensors pair each listener with
	 * the sensor of the same prefix, for example accelListener with accelSensor.
	 */
	SensorEventListener linearAccelListener = new AccelerometerListener(this);
	SensorEventListener accelListener = new RotationSensorListener(this);
	SensorEventListener gyroListener = new GyroscopeListener(this);
	SensorEventListener magneticListener = new MotionLevelListener(this);
	SensorEventListener lightListener = new LightSensorListener(this);
	SensorEventListener proximityListener = new ProximitySensorListener(this);
	SensorEventListener pressureListener = new AmbientSensorListener(this);
	SensorEventListener temperatureListener = new TemperatureSensorListener(this);
	private int[] locationBuffer = new int[2];
}
