/*
 * Shows an ad landing page in an in-app WebView with a centred loading animation, and sends
 * downloads started from the page either to the system download manager or to an external viewer.
 * onCreate scales the button sizes by screen density and reads the URL and flags from the intent
 * extras. It then pauses the registered static listeners, builds the view tree in setupWebView and
 * loads the URL; onDestroy resumes and clears those listeners, so setup and teardown mirror each
 * other. The three listener fields are static and shared by every instance, so they must be set
 * before the activity starts. In this code the bottom toolbar is built by setupToolbar from
 * onConfigurationChanged, and every close path goes through closeBrowser, which releases the
 * WebView before finishing.
 */
package com.ixrilix.android.ads.views;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.callback.AdLifecycleHandler;
import com.ixrilix.android.ads.callback.PausableListener;
import com.ixrilix.android.ads.callback.VideoPlaybackListener;
import com.ixrilix.android.ads.controller.BaseAdController;
import com.ixrilix.android.ads.parse.AdStatisticsTracker;
import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用内置的浏览器控件类
 *
 */
public class AdBrowserView 
extends Activity
implements DownloadListener{
	/**
	 * Created in onCreate when null and made the content view in setupWebView; the bottom bar is
	 * added straight to it, so the bar overlays contentLayout.
	 */
	FrameLayout			rootLayout;						// 内置view中最上层的容器
	
	/**
	 * Holds outerLayout and the loading view; it is created once and added to rootLayout in
	 * setupWebView.
	 */
	protected RelativeLayout contentLayout;
	
	/**
	 * Static, so it is overwritten by whichever instance last read its extras; when true the
	 * instance registers itself as BaseAdController.webActivity, and onDestroy clears that.
	 */
	public static boolean isOpenWeb = false;
	
	AdWebView 			webView;						// 内置浏览器webview
	GifImageView	loadingView;						// 默认的loading界面
	private boolean 	isTransparent = true;			// 是否是透明背景，默认为透明
	
	LinearLayout  		toolbarLayout;					// toolbar布局容器
	LinearLayout		closeLayout;					// close按钮布局容器
	RelativeLayout  	bottomBar;						// toolbar和close的父容器
						
	ImageButton 		closeButton;					// 关闭按钮
	ImageButton 		backButton;						// 网页后退按钮
	ImageButton 		goButton;						// 网页前进按钮
	ImageButton 		refreshButton;					// 网页刷新按钮
	ImageButton 		stopButton;						// 停止打开当前网页的按钮
	Drawable 			toolbarBackground;				// 底部工具条的背景
	
	Bitmap 				backBitmap;						// 返回按钮图片
	Bitmap 				stopBitmap;						// 停止按钮图片
	Bitmap 				goBitmap;						// 前进按钮图片
	Bitmap 				handleOpenBitmap;				// 展开handler图片
	Bitmap 				closeBitmap;					// 关闭按钮 图片，也是handler图片
	Bitmap				refreshBitmap;					// 刷新按钮图片
	Bitmap				handleCloseBitmap;				// 收缩handler图片
	
	/**
	 * Holds dp at first and is turned into pixels in onCreate, e.g. 48 at density 2.0 becomes 96
	 * px; the same value sizes every toolbar button.
	 */
	int 				buttonHeight = 48;				// handler高度，创建时按屏幕密度换算
	int 				buttonWidth = 48;				// handler宽度
	int 				placeholderColor = Color.DKGRAY;// 底部控件背景色
	boolean 			hasLoaded = false;				// 页面是否加载完毕
	
	
	Handler 			uiHandler;						// view的处理handler
	AdStatisticsTracker statisticsTracker;  			// 统计url 访问器
	
	// 临时图片名
	final String 		backImageFile = "ixrilix_back.png";				// 后退图标本地缓存文件
	final String 		backgroundImageFile = "ixrilix_bg.png";			// 底部工具条背景本地缓存文件
	final String 		finishImageFile = "ixrilix_finish.png";			// 关闭图标
	final String 		goImageFile = "ixrilix_go.png";					// 前进按钮本地缓存文件
	final String 		handleCloseImageFile = "ixrilix_handleclose.png"; // 收缩handler
	final String 		handleOpenImageFile = "ixrilix_handleopen.png"; // 展开handler
	final String 		refreshImageFile = "ixrilix_refresh.png";		// 刷新按钮
	final String 		stopImageFile = "ixrilix_stop.png";				// 停止按钮
	
	/**
	 * Frame that stacks customViewContainer beneath the layout that holds the WebView.
	 */
	private FrameLayout outerLayout;
	FrameLayout 		customViewContainer;			// 用来存放网页弹出的自定义视图
	private FrameLayout webContainer;

	/**
	 * When set, releaseViews hides and removes it and then calls customViewCallback, so the
	 * callback must be non-null whenever customView is.
	 */
	View customView; 
	CustomViewCallback customViewCallback;
	
	// ----------------------------------------------------------------------------------
	
    /**
     * 如果需要进行一些页面加载的监听，可以设置下面几种监听类
     */
	public static final void setLifecycleHandler(AdLifecycleHandler listener){
		// Writes a static field shared by all instances; it must be called before onCreate for the
		// listener to get the pause call, and onDestroy resets it to null, so each landing page
		// needs it set again.
		AdBrowserView.lifecycleHandler = listener;
	}
	
	public static final void setLandPageListener(PausableListener listener){
		AdBrowserView.landPageListener = listener;
	}
	
	public static final void setPlaybackListener(VideoPlaybackListener listener){
		AdBrowserView.playbackListener = listener;
	}
	
	/**
	 * Static so the setters can be called before any instance exists; each is checked for null
	 * before use.
	 */
	private static AdLifecycleHandler  lifecycleHandler ;
	private static PausableListener    landPageListener;
	private static VideoPlaybackListener   playbackListener;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The window flag is set before any content view exists, which is when it takes effect for
        // the activity window.
        if (AdManager.hardwareAccelerated) this.enableHardwareAcceleration();
		
		// Must run before setContentView, which happens inside setupWebView; requesting a window
		// feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 获取屏幕密度，按密度换算按钮尺寸
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		float density =  metrics.density;
		// Truncating cast, e.g. 48 × 1.5 = 72 px and 48 × 2.625 = 126 px.
		buttonHeight = (int) (buttonHeight * density);
		buttonWidth = (int) (buttonWidth * density);

		LogUtil.addLog("AdBrowserView onCreate");

		// Yields an empty string when the intent has no extras, and null when the extras lack the
		// "browserurl" key.
		String url = this.readIntentExtras();

		// 通知各监听器浏览器已打开
		if(lifecycleHandler!=null)
			lifecycleHandler.onLandingPagePause();
		if(landPageListener!=null)
			landPageListener.onPause();
		if(playbackListener!=null)
			playbackListener.pauseVideo();
		
		if (rootLayout == null){
			rootLayout = new FrameLayout(this);
			rootLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		}
		
		uiHandler = new BrowserHandler(this);
		
		// 启动页面加载计时线程
		new ResourceLoadThread(this).start();
		
		// 设定webview中的各种属性并添加各种监听器
		this.setupWebView();
		
		// Loading happens only after setupWebView, because that is where webView is created and
		// its clients are attached.
		webView.loadUrl(url);
		
		LogUtil.addLog(url);
	}

	/**
	 * API 11 及以上开启硬件加速
	 */
	private void enableHardwareAcceleration(){
        // Build.VERSION.SDK is a numeric string, so it is parsed before being compared with
        // HONEYCOMB (API 11).
        if(Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB) {
        	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
	}
	
	/**
	 * 读取传递给AdBrowserView的值
	 */
	private String readIntentExtras(){
		// Stays empty when the activity was started without extras.
		String url = "";
				
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("browserurl");
			// getBoolean returns false for a missing key, so a missing "istransparent" turns off
			// the transparent default set on the field.
			isTransparent = extras.getBoolean("istransparent");
			isOpenWeb = extras.getBoolean("isopenweb");
			downloadTrackUrl = extras.getString("downloadtrack");
			
			if(isOpenWeb==true){
				BaseAdController.webActivity = this;
			}
		}
		
		return url;
	}
	
	// --------------------------------------------------------------------------------------------------
	
	private void setupWebView() {

		// Guards each part with a null check, so calling it again from onConfigurationChanged
		// reuses the existing views and only recomputes the loading view's size and image.
		// Hierarchy: rootLayout > contentLayout > outerLayout > [customViewContainer, innerLayout
		// > webContainer > webView], with loadingView as a second child of contentLayout.
		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		if (contentLayout == null) {
			contentLayout = new RelativeLayout(this.getApplicationContext());
			contentLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
			rootLayout.addView(contentLayout);
			// The content view is set here rather than in onCreate, and only on the first pass.
			this.setContentView(rootLayout);
		}
		
		if(webView==null){

			webView = new AdWebView(this);
			// For a transparent page a software layer is requested before the transparent
			// background is set; reflection lets the call build against SDKs without setLayerType,
			// and any reflection failure is ignored, leaving only the colour change.
			if(isTransparent){
				// 透明背景时改用软件渲染层
				if(Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB){
					try {
						// Looks up the public setLayerType(int, Paint); LAYER_TYPE_SOFTWARE is
						// static, so the object passed to getInt is ignored.
						Method m = webView.getClass().getMethod("setLayerType", int.class ,Paint.class );
						Field f = View.class.getField("LAYER_TYPE_SOFTWARE");
						int layerType = f.getInt(View.class);
						m.invoke(webView, layerType , null );
					} catch (Exception e) {}
				}
				
				webView.setBackgroundColor(Color.TRANSPARENT);
			}
			
  		    WebSettings webSettings = webView.getSettings();
 		    webSettings.setJavaScriptEnabled(true);
		    webSettings.setUseWideViewPort(true);
		    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		    
		    outerLayout = new FrameLayout(this);
			outerLayout.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

			customViewContainer = new FrameLayout(this);
			customViewContainer.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
			customViewContainer.setVisibility(View.GONE);
			// Added first, so it sits beneath innerLayout in the frame and stays GONE until a page
			// shows a custom view.
			outerLayout.addView(customViewContainer);   // index 0
		    
			LinearLayout innerLayout = new LinearLayout(this);
			innerLayout.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
			
			webContainer = new FrameLayout(this);
			webContainer.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
			innerLayout.addView(webContainer);
			
			webContainer.addView(webView);
			
			outerLayout.addView(innerLayout);  // index 1
			contentLayout.addView(outerLayout);

			// 添加自定义的WebViewClient
			webView.setOldSdkListener(new JsBridge(this));
			webView.setWebViewClient(new BrowserWebViewClient(this));
			webView.setWebChromeClient(new BrowserChromeClient(this));
			webView.setDownloadListener(this);
			webView.setOnTouchListener(new ZoomTouchListener(this));
		}
		
		// 创建默认loading界面


		int loadingWidth = 64;
		int loadingHeight = 64;		
		// Both sides are converted from 64 dp by IoUtil.dpToPx, so the spinner keeps the same
		// physical size on every screen density.
		loadingWidth = IoUtil.dpToPx(this, loadingWidth);
		loadingHeight = IoUtil.dpToPx(this, loadingHeight);
		
		// Created only when null; onConfigurationChanged nulls it after this method runs, so once
		// the screen rotates the spinner is gone for good.
		if(loadingView==null){
			
			loadingView = new GifImageView(this.getApplicationContext());
			contentLayout.addView(loadingView);
			loadingView.setScaleType(ScaleType.FIT_CENTER);
			// Added after outerLayout, and also brought to the front so it draws above the page.
			loadingView.bringToFront();
		}
		
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(loadingWidth, loadingHeight);
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingView.setLayoutParams(loadingParams);
	
		// Uses the app's own drawable from AdManager when its id is non-zero and the resource
		// exists; otherwise it streams the default GIF from assets.
		if(AdManager.getLoadingImg() != 0 && 
			IoUtil.hasDrawable(this.getResources(), AdManager.getLoadingImg())){
			loadingView.setGifResource(AdManager.getLoadingImg());
		}else{
			loadingView.setGifStream(IoUtil.openAssetStream(
					this.getApplicationContext(), AdManager.getDefaultLoadingGifPath()));
		}
	}

	
	/**
	 * 生成关闭View窗口和回收按钮的底部相关View，布局参数根据屏幕宽度进行重新适配
	 */
	final void setupToolbar(){
		
		// Builds a fresh bottom bar each time: a transparent toolbar on the left, screen width
		// minus one button wide, holding stop, back, forward and refresh cells, plus a close cell
		// on the right. Because it always adds a new bottomBar to rootLayout, the caller must
		// remove the old one first, as onConfigurationChanged does. Example: a 1080 px screen with
		// 96 px buttons gives a 984 px toolbar.
		toolbarLayout = new LinearLayout(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		

		// toolbar位于底部，左侧，靠左浮动
		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(width - buttonWidth,buttonHeight);
		toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		toolbarLayout.setLayoutParams(toolbarParams);
		toolbarLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
		
		// One params object is shared by all four cells; weight 1 with WRAP_CONTENT splits the
		// spare toolbar width equally between them.
		LinearLayout.LayoutParams rowsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight, 1);
		
		LinearLayout stopRow = new LinearLayout(this);
		LinearLayout backRow = new LinearLayout(this);
		LinearLayout goRow = new LinearLayout(this);
		LinearLayout refreshRow = new LinearLayout(this);

		stopRow.setLayoutParams(rowsParams);
		backRow.setLayoutParams(rowsParams);
		goRow.setLayoutParams(rowsParams);
		refreshRow.setLayoutParams(rowsParams);

		stopRow.setGravity(Gravity.CENTER);
		backRow.setGravity(Gravity.CENTER);
		goRow.setGravity(Gravity.CENTER);
		refreshRow.setGravity(Gravity.CENTER);

		// The same fixed-size params are reused for all five buttons, close included.
		LinearLayout.LayoutParams buttonParams=  
				new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		
		backButton = new ImageButton(this);
		goButton = new ImageButton(this);
		refreshButton = new ImageButton(this);
		stopButton = new ImageButton(this);

		backButton.setLayoutParams(buttonParams);
		goButton.setLayoutParams(buttonParams);
		refreshButton.setLayoutParams(buttonParams);
		stopButton.setLayoutParams(buttonParams);

		backButton.setImageBitmap(backBitmap);
		goButton.setImageBitmap(goBitmap);
		refreshButton.setImageBitmap(refreshBitmap);
		stopButton.setImageBitmap(stopBitmap);

		backButton.setScaleType(ScaleType.CENTER_INSIDE);
		goButton.setScaleType(ScaleType.CENTER_INSIDE);
		refreshButton.setScaleType(ScaleType.CENTER_INSIDE);
		stopButton.setScaleType(ScaleType.CENTER_INSIDE);

		backButton.setBackgroundColor(Color.TRANSPARENT);
		goButton.setBackgroundColor(Color.TRANSPARENT);
		refreshButton.setBackgroundColor(Color.TRANSPARENT);
		stopButton.setBackgroundColor(Color.TRANSPARENT);

		stopRow.addView(stopButton);
		backRow.addView(backButton);
		goRow.addView(goButton);
		refreshRow.addView(refreshButton);

		toolbarLayout.addView(stopRow);
		toolbarLayout.addView(backRow);
		toolbarLayout.addView(goRow);
		toolbarLayout.addView(refreshRow);

		// The navigation buttons react through touch listeners, while close uses a click listener.
		backButton.setOnTouchListener(new BrowserTouchListener(this));
		goButton.setOnTouchListener(new ForwardTouchListener(this));
		refreshButton.setOnTouchListener(new RefreshTouchListener(this));
		stopButton.setOnTouchListener(new StopTouchListener(this));
	
		
		// 设置关闭按钮容器
		closeLayout = new LinearLayout(this);
		
		RelativeLayout.LayoutParams closeLayoutParams =  
				new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		closeLayout.setLayoutParams(closeLayoutParams);
		closeLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		
		// Only the close cell gets the toolbar background; the toolbar itself stays transparent.
		closeLayout.setBackgroundDrawable(toolbarBackground);
		
		closeButton = new ImageButton(this);
		closeButton.setLayoutParams(buttonParams);
		closeButton.setImageBitmap(closeBitmap);
		closeButton.setScaleType(ScaleType.CENTER_INSIDE);
		
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeLayout.addView(closeButton);
		
		// 底部菜单的父容器（相对布局）
		bottomBar = new RelativeLayout(this);
		FrameLayout.LayoutParams bottomBarParams =  
				new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						 buttonHeight);
		
		// Bottom gravity inside the rootLayout frame pins the bar to the bottom edge, on top of
		// the web content.
		bottomBarParams.gravity = Gravity.BOTTOM;
		bottomBar.setLayoutParams(bottomBarParams);
		
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		bottomBar.addView(toolbarLayout);
		bottomBar.addView(closeLayout);
		rootLayout.addView(bottomBar);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The WebView keeps its state across the change; the spinner is dropped and the old bar is
		// removed before a new one is sized for the new screen width.
		super.onConfigurationChanged(newConfig);

		this.setupWebView();
		if (loadingView != null){
			loadingView.setVisibility(View.GONE);
			loadingView.stopAnimation();
			loadingView = null;
		}
		rootLayout.removeView(bottomBar);
		this.setupToolbar(); 
	}

	@Override
	protected void onDestroy() {
		// Flushes pending statistics, recycles the cached button bitmaps, then resumes the
		// listeners paused in onCreate and clears them along with the static activity reference.
		super.onDestroy();
		
		LogUtil.addLog("adBrowseview onDestroy");

		if(statisticsTracker!=null){
			statisticsTracker.flush();
			statisticsTracker = null;
		}
		
		// Each bitmap is recycled only when it exists and is not already recycled, then nulled so
		// a second pass skips it.
		if (backBitmap != null && !backBitmap.isRecycled()){
			backBitmap.recycle();
			backBitmap = null;
		}
		if (stopBitmap != null && !stopBitmap.isRecycled()){
			stopBitmap.recycle();
			stopBitmap = null;
		}
		if (goBitmap != null && !goBitmap.isRecycled()){
			goBitmap.recycle();
			goBitmap = null;
		}
		if (handleOpenBitmap != null && !handleOpenBitmap.isRecycled()){
			handleOpenBitmap.recycle();
			handleOpenBitmap = null;
		}
		if (closeBitmap != null && !closeBitmap.isRecycled()){
			closeBitmap.recycle();
			closeBitmap = null;
		}
		if (refreshBitmap != null && !refreshBitmap.isRecycled()){
			refreshBitmap.recycle();
			refreshBitmap = null;
		}
		if (handleCloseBitmap != null && !handleCloseBitmap.isRecycled()){
			handleCloseBitmap.recycle();
			handleCloseBitmap = null;
		}
		
		if(loadingView!=null){
			loadingView.setVisibility(View.GONE);
			loadingView.stopAnimation();
			loadingView = null;
		}

		if(lifecycleHandler!=null)
			lifecycleHandler.onLandingPageResume();
		if(landPageListener!=null)
			landPageListener.onResume();
		if(playbackListener!=null)
			playbackListener.resumeVideo();
		
		// 页面关闭时，需要消除所有的静态对象引用，避免内存泄漏
		lifecycleHandler = null;
		landPageListener = null;
		playbackListener = null;

		// Clears the reference set in readIntentExtras when the page was opened with "isopenweb".
		if(isOpenWeb==true)
			BaseAdController.webActivity = null;
	}
	
	/**
	 * 监听返回按钮的单击事件，如果网页中cangoback的话，点击网页后退，否者直接关闭
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // Back moves through the page history when possible and otherwise closes the browser;
        // either way the key is consumed. Every other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	if (webView != null && webView.canGoBack()) {
                	webView.goBack();
                	return true;
            }else{
        		closeBrowser();     	
        	}
            
            return true;   
        }
         
        return super.onKeyDown(keyCode, event);   
    } 
	
	// ----------------------------------------------------------------------------------------------------------------------
	// 特殊处理部分，增加下载功能
	// ----------------------------------------------------------------------------------------------------------------------
	private String downloadTrackUrl;

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The system download manager is used only when the WebView has no current URL, the API is
        // 9 or higher, the MIME type is an APK and external storage is mounted; anything else goes
        // to an ACTION_VIEW intent. In both cases the browser then closes if there is still no
        // current URL. Any exception, such as no app handling the intent, is logged and swallowed.
        try {
        	LogUtil.addLog("onDownloadStart");
        	
        	int version = Integer.valueOf(Build.VERSION.SDK);
        	
            if (webView.getUrl() == null && version >= Build.VERSION_CODES.GINGERBREAD && 
            		mimetype.equalsIgnoreCase("application/vnd.android.package-archive") && 
            		Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            	downloadApk(url, contentDisposition);
            }
            else {
            	Uri uri = Uri.parse(url);
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);    
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	
                // setDataAndType sets the data and the type together, so video players that filter
                // on "video/mp4" can match.
                if (mimetype.equalsIgnoreCase("video/mp4")) {
                	intent.setDataAndType(uri, mimetype);                    
                }
                
                this.startActivity(intent);
            }
            
            if (webView.getUrl() == null) closeBrowser();
            
        } catch (Exception ex) {
        	LogUtil.addErrorLog(ex.getMessage());
        }
    }
	
	/**
	 * 通过系统DownloadManager（反射调用）下载apk
	 */
	private void downloadApk(String url, String contentDisposition){
		// Works through reflection so the class still loads on systems without DownloadManager.
		// The request allows mobile and Wi-Fi but not roaming, shows a notification and appears in
		// the downloads UI, and its id ties the download to a tracking file that
		// AdCompleteReceiver reads later. Any failure is printed and no download is queued.
		try {
			Object downloadService = getSystemService(Context.class.getField("DOWNLOAD_SERVICE").get(null).toString());
			Uri uri = Uri.parse(url);
			Class<?> requestClass = this.getClass().getClassLoader().loadClass("android.app.DownloadManager$Request");
			Object request = requestClass.getConstructor(Uri.class).newInstance(uri);
			
			requestClass.getMethod("setAllowedNetworkTypes", int.class).invoke(request,
					requestClass.getField("NETWORK_MOBILE").getInt(null) | requestClass.getField("NETWORK_WIFI").getInt(null));
			requestClass.getMethod("setAllowedOverRoaming", boolean.class).invoke(request, false);
			
			String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
			requestClass.getMethod("setMimeType", String.class).invoke(request, mimeString);
			requestClass.getMethod("setShowRunningNotification", boolean.class).invoke(request, true);
			requestClass.getMethod("setVisibleInDownloadsUi", boolean.class).invoke(request, true);
			
			boolean storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			Method setDestination = requestClass.getMethod("setDestinationInExternalPublicDir", String.class, String.class);
			
			Date date = new Date();
			Format sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = sdf.format(date);
			// Default name is the time stamp plus ".apk"; it is replaced below by a name built
			// from the URL and, when storage is mounted, by the header's filename.
			String fileName = time + ".apk";
			
			if(url!=null && url.lastIndexOf("/")!=-1){
				// Builds the name from the last URL segment, e.g. "…/Game.APK" becomes
				// "game<stamp>.apk", "…/get?id=7" becomes "get?id=7<stamp>.apk", and a URL ending
				// in "/" keeps "<stamp>.apk".
				String lastSegment = url.substring(url.lastIndexOf("/")+1);
				if(lastSegment!=null && lastSegment.length()>0){
					if(!lastSegment.toLowerCase().contains(".apk")){
						fileName = lastSegment + time + ".apk";
					}else{
						// The whole segment is lowercased and every ".apk" inside it gets the
						// stamp in front.
						fileName = lastSegment.toLowerCase().replace(".apk", time + ".apk");
					}
				}
			}
			
			// When storage is not mounted, no destination is set and the download manager picks
			// its own location.
			if (storageMounted) {
				
				if(contentDisposition != null && contentDisposition.length() > 0){
					// the name is the header's filename parameter, e.g. attachment; filename="game.apk"
					Matcher disposition = Pattern.compile("filename\\s*=\\s*\"?([^\";]*)", Pattern.CASE_INSENSITIVE).matcher(contentDisposition);
					// File.getName drops any directory part, so "../x.apk" becomes "x.apk"; empty,
					// "." and ".." names are rejected and the URL-based name stays.
					String dispositionName = new File(disposition.find() ? disposition.group(1).trim() : "").getName();
					if(dispositionName.length() > 0 && !dispositionName.equals(".") && !dispositionName.equals("..")){
						fileName = dispositionName;
					}
				}
				
				// Downloads folder name read via reflection; if it is empty, a "download" folder
				// under IoUtil.getStoragePath is used instead.
				String path = Environment.class.getField("DIRECTORY_DOWNLOADS").get(null).toString();
				if(path.length()==0){
					path = IoUtil.getStoragePath()+"/download";
				}
				setDestination.invoke(request, path, fileName);
			}
			
			requestClass.getMethod("setTitle", CharSequence.class).invoke(request, "下载应用");
			
			// enqueue returns the download id as a boxed Long, which is unboxed here and later
			// used to name the tracking file.
			long id = (Long) this.getClass().getClassLoader().loadClass("android.app.DownloadManager")
					.getMethod("enqueue", requestClass).invoke(downloadService, request);
			
			if(downloadTrackUrl!=null && downloadTrackUrl.length()>0){
				String name = sdf.format(new Date());
				// The file goes into the app's private files dir as
				// "ad_download_<stamp>_<id>.txt"; AdCompleteReceiver finds it by id, reads it and
				// deletes it.
				FileOutputStream fos = this.openFileOutput("ad_download_"+name+"_"+id + ".txt", Context.MODE_PRIVATE);
				fos.write(IoUtil.transformBytes(downloadTrackUrl.getBytes()));
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// ----------------------------------------------------------------------------------------------------------------------
	
	/**
	 * 刷新当前网页
	 */
	final void refresh() {
		// Does nothing once releaseViews has nulled webView.
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * 关闭广告浏览器
	 */
	final void closeBrowser() {
		LogUtil.addLog("closeAdBrowserView");
		// The WebView is released before finish so its loading stops and it leaves its container
		// first.
		releaseViews();
		AdBrowserView.this.finish();
	}

	/**
	 * 释放广告浏览器相关资源
	 */
	private void releaseViews() {
		// Blanks and stops the page, removes the view from its container, and drops its history
		// and memory; the field is then nulled, so later refresh or back presses skip the WebView.
		if (webView != null){
			webView.loadUrl("");
			webView.stopLoading();
			webView.clearCache(false);
			webContainer.removeView(webView);
			webView.clearHistory();
			webView.freeMemory();
			webView = null;
		}
		
		if(loadingView!=null){
			loadingView.setVisibility(View.GONE);
			loadingView.stopAnimation();
			loadingView = null;
		}
		  
		// Hides and removes the page's custom view, hides the container, and only then tells the
		// page through its callback that the view is gone.
		if (customView != null) {
			customView.setVisibility(View.GONE);
			customViewContainer.removeView(customView);
			customView = null;
			customViewContainer.setVisibility(View.GONE);
			customViewCallback.onCustomViewHidden();
		}
	}
}
