/*
 * Runs a shrink full-screen ad on two polling threads and a message handler. The receive loop
 * steps through mRunState: it fetches the adserver response, hands the parsed fields to the paired
 * AdViewController, and loads the image from a local cache or by download. It then posts the
 * bitmap to handleMessage for display and sends impression tracks, one per pass, before sleeping
 * and starting over. The click loop sends click tracks after onClickShrinkFSAd sets mClickStatus.
 * Cached images live under /sdcard/ad/shfsImg, and their URL-to-path map is persisted in a private
 * file as lines of url|||path.
 */
package com.ixrilix.android.ads.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.ixrilix.android.ads.AdEngine;
import com.ixrilix.android.ads.AdEngine.EClkTrack;
import com.ixrilix.android.ads.AdEngine.ERecvAdStatus;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.Utils;
import com.ixrilix.android.ads.views.ShrinkFSAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;

public class ShrinkFSAdController extends BaseController {
	
	/**
	 * Displays the received bitmap, and setShrinkFSAdView registers this controller with it
	 * through setController.
	 */
	private ShrinkFSAdView 				adView;
	
	/**
	 * Receives every parsed adserver field from the receive loop. Its own ad requests are switched
	 * off, and the receive loop uses it without a null check, so it must be set before a receive
	 * cycle runs.
	 */
	AdViewController 			adViewController;
	
	/**
	 * Third-party impression URLs split from mShrinkFSThdImpTrack. Each pass of the loop sends and
	 * removes the last one.
	 */
	private LinkedList<String> 			thdImpTracks 		= new LinkedList<String>();
	private LinkedList<String> 			thdClkTracks 		= new LinkedList<String>();
	
	/**
	 * Maps an image URL to the absolute path of its cached file. Any file in the image folder that
	 * is not one of its values is deleted by deleteUnavailImgsFile.
	 */
	private HashMap<String, String> 	localImgPaths 		= new HashMap<String, String>();
	
	/**
	 * 广告版位Id
	 */
	String adspaceId;
	
	public ShrinkFSAdController(Context context) {
		super(context);
	}
	
	/**
	 * 设置AdViewController
	 * @param adViewController
	 */
	public void setAdViewController( AdViewController adViewController){
		
		// The companion is stopped while it is reconfigured and then restarted in idle state with
		// requests disabled, so it only shows what this controller feeds it.
		adViewController.stop();
		this.adViewController = adViewController;
		
		adViewController.setAdRequestEnabled(false);		
		adViewController.setRecvAdStatus(ERecvAdStatus.EIdle);
		
		adspaceId = AdManager.getAdspaceId();
		
		adViewController.start();
	}
	
	/**
	 * 设置ShrinkFSAdView
	 * @param adView
	 */
	public void setShrinkFSAdView(ShrinkFSAdView adView) {
		this.adView = adView;
		this.adView.setController(this);
	}
	
	/**
	 * 停止控制器
	 */
	@Override
	public void stop() {
		// Both worker loops test mStop at the top of each pass and exit. The companion controller
		// is stopped separately, by a task that runs 15 seconds later.
		mStart = false;
		mStop = true;
		
		if(adViewController!=null){
			
			Timer timer = new Timer();			
			timer.schedule(new DelayedStopTask(this), 15*1000);
		}
		
				
	}
	
	/**
	 * 初始化Adserver相关信息
	 */
	@Override
	protected void resetAdserverInfo() {
		super.resetAdserverInfo();
		
		// Clearing here keeps URLs left from a previous response from being sent again with the
		// new ones.
		thdImpTracks.clear();
		thdClkTracks.clear();
	}
	
	/**
	 * 将频控信息写入到本地文件
	 */
	@Override
	protected void writeFcParams(String sFcParam) {
		// This ad type keeps its frequency-control data in its own file, apart from the other
		// controllers.
		writeFcParams(sFcParam,"ixrilixShFSFC.fc");		
	}
	
	/**
	 * 从本地文件读取频控信息
	 */
	@Override
	protected String readFcParams() {		
		return readFcParams("ixrilixShFSFC.fc");
	}
	
	/**
	 * 设置缩小全屏广告版位ID到mAdspaceId中
	 */
	@Override
	protected void setupAdspaceId() {
		// setLength(0) empties the shared builder so the new id replaces the old one rather than
		// being appended to it.
		mAdspaceId.setLength(0);
		mAdspaceId.append(AdManager.getShrinkFSAdspaceId());
	}
	
	/**
	 * 下载和保存图片，图片保存在/sdcard/ad/shfsImg目录下面
	 * 
	 * @param imgUrl 指定图片地址
	 */
	public InputStream downLoadAndSaveImg(final String imgUrl) {
		InputStream is = null;
		boolean success = false;

		try {
			try {
				logger.writeLog(Utils.concatString("++ start to download Img file",imgUrl));

				File imgDir = new File("/sdcard/ad/shfsImg");

				if(!imgDir.exists()){
					imgDir.mkdirs();
				}

				is = mHttpEngine.requestGet(imgUrl);

				FileOutputStream fos 	= null;
				
				// The name is a 14-digit timestamp followed by fsImg.tmp. Two downloads within the
				// same second get the same name, which is why any existing file is removed first.
				File tmpFile = new File(imgDir,Utils.concatString(Utils.getNowTime("yyyyMMddHHmmss"),"fsImg.tmp") );
				if ( tmpFile.exists() ) {
					tmpFile.delete();
				}

				try {
					fos = new FileOutputStream(tmpFile);		

					byte[] buffer 	= new byte[16384];
					int len 		= 0;

					// The loop ends when read returns -1 or 0. success becomes true only once at
					// least one chunk has been written.
					while ((len = is.read(buffer)) > 0) {		

						fos.write(buffer, 0, len);
						success = true;

					}

				}catch (Exception e) {
					e.printStackTrace();

					if(tmpFile.exists()){
						tmpFile.delete();
					}
				}finally{

					// When nothing was copied, the network stream stays open, because the final
					// return hands that same stream to the caller.
					if(success == true){
						mHttpEngine.closeStream(is);
					}

					Utils.closeStream(fos);			
				}

				// Only a copy that wrote data is recorded and read back. After a failed copy the
				// temp file is gone, the FileInputStream throws and the image is requested again
				// below; an empty body returns the unread network stream at the end.
				if(success == true){
					// The map is saved right away, so the cached file is found through
					// loadLocalImgList on later cycles.
					localImgPaths.put(imgUrl, tmpFile.getAbsolutePath());
					saveLocalImgList();

					return new FileInputStream(tmpFile.getAbsolutePath());
				}

			} catch (Exception e) {
				String errMsg = Utils.concatString("Failed to download Img file, err = ",e.toString());
				logger.writeLog(errMsg);
				Log.e("IxriLixError", errMsg);
			}
		} catch (Throwable e) {

			if(success == true || is == null){
				mHttpEngine.requestGet(imgUrl);
			}

			throw e;
		}

		//图片流已被读取或未获取到时，重新请求图片
		if(success == true || is == null){
			is = mHttpEngine.requestGet(imgUrl);
		}

		return is;
	}
	
	/**
	 * 消息队列处理函数
	 */
	public boolean handleMessage(Message msg) {

		// Code 4 carries the Bitmap from the image step. Code 5 reports a failure. Code 3 means
		// the impression tracks are used up. Both 5 and 3 set ERefreshAd, so the receive loop
		// retries after the refresh delay.
		switch ( msg.what ) {
		case 5:
			if(mAdListener != null){
				mAdListener.onFailedToReceiveShrinkFSAd(adView);
			}

			setRecvAdStatus(ERecvAdStatus.ERefreshAd);
			break;
		case 4:{
			if(mAdListener != null){
				mAdListener.onReceiveShrinkFSAd(adView);
			}
			//展示广告
			logger.writeLog("++ onDisplayShrinkFSAd");

			Bitmap bm = (Bitmap)msg.obj;
			adView.setImageBitmap(bm);
			// Display triggers the impression report on the receive thread's next pass.
			setRecvAdStatus(ERecvAdStatus.ESendShrinkFSImpTrack);

			logger.writeLog("-- onDisplayShrinkFSAd");
			break;
		}
		case 3:
			setRecvAdStatus(ERecvAdStatus.ERefreshAd);
			break;
		}

		if ( msg != null )  {
			// Drops any further queued messages with the same code, so a burst of identical
			// messages is handled only once.
			mMsgHandler.removeMessages(msg.what);
		}

		return true;	
	}
	
	/**
	 * 广告接收线程处理函数
	 * 
	 * @param thd 接收广告线程
	 */
	@Override
	public void runRecvAdThreadJob(RecvAdThread thd) {
		
		// Each pass acts on the current state and then sleeps 50 ms. EIdle has no case, so an idle
		// loop only waits until a message or a later step sets a new state.
		while ( true ) {
			if(mStop || thd.stopped) {
				break;
			}
			switch(mRunState) {
			case EReceiveAd: {

				logger.writeLog("++ onReceiveShrinkFSAd");				
				// Setting EIdle first means a failure leaves the loop idle until message 5
				// switches it to ERefreshAd.
				setRecvAdStatus(ERecvAdStatus.EIdle);

				InputStream is = null;
				try {        
					String adserverUrl = null;

					// In debug mode the URL comes from config, and when that yields null no
					// request is made.
					if(AdManager.getDebugMode()){
						adserverUrl = setupAdserverUrlFromConfig();

						if(adserverUrl != null){
							logger.writeLog(Utils.concatString("AdserverUrl:", adserverUrl));
							is = mHttpEngine.requestGet(adserverUrl, mAdspaceId.toString());
						}						
					}else{

						adserverUrl =  setupAdserverUrl();
						logger.writeLog(Utils.concatString("AdserverUrl:", adserverUrl));
						is = mHttpEngine.requestGet(adserverUrl, mAdspaceId.toString());

					}	
					//读取Adserver响应
					readAdserverInfo(is);

					// After these fields are applied, the companion is told to fetch its own image
					// material.
					adViewController.setAdserverInfo(mXmlVer,
							mAdType, mAdClickUrl, mReportBaseUrl, 
							mThdImpTrack, mThdClkTrack, 
							mFC, mRefTime, mSmsAddr, 
							mSmsContent, mSmsType,
							mImgAddr, mTxtLnkText,
							mBtnType, mBtnX, mBtnY, mBtnW, mBtnH,
							mBtnThdClkTrack, mBtnDownloadUrl,
							mBtnSmsNumber, mBtnSmsContent,
							mBtnCallNumber,
							mShrinkFSImgAddr,
							mShrinkFSClkUrl,
							mShrinkFSThdImpTrack,
							mShrinkFSThdClkTrack,
							mVideoAddr,mVideoStartedTrack,mVideoEndedTrack);

					adViewController.applyAdserverInfo();
					adViewController.setRecvAdStatus(ERecvAdStatus.EGetImgMaterial);

					// Reloading the list drops expired entries and deletes their files before the
					// image lookup below.
					loadLocalImgList();
					setRecvAdStatus(ERecvAdStatus.EGetShrinkFSImgMaterial);

					// This fills the impression queue that ESendShrinkFSThdImpTrack later drains.
					Utils.splitTrackUrl(mShrinkFSThdImpTrack.toString(),thdImpTracks);

				} catch(Exception e) {
					String errMsg = Utils.concatString("Exceptions in onReceiveShrinkFSAd, err = ",e.toString());
					sendMessage(5,errMsg);
					logger.writeLog(errMsg);
					Log.e("IxriLixError", errMsg);
				} finally {					
					mHttpEngine.closeStream(is);
					logger.writeLog("-- onReceiveShrinkFSAd");
				}

				break;
			}case EGetShrinkFSImgMaterial:{
				logger.writeLog("++ onGetShrinkFSImgMaterial");
				setRecvAdStatus(ERecvAdStatus.EIdle);

				InputStream is = null;
				try {
					String imgAddr = mShrinkFSImgAddr.toString();

					// A cache hit needs the exact image URL as key, and loadLocalImgList keeps
					// only files that exist and have not timed out.
					if(!localImgPaths.containsKey(imgAddr)){
						is = downLoadAndSaveImg(imgAddr);
						logger.writeLog("++ load remote fullScreen img");
					}else{
						is = new FileInputStream(localImgPaths.get(imgAddr));
						logger.writeLog("++ load local fullScreen img");
					}                    

					Bitmap bitImg = Utils.convertStreamToBitmap(is);

					if(bitImg != null){
						sendMessage(4, bitImg);
					}else{
						sendMessage(5, "Full Screen AdMaterial is null");
					}

				} catch(Exception e) {
					String errMsg = Utils.concatString("Failed to get full-screen ad material, err = ",e.toString());
					sendMessage(5, errMsg);
					logger.writeLog(errMsg);
					Log.e("IxriLixError", errMsg);
				} finally {
					mHttpEngine.closeStream(is);  
					logger.writeLog("-- onGetShrinkFSImgMaterial");
				}

				break;
			}case ESendShrinkFSImpTrack:{
				logger.writeLog("++ onSendShrinkFSImpTrack");

				try {
					// The report URL is the base URL, the code 203, ",0,0,0" and the parameters
					// from setupMaParams. The finally block moves on to third-party tracks even if
					// this send fails.
					String trackUrl = Utils.concatString(mReportBaseUrl.toString(),
							"203", ",0,0,0", setupMaParams());

					mHttpEngine.requestSend(trackUrl);

					logger.writeLog(Utils.concatString("send ShrinkFSImpTrack to ", trackUrl));
				} catch(Exception e) {
					String errMsg = Utils.concatString("Exceptions in onSendShrinkFSImpTrack, err = ",e.toString());
					logger.writeLog(errMsg);
					Log.e("IxriLixError", errMsg);
				} finally {
					setRecvAdStatus(ERecvAdStatus.ESendShrinkFSThdImpTrack);
					logger.writeLog("-- onSendShrinkFSImpTrack");
				}

				break;
			}case ESendShrinkFSThdImpTrack:{

				// A non-empty list re-arms this same state, so each pass sends one URL, from the
				// tail. For example, three URLs take three passes, and the fourth pass finds the
				// list empty and posts message 3.
				setRecvAdStatus(ERecvAdStatus.EIdle);
				int size = thdImpTracks.size();
				logger.writeLog(Utils.concatString("++ onSendShrinkFSThdImpTrack, Size of list is ",size));

				if(size > 0){
					try {
						String surl = thdImpTracks.get(size-1);
						thdImpTracks.removeLast();

						mHttpEngine.requestSend(surl);
						logger.writeLog(Utils.concatString("send ShrinkFSThdImpTrack to ", surl));
					} catch(Exception e) {
						String errMsg = Utils.concatString("Failed to onSendShrinkFSThdImpTrack, err = ",e.toString());
						logger.writeLog(errMsg);
						Log.e("IxriLixError", errMsg);
					} finally {
						setRecvAdStatus(ERecvAdStatus.ESendShrinkFSThdImpTrack);						
					}
				}else{
					sendMessage(3, "RefreshAd");
				}
				logger.writeLog("-- onSendShrinkFSThdImpTrack");
				break;
			}case ERefreshAd: {
				logger.writeLog("++ onRefreshAd");

				//刷新间隔无法解析时默认15秒
				int delay = 15;

				try {
					delay = Integer.valueOf(mRefTime.toString());
				} catch(Exception ignored) {
				}
				finally{
					try {
						Thread.sleep(delay * 1000);
					} catch (Exception e) {}
					finally{
						// Set in finally, so the next cycle begins even if the sleep was
						// interrupted.
						setRecvAdStatus(ERecvAdStatus.EReceiveAd);
						logger.writeLog(Utils.concatString("-- onRefreshAd, delay = ", delay) );
					}
				}

				break;
			}}

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {

			}
		}
	}
	
	/**
	 * 点击跟踪线程处理函数
	 * 
	 * @param thd 点击跟踪线程
	 */
	@Override
	public void runClkTrackJob(ClkTrackThread thd) {

		
		// Works like the receive loop, with mClickStatus driving it. The tracks are finished once
		// the list is empty, and no refresh is triggered.
		while ( true ) {
			if(mStop || thd.stopped) {
				break;
			}
			switch(mClickStatus) {
			case ESendShrinkFSClkTrack:{
				logger.writeLog("++ onSendShrinkFSClkTrack");
				setClkTrackStatus(EClkTrack.EIdle);

				try {
					// Sends click report code 204. The finally block then loads the third-party
					// click URLs and switches to sending them whether or not this send succeeded.
					String trackUrl = Utils.concatString( mReportBaseUrl.toString(), 
							"204", ",0,0,0", setupMaParams());

					mHttpEngine.requestSend(trackUrl);
					logger.writeLog(Utils.concatString("send ShrinkFSClkTrack to ", trackUrl));
				} catch(Exception e) {
					String errMsg = Utils.concatString("Exceptions in onSendShrinkFSClkTrack, err = ",e.toString());
					logger.writeLog(errMsg);
					Log.e("IxriLixError", errMsg);
				} finally {				
					Utils.splitTrackUrl(mShrinkFSThdClkTrack.toString(),thdClkTracks);
					setClkTrackStatus(EClkTrack.ESendShrinkFSThdClkTrack);	
					logger.writeLog("-- onSendShrinkFSClkTrack");
				}

				break;
			}case ESendShrinkFSThdClkTrack:{
				// Re-armed only while URLs remain, so an empty list leaves the click loop idle.
				setClkTrackStatus(EClkTrack.EIdle);
				int size = thdClkTracks.size();
				logger.writeLog(Utils.concatString("++ onSendShrinkFSThdClkTrack, Size of list is ",size));

				if(size > 0){
					try {
						String surl = thdClkTracks.get(size-1);
						thdClkTracks.removeLast();

						mHttpEngine.requestSend(surl);
						logger.writeLog(Utils.concatString("send ShrinkFSThdClkTrack to ", surl));
					} catch(Exception e) {
						String errMsg = Utils.concatString("Failed to onSendShrinkFSThdClkTrack, err = ",e.toString());
						logger.writeLog(errMsg);
						Log.e("IxriLixError", errMsg);
					} finally {		
						setClkTrackStatus(EClkTrack.ESendShrinkFSThdClkTrack);
						logger.writeLog("-- onSendShrinkFSThdClkTrack");
					}
				}
				break;
			}}

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {

			}
		}
	}
	
	/**
	 * 全屏广告被点击，打开广告转向地址
	 */
	public void onClickShrinkFSAd() {
		logger.writeLog("++ onClickShrinkFSAd");

		logger.writeLog(Utils.concatString("++ open ", mShrinkFSClkUrl, " with browser"));
		// The browser opens on the caller's thread, while the tracking requests go out later on
		// the click thread.
		AdEngine.getAdEngine().openBrowser(mShrinkFSClkUrl.toString());
		logger.writeLog("-- open browser");

		setClkTrackStatus(EClkTrack.ESendShrinkFSClkTrack);
		logger.writeLog("-- onClickShrinkFSAd");
	}
	
	/**
	 * 删除失效的图片文件
	 */
	public void deleteUnavailImgsFile() {
		// Removes every file that no map entry points to, including temp files from older
		// downloads.
		File imgDir = new File("/sdcard/ad/shfsImg");

		if(imgDir.exists()){
			File[] files = imgDir.listFiles();

			for(File f:files){            	
				if(!localImgPaths.containsValue(f.getAbsolutePath())){
					f.delete();
				}
			}
		}
	}
	
	/**
	 * 读取本地保存图片地址信息
	 */
	public void loadLocalImgList() {
		logger.writeLog("loadLocalFSImgList");

		FileInputStream fis = null;
		InputStreamReader in = null;

		try {	        	
			// A missing file throws at openFileInput, before the clear, so the map keeps its
			// earlier entries and cleanup in finally still runs against them.
			File file = mContext.getFileStreamPath("ixrilixShrinkFSImgs.fc");
			char[] tempchars = new char[(int)file.length()];
			fis = mContext.openFileInput("ixrilixShrinkFSImgs.fc");
			in = new InputStreamReader(fis);  
			in.read(tempchars);  

			String content = new String(tempchars);

			localImgPaths.clear();

			// Each line is split at its first "|||". A line without that marker makes substring
			// throw, which ends parsing with the entries read so far.
			for(String record:content.split("\n")){
				int idIdx = record.indexOf("|||");
				String addr = record.substring(0,idIdx);
				String imgPath = record.substring(idIdx+"|||".length());

				File imgFile = new File(imgPath);

				// The expiry check is made on the file name, which begins with the download
				// timestamp.
				if(imgFile.exists() && !Utils.isCachedFileTimeout(imgFile.getName())){
					localImgPaths.put(addr, imgPath);
				}                	        	
			}
		} catch (Exception e) {   
			logger.writeLog(Utils.concatString("Exceptions in loadLocalFSImgList , err = ", e.toString()));
		}finally{
			try {
				if(in != null){
					in.close();  
				}
				if(fis != null){
					fis.close();  
				}
				deleteUnavailImgsFile();
			} catch (IOException e) {
				logger.writeLog(Utils.concatString("Exceptions in loadLocalFSImgList , err = ", e.toString()));
			}    					
		}
	}
	
	/**
	 * 保存本地图片地址信息到指定文件中
	 */
	public void saveLocalImgList() {
		logger.writeLog("saveLocalFSImgList");

		FileOutputStream out = null;  
		OutputStreamWriter writer = null; 

		try {
			// MODE_PRIVATE replaces the whole file, so each save writes the full map again, one
			// url|||path line per entry.
			out = mContext.openFileOutput("ixrilixShrinkFSImgs.fc", Context.MODE_PRIVATE);  

			writer = new OutputStreamWriter(out);

			for(String addr:localImgPaths.keySet()){
				writer.write(addr);
				writer.write("|||");
				writer.write(localImgPaths.get(addr));
				writer.write("\n");
			}

			writer.flush();

		} catch (Exception e) {    
			logger.writeLog(Utils.concatString("Exceptions in saveLocalFSImgList, err = ", e.toString()));			
		}finally{
			try {
				if(writer != null){
					writer.close();  
				}
				if(out != null){
					out.close();  
				}
			} catch (IOException e) {
			}    					
		}
	}
}
