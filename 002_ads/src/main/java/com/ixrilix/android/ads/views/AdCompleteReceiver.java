/*
 * Handles the system download-complete broadcast: it looks up the finished download by id through
 * DownloadManager, reached entirely by reflection, and opens the installer when the file is an
 * APK. It then reads the tracking file that AdBrowserView wrote under the same id, decodes its URL
 * list for ApkInstallThread and deletes the file. Failed downloads are only logged, and any
 * exception is printed and swallowed. isExpired checks a yyyyMMddHHmmss stamp against a seven-day
 * window.
 */
package com.ixrilix.android.ads.views;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载完成收听类
 *
 */
public class AdCompleteReceiver
extends BroadcastReceiver{

	/**
	 * 7 days × 24 h × 3600 s = 604800 seconds.
	 */
	private final int validitySeconds = 604800;
	
	/**
	 * 监听系统下载完成事件，自动打开下载的应用
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onReceive(Context context, Intent intent) {
		
		int version = Integer.valueOf(Build.VERSION.SDK);
		
		// DownloadManager only exists from API 9, so older systems ignore the broadcast.
		if (version < Build.VERSION_CODES.GINGERBREAD){ 
			return;
		}
		
		try {
			String action = intent.getAction();
			Class<?> downloadManager = this.getClass().getClassLoader().
			 		    loadClass("android.app.DownloadManager");
			
			Object completeAction = downloadManager.getField("ACTION_DOWNLOAD_COMPLETE").get(null);
			
			String downloadComplete = completeAction.toString();
			
			if (downloadComplete.equals(action)) {
				
				Field field = Context.class.getField("DOWNLOAD_SERVICE");
				Object fieldValue = field.get(null);
				
				Object downloadService = context.getSystemService(fieldValue.toString());
				
				field = downloadManager.getField("EXTRA_DOWNLOAD_ID");
				fieldValue = field.get(null);
				
                // Falls back to 0 when the broadcast carries no download id.
                Long id = intent.getLongExtra(fieldValue.toString(), 0);// 下载编号
                
				Class<?> queryClass = this.getClass().getClassLoader().
				 		    loadClass("android.app.DownloadManager$Query");
				
				Object queryInstance = queryClass.newInstance();
				
				Method m = queryClass.getMethod("setFilterById", long[].class);
				
				// Filters on this single id, so the cursor holds at most one row.
				m.invoke(queryInstance, new long[]{id});
				
				m = downloadManager.getMethod("query", queryClass);
				
				Cursor c = (Cursor) m.invoke(downloadService, queryInstance);
				
				try {
					// An empty cursor, e.g. when the download record was removed, means nothing is
					// done.
					if (c.moveToFirst()) {
	                    int status = c.getInt(c.getColumnIndex(downloadManager.getField("COLUMN_STATUS").get(null).toString()));
	                    String localUri = c.getString(c.getColumnIndex(downloadManager.getField("COLUMN_LOCAL_URI").get(null).toString()));
	                    String downloadUrl = c.getString(c.getColumnIndex(downloadManager.getField("COLUMN_URI").get(null).toString()));
	                    String mimeString = c.getString(c.getColumnIndex(downloadManager.getField("COLUMN_MEDIA_TYPE").get(null).toString()));
                    
	                    if(status==downloadManager.getField("STATUS_SUCCESSFUL").getInt(null)){
                    	
	                    	// Exact match on the APK MIME type; a null media type throws here,
	                    	// which ends in the outer catch and skips the tracking step.
	                    	if(mimeString.equals("application/vnd.android.package-archive")){
	                    		Intent apk = new Intent(Intent.ACTION_VIEW);
			           			apk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			           			apk.setDataAndType(Uri.parse(localUri),"application/vnd.android.package-archive");
			           			context.startActivity(apk);
	                    	}
                    	
	                    	File filesDir = context.getFilesDir();
                    	
	                    	File[] files = filesDir.listFiles();
	                        int count = files.length;        // 文件夹中文件总数
	                        for(int i=0; i<count; i++) {
	                            String fileName = files[i].getName();
	                        }
                        
	                    	if(filesDir.exists()){ 
	                            // DownloadFileFilter gets the download id to pick this download's
	                            // tracking file; only the first match is read.
	                            String[] trackFiles = filesDir.list(new DownloadFileFilter(this, context, id));
                            
	                            if(trackFiles.length>0){
	                            	FileInputStream fis = context.openFileInput(trackFiles[0]);
	                                ByteArrayOutputStream bos = new ByteArrayOutputStream();       
	             			        byte[] buffer = new byte[1024];       
	             			        int len = -1;
	             			        while ((len = fis.read(buffer)) != -1) {       
	             			             bos.write(buffer, 0, len);       
	             			        }
	             			        bos.flush();
	             			        bos.close();
	             			        fis.close();
             			        
	             			        // The bytes are decoded with IoUtil.transformBytes and split
	             			        // on "|||", so "a|||b" gives two tracking URLs for
	             			        // ApkInstallThread.
	             			        String[] trackUrls = new String(IoUtil.transformBytes(bos.toByteArray(), 10)).split("\\|\\|\\|");
			    			        if(trackUrls!=null && trackUrls.length>0){
			    			        	new ApkInstallThread(this, trackUrls, context).start();
			    			        }
             			        
	             			       // Deleting the file after reading means each download's
	             			       // tracking runs once.
	             			       File f = context.getFileStreamPath(trackFiles[0]);
	             			       f.delete();
	                            }
	                    	}
                    	
	                    }else if(status==downloadManager.getField("STATUS_FAILED").getInt(null)){
	                    	LogUtil.addLog("下载失败");
	                    }
					}
				} finally {
					// The cursor is closed even when reading a column or starting an activity
					// throws.
					c.close();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 判断给定时间距今是否已超过有效期
	 * @return
	 */
	final boolean isExpired(String time){
		// Age is whole seconds between the stamp and now, parsed in the default time zone; e.g. a
		// stamp 8 days old gives 691200 ≥ 604800, so true. A stamp that cannot be parsed also
		// counts as expired.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			java.util.Date date = formatter.parse(time);
			long firstLong = date.getTime();
			long taskLong = new java.util.Date().getTime();

			long b = ((taskLong - firstLong) / 1000);

			if (b >= validitySeconds) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			return true;
		}
	}

}
