/*
 * Carries out the MRAID-style commands that an ad's script posts to an AdWebView: expanding,
 * resizing, closing and hiding the ad, opening links, playing video, creating calendar events and
 * setting orientation. handleMessage switches on the message code and calls the matching method
 * with the message bundle. A returned error string goes back to the script through the
 * MraidInterface; on success the registered listeners are told instead. Expand and resize move the
 * web view out of its original parent, into an ExpandDialog or into a layer over the window's
 * decor content. They record the original parent, layout params, touch listener, decor child and
 * orientation in fields so that close can put everything back.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.callback.AdErrorListener;
import com.ixrilix.android.ads.callback.AdStateListener;
import com.ixrilix.android.ads.listener.MraidInterface;
import com.ixrilix.android.ads.util.EnumUtil.CALENDAR_EVENT_PARAMETERS;
import com.ixrilix.android.ads.util.EnumUtil.EXPAND_PROPERTIES;
import com.ixrilix.android.ads.util.EnumUtil.FORCE_ORIENTATION_PROPERTIES;
import com.ixrilix.android.ads.util.EnumUtil.ORIENTATION_PROPERTIES;
import com.ixrilix.android.ads.util.EnumUtil.PLACEMENT_TYPES;
import com.ixrilix.android.ads.util.EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION;
import com.ixrilix.android.ads.util.EnumUtil.RESIZE_PROPERTIES;
import com.ixrilix.android.ads.util.EnumUtil.STATES;
import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A Handler built with the no-argument constructor, so commands run on the looper of the thread
 * that created it, where the view changes below are made.
 */
public final class AdMessageHandler extends Handler {
	/**
	 * Used to start activities and build views; expanding, video and orientation changes also need
	 * it to be an Activity.
	 */
	Context context;
	AdWebView adWebView;
	/**
	 * Bridge used to read and set the ad's state and to fire events back to the script.
	 */
	MraidInterface mraidInterface = null;
	private AdStateListener adEventListener = null;
	private AdErrorListener interstitialListener = null;

	private DisplayMetrics displayMetrics;
	/**
	 * Side of the close control in dip; converted to pixels with the web view's scale wherever a
	 * pixel size is needed.
	 */
	private final int closeControlSize = 50;
	AdWebView pendingWebView = null;

	/**
	 * The decor view's child moved into outerLayout during a resize and put back at
	 * decorChildIndex by restoreDecorChild.
	 */
	private View originalChildView = null;
	private ViewGroup decorView = null;
	private int decorChildIndex = 0;
	private Button closeButton = null;

	/**
	 * outerLayout takes the decor child's place during a resize and holds that child plus
	 * expandLayout, which holds the web view and close button at the resized position.
	 */
	private RelativeLayout outerLayout = null;
	private RelativeLayout expandLayout = null;
	/**
	 * Activity orientation recorded by doExpand before expanding; closeExpandDialog restores it.
	 */
	private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	/**
	 * Set from the bundle by doExpand and applyOrientationProperties, and read by
	 * updateOrientation.
	 */
	private boolean allowOrientationChange = true;
	private FORCE_ORIENTATION_PROPERTIES forceOrientation = FORCE_ORIENTATION_PROPERTIES.none;
	ExpandDialog expandDialog = null;
	/**
	 * The parent, layout params and touch listener the web view had before its first expand or
	 * resize; close uses them to re-attach it.
	 */
	private RelativeLayout originalParent;
	private RelativeLayout.LayoutParams originalLayoutParams;
	private View.OnTouchListener originalTouchListener;
	private int[] screenLocation = new int[2];
	private InterstitialDialog interstitialDialog;

	public AdMessageHandler(Context context, AdWebView adWebView) {
		super();

		this.context = context;
		this.adWebView = adWebView;
		// Screen size in pixels used to clamp expand and resize dimensions.
		this.displayMetrics = context.getResources().getDisplayMetrics();
	}

	public void setAdEventListener(AdStateListener adEventListener) {
		this.adEventListener = adEventListener;
	}

	public void setInterstitialListener(AdErrorListener interstitialListener) {
		this.interstitialListener = interstitialListener;
	}

	public void setInterstitialDialog(InterstitialDialog interstitialDialog) {
		this.interstitialDialog = interstitialDialog;
	}

	@Override
	public synchronized void handleMessage(Message msg) {
		// error stays null on success; each case uses it to choose between notifying listeners and
		// reporting back to the script.
		String error = null;
		Bundle bundle = msg.getData();
		// Fetched on the first message rather than in the constructor, so the web view's interface
		// only has to exist once messages start arriving.
		if (this.mraidInterface == null) {
			this.mraidInterface = this.adWebView.getMraidInterface();
		}

		switch (msg.what) {
		// A failed expand resumes the ad; a successful one pauses it until close resumes it.
		case 1004: // expand
			error = this.expand(bundle);
			if (error != null) {
				this.adWebView.resumeAd();
				this.mraidInterface.fireErrorEvent(error, "expand");
				LogUtil.addErrorLog(error);
			} else {
				if (this.adEventListener != null) {
					this.adEventListener.onExpandOpen();

				}
				this.adWebView.pauseAd();

			}
			break;
		case 1001: // close
			error = this.close(bundle);
			if (error != null) {
				this.mraidInterface.fireErrorEvent(error, "close");
			}

			break;
		case 1007: // play video
			error = this.playVideo(bundle);
			if (error != null) {
				this.mraidInterface.fireErrorEvent(error, "playVideo");
				LogUtil.addErrorLog(error);
			} else {
				if (this.adEventListener != null) {
					this.adEventListener.onPlayVideo();
				}
				if (this.interstitialListener != null) {
					this.interstitialListener.onStartPlay();
				}

			}
			break;

		// The flag defaults to true when the bundle lacks it; the script hears the outcome either
		// way, listeners only hear of success.
		case 1009: // store picture
			boolean stored = bundle.getBoolean("storePicture", true);

			if (stored) {
				if (this.adEventListener != null) {
					this.adEventListener.onPictureStored();
				}
				if (this.interstitialListener != null) {
					this.interstitialListener.onPictureStored();
				}
			}

			this.mraidInterface.firePictureAddedEvent(stored);
			break;
		case 1002: // hide
			error = this.hide(bundle);
			if (error != null) {
				this.mraidInterface.fireErrorEvent(error, "hide");
				LogUtil.addErrorLog(error);
			}
			break;
		// The script's own error is sent back as an error event carrying the action it named.
		case 1010: // error reported by the script
			error = bundle.getString("error.Message");
			String action = bundle.getString("error.Action");
			this.mraidInterface.fireErrorEvent(error, action);
			LogUtil.addErrorLog(error);
			break;
		case 1006: // open
			error = this.openUrl(bundle);
			if (error != null) {
				this.mraidInterface.fireErrorEvent(error, "open");
				LogUtil.addErrorLog(error);
			}
			break;
		// The ad is stopped before resizing and restarted only if the resize fails; after a
		// success, close restarts it.
		case 1000: // resize
			this.adWebView.stopAd();
			error = this.resize(bundle);
			if (error != null) {
				this.adWebView.startAd();
				this.mraidInterface.fireErrorEvent(error, "resize");
			} else {
				if (adEventListener != null) {
					adEventListener.onResizeOpen();
				}
			}
			break;
		// The script always gets a calendar-added event: false on error, true on success.
		case 1008: // create calendar event
			error = this.createCalendarEvent(bundle);
			if (error != null) {
				this.mraidInterface.fireErrorEvent(error, "createCalendarEvent");
				this.mraidInterface.fireCalendarAddedEvent(false);
				LogUtil.addErrorLog(error);
			} else {
				this.mraidInterface.fireCalendarAddedEvent(true);

				if (this.adEventListener != null) {
					this.adEventListener.onCalendarEventCreated();
				}

				if (this.interstitialListener != null) {
					this.interstitialListener.onCalendarEventCreated();
				}
			}
			break;
		case 1011: // set orientation properties
			error = this.setOrientationProperties(bundle);
			if (error != null) {
				this.mraidInterface.fireErrorEvent(error, "setOrientationProperties");
				LogUtil.addErrorLog(error);
			}
			break;
		}
		// Codes not listed in the switch are only passed on to Handler.
		super.handleMessage(msg);
	}

	/**
	 * Expanding is allowed from the default, expanded or resized states; any other state gets an
	 * error string instead.
	 */
	public String expand(Bundle bundle) {
		String error = null;

		if (this.adWebView.getMraidInterface().getState() == STATES.DEFAULT
				|| this.adWebView.getMraidInterface().getState() == STATES.expanded
				|| this.adWebView.getMraidInterface().getState() == STATES.resized) {
			error = this.doExpand(bundle);
		} else {
			error = "Error: expand: Cannot expand an ad that is not in the current state.";
		}
		return error;
	}

	/**
	 * Dispatches on the decoded URL's scheme. mailto builds a send intent with address, subject,
	 * cc and body; sms views the URL; tel opens the dialer with the number rather than placing a
	 * call; anything else goes to a browser. Any exception along the way, from decoding, parsing
	 * or starting an activity, is caught and its message returned as the error.
	 */
	public String openUrl(Bundle bundle) {
		String error = null;
		String url = bundle.getString("open.Url");
		try {
			// The script sends the URL encoded, so it is decoded once before parsing; a "%3A"
			// becomes ":".
			url = URLDecoder.decode(url, "UTF-8");
			Uri uri = Uri.parse(url);
			if (uri.getScheme().equalsIgnoreCase("mailto")) {
				MailTo mailTo = MailTo.parse(url);
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("text/plain");
				String[] tos = { mailTo.getTo() };
				it.putExtra(Intent.EXTRA_EMAIL, tos);
				it.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
				it.putExtra(Intent.EXTRA_CC, mailTo.getCc());
				it.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
				this.context.startActivity(it);
				if (this.adEventListener != null) {
					this.adEventListener.onMailOpened();
				}
				if (this.interstitialListener != null) {
					this.interstitialListener.onMailOpened();
				}
			} else if (uri.getScheme().equalsIgnoreCase("sms")) {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setData(uri);
				this.context.startActivity(it);
				if (this.adEventListener != null) {
					this.adEventListener.onSmsOpened();
				}
				if (this.interstitialListener != null) {
					this.interstitialListener.onSmsOpened();
				}
			} else if (uri.getScheme().equalsIgnoreCase("tel")) {
				Intent it = new Intent(Intent.ACTION_DIAL);
				it.setData(uri);
				this.context.startActivity(it);
				if (this.adEventListener != null) {
					this.adEventListener.onDialerOpened();
				}
				if (this.interstitialListener != null) {
					this.interstitialListener.onCall();
				}

			} else {
				// open.Type of "true" in any case sends the link to an external browser; a missing
				// value throws inside this try and leaves the in-app browser as the choice.
				boolean isOpenExternal = false;
				try {
					String type = bundle.getString("open.Type");
					if (type.equalsIgnoreCase("true")) {
						isOpenExternal = true;
					}
				} catch (Exception e) {
				}

				if (isOpenExternal) {
					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					// With component and selector cleared, the system resolves any browsable
					// handler for the URL.
					it.addCategory(Intent.CATEGORY_BROWSABLE);
					it.setComponent(null);
					it.setSelector(null);
					it.setData(uri);
					this.context.startActivity(it);

				} else {

					// The in-app browser receives the web view's lifecycle handler through a
					// static setter before it starts.
					if (adWebView.getLifecycleHandler() != null) {
						AdBrowserView.setLifecycleHandler(adWebView.getLifecycleHandler());
					}

					Intent it = new Intent();
					// NEW_TASK lets the in-app browser start even when context is not an Activity.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Extras read by AdBrowserView: the URL, the download tracking value only when
					// non-empty, and the web view's auto-inject flag passed as istransparent.
					Bundle extras = new Bundle();

					extras.putString("browserurl", url);
					if(adWebView.getDownloadTrack()!=null&&adWebView.getDownloadTrack().length()>0){
						extras.putString("downloadtrack", adWebView.getDownloadTrack());
					}
					
					extras.putBoolean("istransparent", adWebView.isAutoInject());
									
					it.putExtras(extras);					
					it.setClass(this.context, AdBrowserView.class);
					
					this.context.startActivity(it);
				}

				if (this.adEventListener != null) {
					this.adEventListener.onLandingPageOpen();
				}
				if (this.interstitialListener != null) {
					this.interstitialListener.onOpenUrl();
				}

			}
		} catch (Exception e) {
			error = e.getMessage();
		}
		return error;
	}

	/**
	 * Decodes the playback URL and shows it in a VideoDialog over the Activity, with this handler
	 * given to the dismiss listener. A decoding failure, a non-Activity context or a finishing
	 * Activity returns an error before any dialog is shown.
	 */
	public String playVideo(Bundle bundle) {
		String error = null;

		Uri videoUri = null;
		String url = "";
		try {
			String encodedUrl = bundle.getString("playback.Url");
			if (encodedUrl != null) {
				url = URLDecoder.decode(encodedUrl, "utf-8");
			}
			videoUri = Uri.parse(URLDecoder.decode(url, "utf-8"));
		} catch (Exception e) {
			return "Error getting playback uri for video: " + e.getMessage();
		}

		if (videoUri != null) {

			// The player dialog requires an Activity context.
			if (this.context instanceof Activity) {
				// Showing a dialog on a finishing Activity fails, so that case becomes an error
				// string first.
				if (((Activity) this.context).isFinishing()) {
					LogUtil.addErrorLog("context instanceof Activity is finishing");
					return "context instanceof Activity is finishing";
				}
				VideoDialog videoPlayerDialog = new VideoDialog(context, url);
				videoPlayerDialog.show();

				this.adWebView.showAd();
				videoPlayerDialog.setOnDismissListener(new DialogDismissListener(this));
			} else {
				LogUtil.addErrorLog("context must instanceof Activity");
				return "context must instanceof Activity";
			}
		} else {
			return "No playback uri for video found, skipping...";
		}

		return error;
	}

	/**
	 * Resize is allowed only from the default or resized state, so an expanded ad cannot be
	 * resized.
	 */
	public String resize(Bundle bundle) {
		String error = null;

		if (this.mraidInterface.getState() == STATES.DEFAULT || this.mraidInterface.getState() == STATES.resized) {
			error = this.doResize(bundle);
		} else {
			error = "Error: expand: Cannot expand an ad that is not in the current state.";
		}

		return error;
	}

	/**
	 * Returns null on every path, so the close case never reports an error. Placement is checked
	 * before state: an interstitial goes to closeInterstitial whatever its state, while a banner
	 * in a state other than expanded or resized is left unchanged.
	 */
	public String close(Bundle bundle) {
		STATES currentState = this.adWebView.getMraidInterface().getState();
		if (this.adWebView.getPlacementType() == PLACEMENT_TYPES.interstitial) {
			this.closeInterstitial();
		} else if (currentState == STATES.expanded) {
			// Close the expand dialog
			this.closeExpandDialog();

			// An expand shown in the dialog leaves expandLayout null; it is set only when the ad
			// was resized before expanding, and then the resize layer is torn down here too.
			if (this.expandLayout != null) {
				this.expandLayout.removeView(this.adWebView);
				this.expandLayout.removeView(this.closeButton);
				if (this.outerLayout != null) {
					this.outerLayout.removeView(this.expandLayout);
				}
				this.restoreDecorChild();
				this.expandLayout = null;
				this.outerLayout = null;

				adWebView.startAd();

			}
			// The web view may still sit in a dialog or layout; it is detached unless it is
			// already back in its container.
			ViewGroup parent = (ViewGroup) this.adWebView.getParent();

			if (parent != null && !(parent instanceof AdContainerLayout)) {
				parent.removeView(this.adWebView);
			}
			// Re-attached only when detached, with the layout params and touch listener captured
			// before the first expand or resize.
			if ((this.originalParent instanceof AdContainerLayout) && this.adWebView.getParent() == null) {
				((AdContainerLayout) this.originalParent).addView(this.adWebView, this.originalLayoutParams);
				((AdContainerLayout) this.originalParent).requestLayout();
				this.adWebView.setOnTouchListener(this.originalTouchListener);
			}
			// The default viewport and state are set after the view is back, then the script is
			// told of the change.
			this.adWebView.getMraidInterface().setDefaultVP();
			this.adWebView.getMraidInterface().setState(STATES.DEFAULT);
			this.adWebView.getMraidInterface().fireStateChangeEvent(STATES.DEFAULT);

			// Resumes the ad that handleMessage paused on expand.
			adWebView.resumeAd();
			if (this.adEventListener != null) {
				this.adEventListener.onExpandClose();
			}

		} else if (currentState == STATES.resized) {

			// Removes the web view and close button from the resize layer and returns the decor's
			// original child to its place.
			if (this.expandLayout != null) {
				this.expandLayout.removeView(this.adWebView);
				this.expandLayout.removeView(this.closeButton);
				if (this.outerLayout != null) {
					this.outerLayout.removeView(this.expandLayout);
				}
				this.restoreDecorChild();
				this.expandLayout = null;
				this.outerLayout = null;
			}
			// No parent check here: the web view must be detached by now, since addView rejects a
			// view that already has a parent.
			if ((this.originalParent instanceof AdContainerLayout)) {
				((AdContainerLayout) this.originalParent).addView(this.adWebView, this.originalLayoutParams);
				this.adWebView.setOnTouchListener(this.originalTouchListener);
			}
			this.adWebView.getMraidInterface().setDefaultVP();
			this.adWebView.getMraidInterface().setState(STATES.DEFAULT);
			this.adWebView.getMraidInterface().fireStateChangeEvent(STATES.DEFAULT);

			// Restarts the ad that handleMessage stopped before the resize.
			this.adWebView.startAd();
			if (this.adEventListener != null) {
				this.adEventListener.onResizeClose();
			}
		}

		return null;
	}

	/**
	 * Only makes the web view GONE; the MRAID state is not changed.
	 */
	public String hide(Bundle bundle) {
		String error = null;
		if (this.adWebView.getPlacementType() == PLACEMENT_TYPES.interstitial) {
			this.adWebView.setVisibility(View.GONE);
		} else {
			error = "Hide called for ad that is not interstitial";
		}
		return error;
	}

	/**
	 * Allowed only for interstitial placement in the default or loading state; anything else is
	 * logged and ignored. The dialog is dismissed only if showing, then the state becomes hidden,
	 * the change is announced and the ad is marked not viewable.
	 */
	public void closeInterstitial() {
		if (this.adWebView.getPlacementType() == PLACEMENT_TYPES.interstitial) {
			STATES currentState = this.adWebView.getMraidInterface().getState();
			if (currentState == STATES.DEFAULT || currentState == STATES.loading) {
				if (this.interstitialDialog != null) {
					if (this.interstitialDialog.isShowing()) {
						this.interstitialDialog.dismiss();
						this.interstitialDialog = null;
					}
				}
				this.adWebView.getMraidInterface().setState(STATES.hidden);
				this.adWebView.getMraidInterface().fireStateChangeEvent(STATES.hidden);
				this.adWebView.getMraidInterface().setViewable(false);
			} else {
				LogUtil.addErrorLog("AdView Attempt to close interstitial with state not default, ignored");
			}
		} else {
			LogUtil.addErrorLog("AdView Attempt to close interstitial with wrong placement");
		}

	}

	/**
	 * Reads event fields from the bundle under names from MraidInterface, requires start and end,
	 * and opens a calendar edit screen prefilled with them. Description, summary and location
	 * default to empty strings when absent. Failures reading the parameters and failures launching
	 * the intent give differently worded errors.
	 */
	public String createCalendarEvent(Bundle bundle) {
		String error = null;
		// build up a calendar event request and send to the
		// calendar
		try {
			String description = bundle.getString(MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.description));
			if (description == null) {
				description = "";
			}
			String summary = bundle.getString(MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.summary));
			if (summary == null) {
				summary = "";
			}
			String location = bundle.getString(MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.location));
			if (location == null) {
				location = "";
			}
			// start and end date are required.
			String start = bundle.getString(MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.start));
			if (start == null || start.length() == 0) {
				error = "Missing calendar event start date/time, cannot continue";
				return error;
			}
			String end = bundle.getString(MraidInterface.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.end));
			if (end == null || end.length() == 0) {
				error = "Missing calendar event end date/time, cannot continue";
				return error;
			}

			try {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				// Both times are epoch milliseconds; an unparseable date does not fail here,
				// because parseCalendarDate falls back to the current time.
				intent.putExtra("dtstart", this.parseCalendarDate(start));
				intent.putExtra("dtend", this.parseCalendarDate(end));
				intent.putExtra("title", summary);
				intent.putExtra("eventLocation", location);
				intent.putExtra("description", description);

				this.context.startActivity(intent);
			} catch (Exception e) {
				error = "Error creating calendar: " + e.getMessage();
				LogUtil.addErrorLog(error);
			}
		} catch (Exception e) {
			error = "Error getting parameters for calendar event: " + e.getMessage();
		}

		return error;
	}

	/**
	 * Returns epoch milliseconds. The regex removes the colon from a trailing two-digit zone
	 * offset so that the Z pattern of SimpleDateFormat, which reads offsets like -0500, can parse
	 * it. After that, two colons mean the time has seconds and one colon means hours and minutes
	 * only. Any parse failure is logged and replaced by the current time.
	 */
	private synchronized Long parseCalendarDate(String date) {
		try {
			// parse the date into a date object; seconds and a colon in the zone offset are
			// optional, e.g. 2026-12-24T10:30-0500 or 2026-12-24T10:30:15-05:00.
			String w3cDate = date.replaceFirst(":(\\d\\d)$", "$1");
			SimpleDateFormat formatter = new SimpleDateFormat(w3cDate.indexOf(':') != w3cDate.lastIndexOf(':')
					? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd'T'HH:mmZ");
			Date eventDate = formatter.parse(w3cDate);
			return eventDate.getTime();
		} catch (Exception e) {
			LogUtil.addErrorLog("DeviceFeatures exception parsing date " + e.getMessage());
			return System.currentTimeMillis();
		}
	}

	/**
	 * Orientation properties take effect only while expanded; in any other state the call does
	 * nothing and returns null.
	 */
	public String setOrientationProperties(Bundle bundle) {
		String error = null;
		if (this.mraidInterface.getState() == STATES.expanded) {
			error = this.applyOrientationProperties(bundle);
		}

		return error;
	}

	/**
	 * Reads the expand properties, clamps the size to the screen, records the activity's
	 * orientation and marks the ad expanded. It then shows the ad in a dialog or, when the bundle
	 * has an expand URL, starts a thread for that creative. Width and height are converted from
	 * dip with the web view's scale and default to the full screen when absent. Any exception
	 * while reading, such as a non-numeric width, returns an error before anything changes.
	 */
	public synchronized String doExpand(Bundle bundle) {
		Integer width = null;
		Integer height = null;
		Boolean useCustomClose = null;
		String url = null;

		try {
			String propertyValue = bundle.getString(MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.width));
			if (propertyValue != null) {
				width = IoUtil.dipToPx(Integer.parseInt(propertyValue), this.adWebView.getScale());
			} else {
				width = this.displayMetrics.widthPixels;
			}
			propertyValue = bundle.getString(MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.height));
			if (propertyValue != null) {
				height = IoUtil.dipToPx(Integer.parseInt(propertyValue), this.adWebView.getScale());
			} else {
				height = this.displayMetrics.heightPixels;
			}
			propertyValue = bundle.getString(MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.useCustomClose));
			useCustomClose = false;
			if (propertyValue != null && propertyValue.equalsIgnoreCase("true")) {
				useCustomClose = true;
			}
			propertyValue = bundle.getString(MraidInterface.get_orientation_properties_name(ORIENTATION_PROPERTIES.allowOrientationChange));
			// Defaults to true; only an explicit "false" turns orientation change off.
			this.allowOrientationChange = true;
			if (propertyValue != null && propertyValue.equalsIgnoreCase("false")) {
				this.allowOrientationChange = false;
			}
			propertyValue = bundle.getString(MraidInterface.get_orientation_properties_name(ORIENTATION_PROPERTIES.forceOrientation));
			if (propertyValue == null) {
				this.forceOrientation = FORCE_ORIENTATION_PROPERTIES.none;
			} else {
				this.forceOrientation = MraidInterface.get_force_orientation_properties_by_name(propertyValue);
			}
			url = bundle.getString("expand.Url");

		} catch (Exception e) {
			return "Error: expand: Cannot expand an ad that is not in the current state.";
		}

		// A negative or oversized pixel size falls back to the full screen dimension; a converted
		// width of 1500 on a 1080-pixel-wide screen becomes 1080.
		if (width < 0 || width > this.displayMetrics.widthPixels) {
			width = this.displayMetrics.widthPixels;
		}

		if (height < 0 || height > this.displayMetrics.heightPixels) {
			height = this.displayMetrics.heightPixels;
		}

		String error = null;

		// Expanding needs an Activity context; any other is refused before the ad changes.
		if (!(this.context instanceof Activity)) {
			error = "context must instanceof Activity";
			LogUtil.addErrorLog(error);
			return error;
		}
		Activity activity = (Activity) this.context;
		// Saved before the expand so closeExpandDialog can restore it.
		this.originalOrientation = activity.getRequestedOrientation();

		ExpandProperties expandParams = new ExpandProperties();
		// useCustomClose becomes closeButtonHidden, and the close action is an ExpandStateListener
		// holding this handler.
		expandParams.closeButtonHidden = useCustomClose;
		expandParams.height = height;
		expandParams.width = width;
		expandParams.closeAction = new ExpandStateListener(this);

		if (this.adWebView.getParent().getParent() instanceof AdView) {
			AdView parentAdView = (AdView) this.adWebView.getParent().getParent();
		}

		// The state is set and announced before the dialog is shown or the creative thread starts.
		this.mraidInterface.setState(STATES.expanded);
		this.mraidInterface.fireStateChangeEvent(STATES.expanded);

		// The literal "undefined" from the script counts as no URL, like null or empty.
		if (url == null || url.length() < 1 || url.equalsIgnoreCase("undefined")) {
			error = this.expandInDialog(expandParams);
		} else {
			error = this.expandWithCreative(expandParams, url, width, height, useCustomClose);
		}

		return error;
	}

	/**
	 * Re-reads the orientation properties with the same defaults as doExpand and applies them at
	 * once through updateOrientation.
	 */
	public synchronized String applyOrientationProperties(Bundle bundle) {
		String error = null;

		String propertyValue = null;
		try {
			propertyValue = bundle.getString(MraidInterface.get_orientation_properties_name(ORIENTATION_PROPERTIES.allowOrientationChange));
			this.allowOrientationChange = true;
			if (propertyValue != null && propertyValue.equalsIgnoreCase("false")) {
				this.allowOrientationChange = false;
			}
			propertyValue = bundle.getString(MraidInterface.get_orientation_properties_name(ORIENTATION_PROPERTIES.forceOrientation));
			if (propertyValue == null) {
				this.forceOrientation = FORCE_ORIENTATION_PROPERTIES.none;
			} else {
				this.forceOrientation = MraidInterface.get_force_orientation_properties_by_name(propertyValue);
			}
		} catch (Exception e) {
			return "Error: expand: Cannot expand an ad that is not in the current state.";
		}

		this.updateOrientation();

		return error;
	}

	/**
	 * Records the original layout, detaches the web view and drops its touch listener, then shows
	 * it in an ExpandDialog. Orientation is updated only once the dialog is up. Returns an error
	 * string without showing anything when the context is not an Activity or is finishing.
	 */
	private String expandInDialog(ExpandProperties expandParams) {
		this.captureOriginalLayout();
		this.clearPendingWebView();

		// Detached here because a view can have only one parent.
		if (this.adWebView.getParent() != null) {
			((ViewGroup) this.adWebView.getParent()).removeView(this.adWebView);
		}

		this.adWebView.setOnTouchListener(null);
		if (this.context instanceof Activity) {
			if (((Activity) this.context).isFinishing()) {
				String error = "mcontext instanceof Activity is finishing";
				LogUtil.addErrorLog(error);
				return error;
			}
			this.expandDialog = new ExpandDialog(this.context, this.adWebView, expandParams);
			this.expandDialog.show();
			this.updateOrientation();
		} else {
			String error = "context must instanceof Activity";
			LogUtil.addErrorLog(error);
			return error;
		}

		return null;
	}

	/**
	 * Captures only while one of the fields is still null, so values from the first expand or
	 * resize stay for later ones; nothing in this class resets them. The casts require the parent
	 * to be a RelativeLayout with RelativeLayout params.
	 */
	private void captureOriginalLayout() {
		if (this.originalLayoutParams == null || this.originalParent == null) {
			this.originalLayoutParams = (RelativeLayout.LayoutParams) this.adWebView.getLayoutParams();
			this.originalParent = (RelativeLayout) this.adWebView.getParent();
			this.originalTouchListener = adWebView.getTouchListener();

			this.adWebView.getLocationOnScreen(this.screenLocation);
		}
	}

	/**
	 * Starts an ExpandCreativeThread for the URL and returns null at once, so failures inside the
	 * thread are not reported through this return value.
	 */
	private String expandWithCreative(ExpandProperties expandParams, String url, Integer width, Integer height, Boolean useCustomClose) {
		String expandError = null;
		StringBuffer content = new StringBuffer();
		Thread t = new ExpandCreativeThread(this, url, content, width, height, useCustomClose, expandParams);
		t.setName("[AdSizeUtilities] expandTwoCreative");
		t.start();
		return expandError;
	}

	final void updateOrientation() {
		// Applies the requested orientation to the hosting activity, unless the
		// activity declares a fixed orientation in its manifest.
		LogUtil.addLog("updateOrientation");

		if (!(this.context instanceof Activity)) {
			return;
		}

		// Only the manifest values UNSPECIFIED and SENSOR permit changes; any other declared
		// orientation makes this return without touching the activity. If the activity info cannot
		// be found, the check is skipped.
		try {
			ComponentName componentName = ((Activity) this.context).getComponentName();
			ActivityInfo activityInfo = ((Activity) this.context).getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
			LogUtil.addLog("config orientation = " + activityInfo.screenOrientation);
			if (activityInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && activityInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
				LogUtil.addLog("开发者不允许转屏");
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		LogUtil.addLog("expandForceOrientation == " + this.forceOrientation.toString());
		// A forced portrait or landscape is applied first; none leaves the choice to the step
		// below.
		switch (this.forceOrientation) {
		case portrait:
			((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case landscape:
			((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			break;
		}

		// A forced orientation set just above holds; without one, allowing orientation change
		// follows the sensor.
		if (this.allowOrientationChange && this.forceOrientation == FORCE_ORIENTATION_PROPERTIES.none) {
			((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (this.forceOrientation == FORCE_ORIENTATION_PROPERTIES.none) {
			// Lock to the current device orientation.
			switch (((Activity) this.context).getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			// An undefined or square configuration falls back to NOSENSOR.
			default:
				((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				break;
			}
		}

	}

	/**
	 * Rejects a size larger than the screen or smaller than the close control in either dimension;
	 * on a 1080 by 1920 screen, a width of 1200 pixels fails the first test.
	 */
	private String validateResize(int width, int height, String closePosition, int xOffset, int yOffset, boolean allowOffscreen) {
		String error = null;

		if (width > displayMetrics.widthPixels || height > displayMetrics.heightPixels) {
			error = "Resize to larger than screen size not allowed";
			return error;
		}
		// The control size is in dip, so it is converted with the web view's scale before being
		// compared with the pixel sizes.
		int internalControlSize = IoUtil.dipToPx(this.closeControlSize, this.adWebView.getScale());
		if (width < internalControlSize || height < internalControlSize) {
			error = "Resize must be large enough for close control.";
			return error;
		}
		return error;
	}

	/**
	 * Builds square params the size of the close control and aligns them in the resize layer by
	 * position name; top_right and any value not listed use the top right corner.
	 */
	private RelativeLayout.LayoutParams createCloseLayoutParams(String customClosePosition) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(IoUtil.dipToPx(this.closeControlSize, this.adWebView.getScale()), IoUtil.dipToPx(this.closeControlSize, this.adWebView.getScale()));
		switch (MraidInterface.get_resize_custom_close_position_by_name(customClosePosition)) {
		case top_left:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		case top_center:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			break;
		case bottom_left:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case bottom_right:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case bottom_center:
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case center:
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			break;
		case top_right:
		default:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		}
		return layoutParams;
	}

	/**
	 * Builds a transparent button with no text at the requested position; its click goes to a
	 * CloseButtonClickListener holding this handler.
	 */
	private Button createCloseButton(String customClosePosition) {
		Button closeButton = new Button(this.context);

		closeButton.setMinimumHeight(this.closeControlSize);
		closeButton.setMinimumWidth(this.closeControlSize);
		closeButton.setText("");
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setLayoutParams(this.createCloseLayoutParams(customClosePosition));
		closeButton.setOnClickListener(new CloseButtonClickListener(this));

		return closeButton;
	}

	/**
	 * Converts width, height and offsets from dip with the web view's scale. Width and height are
	 * required; a missing one or a non-numeric value returns an error. Close position defaults to
	 * top right, offsets to zero and allowOffscreen to true unless "false". Values that pass
	 * validateResize go on to applyResize.
	 */
	public synchronized String doResize(Bundle bundle) {
		String error = null;

		Integer width = null;
		Integer height = null;
		Integer offsetX = null;
		Integer offsetY = null;
		String customClosePosition = null;
		Boolean allowOffscreen = null;

		try {
			String propertyValue = bundle.getString(MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.width));
			if (propertyValue != null) {
				width = IoUtil.dipToPx(Integer.parseInt(propertyValue), this.adWebView.getScale());
			} else {
				return "Error: resize: Cannot resize an ad that is not in the current state.";
			}

			propertyValue = bundle.getString(MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.height));
			if (propertyValue != null) {
				height = IoUtil.dipToPx(Integer.parseInt(propertyValue), this.adWebView.getScale());
			} else {
				// this is now a required parameter
				return "Error: resize: Cannot resize an ad that is not in the current state.";
			}

			propertyValue = bundle.getString(MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.customClosePosition));

			if (propertyValue == null) {
				propertyValue = MraidInterface.get_resize_custom_close_position_name(RESIZE_CUSTOM_CLOSE_POSITION.top_right);
			}
			customClosePosition = propertyValue;

			propertyValue = bundle.getString(MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.offsetX));
			offsetX = 0;
			if (propertyValue != null) {
				offsetX = IoUtil.dipToPx(Integer.parseInt(propertyValue), this.adWebView.getScale());
			}
			propertyValue = bundle.getString(MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.offsetY));
			offsetY = 0;
			if (propertyValue != null) {
				offsetY = IoUtil.dipToPx(Integer.parseInt(propertyValue), this.adWebView.getScale());
			}
			propertyValue = bundle.getString(MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.allowOffscreen));
			allowOffscreen = true;
			if (propertyValue != null && propertyValue.equalsIgnoreCase("false")) {
				allowOffscreen = false;
			}

		} catch (Exception e) {
			return "Error: resize: Cannot resize an ad that is not in the current state.";
		}

		error = this.validateResize(width, height, customClosePosition, offsetX, offsetY, allowOffscreen);
		if (error != null) {
			return error;
		}
		// We have valid parameters, go ahead and resize.
		error = this.applyResize(width, height, customClosePosition, offsetX, offsetY, allowOffscreen);

		return error;
	}

	/**
	 * Places the ad at its current screen location plus the offsets, clamped to the screen below
	 * the top of the window's visible frame, and announces the new size and the resized state. The
	 * first resize lifts the web view out of its container into a layer over the decor view's
	 * content. A resize while already resized only updates that layer's params and re-creates the
	 * close button.
	 */
	private String applyResize(int width, int height, String customClosePosition, int offsetX, int offsetY, boolean allowOffscreen) {
		LogUtil.addLog(String.valueOf(width) + "," + height + "," + offsetX + "," + offsetY + "," + customClosePosition);
		this.captureOriginalLayout();

		// get the exact current location of the ad on screen
		int[] location = new int[2];
		this.adWebView.getLocationOnScreen(location);

		int left = offsetX + location[0];
		int top = offsetY + location[1];

		// The frame stays empty for a non-Activity context, so frame.top is zero there.
		Rect frame = new Rect();
		if (this.context instanceof Activity) {
			((Activity) this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		}

		// Example on a 1080 by 1920 screen with frame.top 60: maxHeight and maxBottom are 1860 and
		// minTop is 60. An ad at 100,1500 asking for 1000 by 500 with no offsets overflows the
		// right edge (1100 > 1080), so left becomes 100 - (1100 - 0 - 1080) = 80. It also
		// overflows the bottom (2000 > 1860), so top becomes 1500 - (2000 - 60 - 1860) = 1420,
		// ending at 1920.
		int maxWidth = displayMetrics.widthPixels;
		int maxHeight = displayMetrics.heightPixels - frame.top;
		int minLeft = 0;
		int minTop = frame.top;
		int maxRight = maxWidth;
		int maxBottom = maxHeight;

		// resize after following bounds (ads bigger than screen is not allowed)
		width = (width > maxWidth) ? maxWidth : width;
		height = (height > maxHeight) ? maxHeight : height;

		// move resize area back onto the screen
		// screen left
		if (left < minLeft) {
			left = minLeft;
		} else
		// screen right
		if (left + width > maxRight) {
			left -= (left + width) - minLeft - maxRight;
		}

		// screen top
		if (top < minTop) {
			top = minTop;
		} else
		// screen bottom
		if (top + height > maxBottom) {
			top -= (top + height) - minTop - maxBottom;
		}

		// Size and state events go out before the views are rearranged.
		this.adWebView.getMraidInterface().fireSizeChangeEvent(width, height);
		this.adWebView.getMraidInterface().setState(STATES.resized);
		this.adWebView.getMraidInterface().fireStateChangeEvent(STATES.resized);

		ViewGroup parent = (ViewGroup) this.adWebView.getParent();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The left and top margins position the layer inside the full-screen outer layout; width
		// and height replace the MATCH_PARENT given to the constructor.
		layoutParams.setMargins(left, top, Integer.MIN_VALUE, Integer.MIN_VALUE);
		layoutParams.width = width;
		layoutParams.height = height;
		// if the webview is autoinject, set the background color to
		// transparent.
		if (this.adWebView.isAutoInject()) {
			this.adWebView.setBackgroundColor(Color.TRANSPARENT);
		}
		// A parent other than the container means the ad is already in expandLayout from an
		// earlier resize, so only that layer moves and the close button is rebuilt at the possibly
		// new position.
		if (!(parent instanceof AdContainerLayout)) {
			parent.setLayoutParams(layoutParams);
			parent.requestLayout();
			this.adWebView.requestLayout();
			if (this.expandLayout != null) {
				this.expandLayout.removeView(this.closeButton);
				this.closeButton = this.createCloseButton(customClosePosition);
				this.expandLayout.addView(this.closeButton);
			}
		} else {
			// move the ad out of its container into a layer over the decor
			// view's content.
			this.outerLayout = new RelativeLayout(this.context);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.outerLayout.setLayoutParams(lp);
			// The touch listener is removed while resized; close puts back the one captured
			// earlier.
			parent.removeView(this.adWebView);
			this.adWebView.setOnTouchListener(null);

			this.expandLayout = new RelativeLayout(this.context);

			this.expandLayout.setLayoutParams(layoutParams);
			this.outerLayout.addView(this.expandLayout);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.adWebView.setLayoutParams(layoutParams);

			this.expandLayout.addView(this.adWebView);
			this.closeButton = this.createCloseButton(customClosePosition);
			this.expandLayout.addView(this.closeButton);

			// Basic layout should now be complete.
			this.decorView = (ViewGroup) parent.getRootView();
			this.decorChildIndex = 0;

			// The root view's child at index 0 is moved into outerLayout beneath expandLayout, and
			// outerLayout takes that index so the ad draws over it; restoreDecorChild reverses the
			// move.
			this.originalChildView = this.decorView.getChildAt(this.decorChildIndex);
			((ViewGroup) this.originalChildView.getParent()).removeView(this.originalChildView);
			this.outerLayout.addView(this.originalChildView);
			this.decorView.addView(this.outerLayout, this.decorChildIndex);

			// Raising the layer and then the button keeps the button above the web view for taps.
			this.outerLayout.bringChildToFront(this.expandLayout);
			this.expandLayout.bringChildToFront(this.closeButton);
			this.adWebView.requestLayout();
			this.outerLayout.requestLayout();
			this.adWebView.requestFocus();
		}
		return null;
	}

	/**
	 * Moves the saved child out of outerLayout back to its old index in the decor view; with no
	 * saved child it does nothing and leaves decorView set.
	 */
	public synchronized void restoreDecorChild() {
		if (this.decorView != null) {
			if (this.originalChildView != null) {
				((ViewGroup) this.originalChildView.getParent()).removeView(this.originalChildView);
				this.decorView.addView(this.originalChildView, this.decorChildIndex);
				this.originalChildView = null;
				this.decorView = null;
			}
		}
	}

	/**
	 * Only a showing dialog is dismissed, and only then is the orientation recorded by doExpand
	 * restored.
	 */
	public synchronized void closeExpandDialog() {
		if (this.expandDialog != null) {
			if (this.expandDialog.isShowing()) {
				this.expandDialog.dismiss();
				this.expandDialog = null;

				if (this.context instanceof Activity) {
					((Activity) this.context).setRequestedOrientation(this.originalOrientation);
				}
			}
		}
	}

	public synchronized void clearPendingWebView() {
		this.pendingWebView = null;
	}

}
