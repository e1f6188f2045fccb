/*
 * Bridges native ad state to the MRAID script inside an AdWebView. Each setter or fire method
 * builds one mraid.* JavaScript call as a string and hands it to the view's injectJavascript.
 * Sizes and positions are first converted with IoUtil.scaleSize, using the view's scale. The
 * current state and placement type are also kept on the Java side, under the instance monitor, so
 * the getters can answer without asking the page. The static get_*_name helpers turn EnumUtil
 * constants into the strings the script receives, and two by_name helpers map strings back to
 * constants.
 */
package com.ixrilix.android.ads.listener;

import android.content.Context;

import com.ixrilix.android.ads.util.EnumUtil;
import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.ads.views.FeatureSupportChecker;

import java.util.Locale;

import org.json.JSONObject;

public final class MraidInterface {

    /**
     * Starts in the loading state with an inline placement; deviceFeatures stays null until
     * setDeviceFeatures runs, so getDeviceFeatures returns null before that.
     */
    public MraidInterface(Context context, AdWebView view) {
        this.state = EnumUtil.STATES.loading;
        this.placementType = EnumUtil.PLACEMENT_TYPES.inline;
        this.webView = view;
        this.context = context;
    }

    public synchronized void setDeviceFeatures() {
        deviceFeatures = new FeatureSupportChecker(context);
        // Sends one mraid.setSupports call per FEATURES constant, five in all; if isSupported
        // yields true for sms, the script reads mraid.setSupports("sms", true);
        for(EnumUtil.FEATURES f:EnumUtil.FEATURES.values()){
        	
        	String name = get_features_name(f);
        	
        	String msg = "mraid.setSupports(\"" + name + "\", " + this.deviceFeatures.isSupported(f) + ");";
        	
        	webView.injectJavascript(msg);
        
        }
    }

    public synchronized FeatureSupportChecker getDeviceFeatures() {
        return deviceFeatures;
    }

    public EnumUtil.STATES getState() {
        EnumUtil.STATES s;
        // MraidInterface.this is this instance, so the read shares its lock with setStateInternal
        // and with every synchronized method.
        synchronized (MraidInterface.this) {
            s = state;
        }

        return s;
    }

    private void setStateInternal(EnumUtil.STATES s) {
    	
    	
        synchronized (MraidInterface.this) {
            state = s;
        }
    }


    public void fireErrorEvent(String action, String msg) {
        // quoted as JavaScript strings, so quotes and backslashes in the texts stay inside them
        String s = "mraid.fireErrorEvent(" + JSONObject.quote(action) + "," + JSONObject.quote(msg) + ");";
        webView.injectJavascript(s);
    }

    public void fireReadyEvent() {
        String s = "mraid.fireReadyEvent(\"\");";
        webView.injectJavascript(s);
    }

    public void fireViewableChangeEvent(boolean viewable) {
        // viewable goes in as a bare JavaScript boolean, while setViewable sends its value as a
        // quoted string.
        String s = "mraid.fireViewableChangeEvent(" + viewable + ");";
        this.webView.injectJavascript(s);
    }

    public void fireSizeChangeEvent(int width, int height) {
    	// Both values are scaled before sending and written unquoted, so the page receives
    	// numbers.
    	width = IoUtil.scaleSize(width, this.webView.getScale());
    	height = IoUtil.scaleSize(height, this.webView.getScale());
    	
        String s = "mraid.fireSizeChangeEvent(" + width + ", " + height + ");";
        this.webView.injectJavascript(s);
    }

    public void firePictureAddedEvent(Boolean b) {
    	get_events_name(EnumUtil.EVENTS.pictureAdded);
        // b must not be null, since toString is called on it; the page receives the string "true"
        // or "false".
        String s = "mraid.firePictureAdded(\"" + b.toString() + "\");";
        this.webView.injectJavascript(s);
    }
    public void fireCalendarAddedEvent(Boolean b) {
    	get_events_name(EnumUtil.EVENTS.calendarAddedEvent);
        String s = "mraid.fireCalendarAddedEvent(\"" + b.toString() + "\");";
        this.webView.injectJavascript(s);
    }

    public void setPlacementType(EnumUtil.PLACEMENT_TYPES p) {
        // The field write and the script injection share one lock, so under concurrent calls the
        // stored placement matches the last script sent.
        synchronized (this) {
            placementType = p;
            
        	String name = get_placement_types_name(p);
            
            String s = "mraid.setPlacementType(\"" + name + "\");";
            this.webView.injectJavascript(s);
        }
    }

    public EnumUtil.PLACEMENT_TYPES getPlacementType() {
        EnumUtil.PLACEMENT_TYPES p;
        synchronized (this) {
            p = placementType;
        }
        return p;
    }

    public void setState(EnumUtil.STATES s) {
    	// get_states_name lowercases the constant, so STATES.DEFAULT reaches the page as
    	// "default".
    	String name = get_states_name(s);
        
        String script = "mraid.setState(\"" + name + "\");";
        this.webView.injectJavascript(script);
        // The stored state changes only after the script is handed to the view, so getState keeps
        // returning the old state until then.
        setStateInternal(s);
    }

    public void fireStateChangeEvent(EnumUtil.STATES s) {
    	String name = get_states_name(s);

        String script = "mraid.fireStateChangeEvent(\"" + name + "\");";
        // Only notifies the page; unlike setState, it leaves the stored state unchanged.
        this.webView.injectJavascript(script);
    }



    public void setViewable(Boolean b) {

        String s = "mraid.setViewable(\"" + b.toString() + "\");";
        this.webView.injectJavascript(s);
    }

    public synchronized void setDefaultVP() {
        String s = "mraid.setDefaultVP();";
        this.webView.injectJavascript(s);
    }

    public synchronized void setDefaultExpandProperties(int width, int height, String useCustomClose) {
    	
    	width = IoUtil.scaleSize(width, this.webView.getScale());
    	height = IoUtil.scaleSize(height, this.webView.getScale());
    	
        // Each value is wrapped in single quotes, so the page gets strings such as '320';
        // useCustomClose is inserted as given, without scaling.
        String s = "mraid.setDefaultExpandProperties('" + width + "','" + height + "','" + useCustomClose + "');";
        this.webView.injectJavascript(s);
    }

    public synchronized void setMaxSize(int width, int height) {
    	
    	width = IoUtil.scaleSize(width, this.webView.getScale());
    	height = IoUtil.scaleSize(height, this.webView.getScale());

        // Same quoting as setDefaultExpandProperties: the scaled width and height arrive as
        // strings.
        String s = "mraid.setMaxSize('" + width + "','" + height + "');";
        this.webView.injectJavascript(s);
    }

    public synchronized void setScreenSize(int width, int height) {

    	width = IoUtil.scaleSize(width, this.webView.getScale());
    	height = IoUtil.scaleSize(height, this.webView.getScale());
    	
        String s = "mraid.setScreenSize('" + width + "','" + height + "');";
        this.webView.injectJavascript(s);
    }

    public synchronized void setDefaultPosition(int x, int y, int width, int height) {
        
    	// All four values are scaled with the same factor, so offsets and sizes stay in one unit
    	// in the page.
    	x = IoUtil.scaleSize(x, this.webView.getScale());
    	y = IoUtil.scaleSize(y, this.webView.getScale());
    	width = IoUtil.scaleSize(width, this.webView.getScale());
    	height = IoUtil.scaleSize(height, this.webView.getScale());
    	
    	String s = "mraid.setDefaultPosition('" + x + "','" + y + "','" + width + "','" + height + "');";
        this.webView.injectJavascript(s);
    }

    public synchronized void setCurrentPosition(int x, int y, int width, int height) {
    	
    	x = IoUtil.scaleSize(x, this.webView.getScale());
    	y = IoUtil.scaleSize(y, this.webView.getScale());
    	width = IoUtil.scaleSize(width, this.webView.getScale());
    	height = IoUtil.scaleSize(height, this.webView.getScale());
    	
    	String s = "mraid.setCurrentPosition('" + x + "','" + y + "','" + width + "','" + height + "');";
        this.webView.injectJavascript(s);
    }

    public void close() {
        this.webView.injectJavascript("mraid.close();");
    }

    public static  String get_features_name(EnumUtil.FEATURES e) {
        return e.toString();
    }
    
    public static  String get_states_name(EnumUtil.STATES e) {
        // Lowercased with the default locale, which matches the lowercase constants and turns
        // DEFAULT into default.
        return e.toString().toLowerCase(Locale.getDefault());
    }
    
    public static  String get_events_name(EnumUtil.EVENTS e) {
        return e.toString();
    }
    
    public static  String get_placement_types_name(EnumUtil.PLACEMENT_TYPES e) {
        return e.toString();
    }
    
    public static  String get_force_orientation_properties_name(EnumUtil.FORCE_ORIENTATION_PROPERTIES e) {
        return e.toString();
    }
    public static  String get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES e) {
        return e.toString();
    }
    
    public static  EnumUtil.FORCE_ORIENTATION_PROPERTIES get_force_orientation_properties_by_name(String name) {
    	
    	// Falls back to none for null or unmatched input; matching ignores case, so "Portrait"
    	// yields portrait and "up" yields none.
    	EnumUtil.FORCE_ORIENTATION_PROPERTIES result = EnumUtil.FORCE_ORIENTATION_PROPERTIES.none;
    			
    	if(name != null){
    		
    		for(EnumUtil.FORCE_ORIENTATION_PROPERTIES e:EnumUtil.FORCE_ORIENTATION_PROPERTIES.values()){
    			
    			if(get_force_orientation_properties_name(e).equalsIgnoreCase(name)){
    				
    				result = e;
        			break;
        		
    			}
    		
    		}
    		
    	}
    	
    	return result;
    }
    
    public static  String get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES e) {
        return e.toString();
    }
    
    public static  EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION get_resize_custom_close_position_by_name(String name) {
    	
    	// Falls back to top_right; matching is case-sensitive against the hyphenated form, so
    	// "top-left" yields top_left while "top_left" yields the default.
    	EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION result = EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.top_right;
    			
    	if(name != null){
    		
    		for(EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION e:EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.values()){
    			
    			if(get_resize_custom_close_position_name(e).equals(name)){
    				
    				result = e;
        			break;
        		
    			}
    			
    		}
    		
    	}
    	
    	return result;
    }
    
    public static  String get_resize_custom_close_position_name(EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION e) {
        // Underscores become hyphens, e.g. bottom_center becomes bottom-center; the reverse lookup
        // above depends on this form.
        return e.toString().replace("_", "-");
    }
    
    public static  String get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES e) {
        return e.toString();
    }
    
    public static  String get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS e) {
        return e.toString();
    }
    
    
    /**
     * Null until setDeviceFeatures creates it; read and written only in synchronized methods.
     */
    private  FeatureSupportChecker deviceFeatures;
    private final Context context;
    private final AdWebView webView;
    /**
     * state and placementType are read and written only while holding this instance's monitor.
     */
    private EnumUtil.STATES state;
    private EnumUtil.PLACEMENT_TYPES placementType;
}
