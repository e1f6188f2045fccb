/*
 * Collects SDK log lines in one shared static StringBuffer. When AdManager.getLogMode() is true,
 * addLog and addErrorLog append the line plus a newline, write it to the Android log under tag or
 * tagError, and notify the registered listener. clearLog empties the buffer and notifies
 * regardless of log mode.
 */
package com.ixrilix.android.ads.util;

import android.util.Log;

import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.listener.LogUtilChangeListener;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class LogUtil {

	public static final String tag = "IxriLix";
	public static final String tagError = "IxriLixError";
	
	/**
	 * Public and replaceable through setSb; StringBuffer synchronizes each append, so lines
	 * appended from several threads do not interleave within one call.
	 */
	public static StringBuffer sb = new StringBuffer();
	
	public static LogUtilChangeListener listener;

	
	public static StringBuffer getSb() {
		return sb;
	}


	/**
	 * @param sb the sb to set
	 */
	public static void setSb(StringBuffer sb) {
		LogUtil.sb = sb;
	}

	
	public static LogUtilChangeListener getListener() {
		return listener;
	}
	
	
	public static void setListener(LogUtilChangeListener listener) {
		LogUtil.listener = listener;
	}
	
	/**
	 * Adds the log.
	 *
	 * @param log the log
	 */
	public static void addLog(String log){
		
		if(AdManager.getLogMode()){
			
			sb.append(log+"\n");
			
			Log.v(tag, log);
			
			if(listener != null){
			
				// The listener runs inside this call, on the thread that logged.
				listener.onChanged();
			
			}
			
		}
	
	}

	/**
	 * Adds the error log.
	 *
	 * @param errorLog the error log
	 */
	public static void addErrorLog(String errorLog){
		
		if(AdManager.getLogMode()){
		
			sb.append(errorLog+"\n");
			
			Log.e(tagError, errorLog);
			
			if(listener != null){
				
				listener.onChanged();
			
			}
		
		}
	
	}

	
	/**
	 * Clear log.
	 */
	public static void clearLog(){
		
		sb.setLength(0);
		
		if(listener != null){
			
			listener.onChanged();
		
		}
	}
	
	/**
	 * Gets the now time.
	 *
	 * @return String
	 */
	public static String getNowTime() {
		
		String str = "";
		
		try {
		    
			 // java.sql.Date is a java.util.Date subclass, so it formats like one; the pattern
			 // uses the default time zone and yields 19-character strings.
			 str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		} catch (Exception ex) {
			
		    ex.printStackTrace();
		}

		return str;
	}
}
