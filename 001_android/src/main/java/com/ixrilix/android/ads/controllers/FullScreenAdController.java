/*
 * Fetches one full-screen ad at a time from an ad server, caches its image on disk, opens
 * FullScreenAdActivity to show it and sends the display, impression, click, close and end tracking
 * reports. Work is split between two polling loops: runRecvAdThreadJob advances on mRunState and
 * runClkTrackJob advances on mClickStatus, each running one step per pass and then sleeping 50 ms.
 * Each step sets the next state itself. Results come back through sendMessage codes that
 * handleMessage maps to listener callbacks and state changes: 3 refresh, 17 displayed, 18 failed,
 * 19 received. imgPathMap links image URLs to cached files and is saved to and reloaded from the
 * private file ixrilixFSImgs.fc, while imgTask marks whether the current ad is still usable.
 */
package com.ixrilix.android.ads.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdEngine;
import com.ixrilix.android.ads.AdFullScreenFinishListener;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.AdModel;
import com.ixrilix.android.ads.AdState;
import com.ixrilix.android.ads.AsyncTaskRunner;
import com.ixrilix.android.ads.ClickState;
import com.ixrilix.android.ads.LogUtil;
import com.ixrilix.android.ads.Utils;
import com.ixrilix.android.ads.views.AdImgCallback;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.ads.views.FullScreenAdActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps a single shared instance, created by the first getInstance(Context) call; all later
 * callers see the same maps, flags and tasks.
 */
public class FullScreenAdController extends BaseController {
    /**
     * Set only by getInstance(Context); a Context passed on later calls is ignored.
     */
    private static FullScreenAdController instance;
    /**
     * Seconds that the ERefreshAd step sleeps before fetching again: 1 after a successful fetch,
     * 30 after a failure (message 18), so a failure waits 30 * 1000 = 30000 ms.
     */
    private int refreshDelay = 1;
    /**
     * Image URL mapped to the absolute path of its downloaded temp file; clearUnusedImgFiles
     * deletes any cache file whose path is not a value here.
     */
    private HashMap imgPathMap = new HashMap();
    AdFullScreenFinishListener finishListener;
    /**
     * Random UUID key mapped to the caller's argument, held until dispatchFullScreenAd takes it
     * out.
     */
    private HashMap pendingArgs = new HashMap();
    /**
     * Keeps the started-track chain to once per fetched ad; reset to false after each successful
     * fetch.
     */
    private boolean startedTrackSent = false;
    /**
     * When false, the ERefreshAd step calls stop() before it sleeps.
     */
    private boolean autoRefresh = false;
    /**
     * Null until a fetch returns a non-empty image address; expired after the end or close track
     * so the next EReceiveAd step fetches a new ad.
     */
    ImgLoadTask imgTask;

    private FullScreenAdController(Context context) {
        super(context);
    }

    /**
     * Lazy creation: only the first call's Context is used to build the instance.
     */
    public static FullScreenAdController getInstance(Context context) {
        if (instance == null) {
            instance = new FullScreenAdController(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has been called once.
     */
    public static FullScreenAdController getInstance() {
        return instance;
    }

    public final void setFinishListener(AdFullScreenFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * start() is called every time, whether the flag is set to true or false.
     */
    public final void setAutoRefresh(boolean refresh) {
        this.autoRefresh = refresh;
        start();
    }

    /**
     * Stores arg under a fresh UUID key, then either hands that key straight to
     * dispatchFullScreenAd when no usable ad is held, or starts FullScreenAdActivity with the key
     * and ad type so the activity can pass the key on later. Both activity branches build the same
     * intent.
     */
    public final void showFullScreenAd(Object arg) {
        if (this.logger != null) {
            this.logger.log(Utils.concatString("++ showFullScreenAd arg =", arg == null ? "" : arg));
        }
        // A key is made even for a null arg; nothing is stored then, and dispatchFullScreenAd
        // passes a null arg on.
        String argName = UUID.randomUUID().toString();
        if (arg != null) {
            this.pendingArgs.put(argName, arg);
        }
        try {
            // The null check comes first so isExpired and getImgAddr are never called on a null
            // imgTask; an expired task or an empty address also counts as having no ad.
            if (this.imgTask == null || this.imgTask.isExpired() || this.imgTask.getImgAddr().toString().length() <= 0) {
                dispatchFullScreenAd(this.mContext, argName);
            } else if (this.mAdModel == AdModel.EAdHTML5 || this.mAdModel == AdModel.EAdIHTML5) {
                Intent intent = new Intent();
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws an AndroidRuntimeException.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ArgName", argName);
                intent.putExtra("mAdType", this.mAdType.toString());
                intent.setClass(this.mContext, FullScreenAdActivity.class);
                this.mContext.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ArgName", argName);
                intent.putExtra("mAdType", this.mAdType.toString());
                intent.setClass(this.mContext, FullScreenAdActivity.class);
                this.mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Message 18 goes through the failure path in handleMessage: listener notified, mHasAd
            // cleared, 30 s retry.
            String errMsg = Utils.concatString("Exceptions in onReceiveFullScreenAd, err = ", e.toString());
            sendMessage(18, errMsg);
            this.logger.log(errMsg);
            Log.e("IxriLixError", errMsg);
        }
        if (this.logger != null) {
            this.logger.log(Utils.concatString("-- showFullScreenAd arg =", arg == null ? "" : arg));
        }
    }

    /**
     * Fills the given view with the current ad. For JPG, PNG and GIF models it looks up the cached
     * file for imgTask's address and decodes it on a background task whose callback receives the
     * view. For HTML5 models it loads the address in the view directly.
     */
    public final void showFullScreenImg(View aView, AdImgCallback callback) {
        this.logger.log("++ showFullScreenAdImg");
        // HashMap.get returns null when the address has no cached file, and that null path is
        // passed on to the material task.
        String path = (String) this.imgPathMap.get(this.imgTask.getImgAddr().toString());
        try {
            if (AdModel.EAdJPG == this.mAdModel) {
                AsyncTaskRunner.execute(new JpgMaterialTask(this, path), new JpgMaterialCallback(this, aView, callback));
            } else if (AdModel.EAdPNG == this.mAdModel) {
                AsyncTaskRunner.execute(new PngMaterialTask(this, path), new PngMaterialCallback(this, aView, callback));
            } else if (AdModel.EAdGIF == this.mAdModel) {
                AsyncTaskRunner.execute(new GifMaterialTask(this, path), new GifMaterialCallback(this, aView, callback));
            } else if (AdModel.EAdHTML5 == this.mAdModel || AdModel.EAdIHTML5 == this.mAdModel) {
                // For the HTML5 models the view must be an AdWebView; any other view makes the
                // cast throw, which the catch below only prints.
                AdWebView mAdWebView = (AdWebView) aView;
                String urlStr = this.imgTask.getImgAddr().toString();
                if (urlStr.length() > 0) {
                    // "x/p" becomes "x/p?1=1&sensor=1&display=android", while "x/p?a=b" becomes
                    // "x/p?a=b&sensor=1&display=android"; the filler "1=1" lets "&" be appended
                    // the same way in both cases.
                    if (urlStr.indexOf("?") == -1) {
                        urlStr = urlStr + "?1=1";
                    }
                    urlStr = urlStr + "&sensor=1&display=android";
                }
                // An empty address is loaded as is, without the extra parameters.
                mAdWebView.loadUrl(urlStr);
            } else {
                // Any other model is reported through the failure message 18.
                sendMessage(18, "Invalidate mAdModel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeStream((InputStream) null);
            Utils.closeStream((OutputStream) null);
        }
        this.logger.log("-- showFullScreenAdImg");
    }

    @Override
    public void onHtmlPageLoaded() {
        // Message 17 notifies the listener of the display and, once per ad, starts the
        // started/impression tracking chain.
        sendMessage(17, "Displayd FullScreen Ad");
    }

    @Override
    protected void setupAdspaceId() {
        // Clearing first ensures the buffer holds only the current full-screen id, not an appended
        // copy.
        this.mAdspaceId.setLength(0);
        this.mAdspaceId.append(AdManager.getFullScreenAdspaceId());
    }

    @Override
    protected void writeFcParams(String serverInfoUrl) {
        // writeFcParams and readFcParams here must use the same file name, or saved parameters
        // would not be read back.
        writeFcParams(serverInfoUrl, "ixrilixFSFC.fc");
    }

    @Override
    protected String readFcParams() {
        return readFcParams("ixrilixFSFC.fc");
    }

    /**
     * Runs as the EGetImgMaterial step. It downloads the ad image into a timestamp-named temp file
     * in the cache directory, records it in imgPathMap and rewrites the saved list. It sends 19 on
     * success, or when nothing needed downloading, and 18 on any failure.
     */
    private void getImgMaterial() {
        this.logger.log("++ onGetImgMaterial");
        // Idling first stops the 50 ms loop from calling this step again while it runs.
        setRecvAdStatus(AdState.EIdle);
        try {
            String imgUrl = this.mImgAddr.toString();
            // A URL already in the map is not downloaded again; with EAdNONE nothing is
            // downloaded, yet message 19 is still sent.
            if (AdModel.EAdNONE != this.mAdModel && !this.imgPathMap.containsKey(imgUrl)) {
                try {
                    this.logger.log(Utils.concatString("++ start to download FullScreen Img file", imgUrl));
                    File imgDir = new File(AdConfig.IMG_CACHE_DIR);
                    if (!imgDir.exists()) {
                        imgDir.mkdirs();
                    }
                    // If mkdirs did not create the directory, no file is written and no path
                    // recorded, but message 19 is still sent.
                    if (imgDir.exists()) {
                        InputStream fis = this.mHttpEngine.openStream(imgUrl);
                        // The name is the 14-digit yyyyMMddHHmmss time followed by "fsImg.tmp";
                        // Utils.isCachedFileTimeout later receives this name when the list is
                        // reloaded.
                        File tmpFile = new File(imgDir, Utils.concatString(Utils.getNowTime("yyyyMMddHHmmss"), "fsImg.tmp"));
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(tmpFile);
                            byte[] buffer = new byte[16384];
                            int ch;
                            // Copies in 16 KB chunks until read returns 0 or -1 at end of stream.
                            while ((ch = fis.read(buffer)) > 0) {
                                fos.write(buffer, 0, ch);
                            }
                        } catch (Exception e) {
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }
                            throw e;
                        } finally {
                            // The network stream and the file are released on both the success and
                            // the failure path.
                            this.mHttpEngine.release(fis);
                            Utils.closeStream(fos);
                        }
                        // The map entry is added only after a complete copy, and saveLocalImgList
                        // then rewrites the whole list file from the map.
                        this.imgPathMap.put(imgUrl, tmpFile.getAbsolutePath());
                        saveLocalImgList();
                    }
                } catch (Exception e) {
                    String errMsg = Utils.concatString("Failed to download FullScreen Img file, err = ", e.toString());
                    this.logger.log(errMsg);
                    Log.e("IxriLixError", errMsg);
                    // without the image there is no ad to show: reported as a failure below
                    throw e;
                }
                this.logger.log("++ load remote fullscreen img");
            }
            // Message 19 only tells the listener an ad was received; display is triggered
            // separately by the view.
            sendMessage(19, "Received FullScreen Ad");
        } catch (Exception e) {
            String errMsg = Utils.concatString("Failed to get fullscreen ad material, err = ", e.toString());
            // Message 18 triggers the failure path and a retry after 30 s.
            sendMessage(18, errMsg);
            this.logger.log(errMsg);
            Log.e("IxriLixError", errMsg);
        } finally {
            this.logger.log(Utils.concatString("-- onGetImgMaterial, AdModel = ", this.mAdModel));
        }
    }

    @Override
    public void onSendActevt(String actevt) {
        // Runs on a background task with no callback, so the result is not reported back.
        AsyncTaskRunner.execute(new ActevtTask(this, actevt), null);
    }

    /**
     * Runs the result messages sent by the worker code. 3 moves to ERefreshAd; 17 reports display
     * and starts tracking; 18 reports failure and schedules a slow retry; 19 reports receipt.
     * Listener exceptions are logged so one bad callback does not stop the state change.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                setRecvAdStatus(AdState.ERefreshAd);
                break;
            case 17:
                if (this.mAdListener != null) {
                    try {
                        this.mAdListener.onDisplayFullScreenAd();
                    } catch (Exception e) {
                        this.logger.log(e.toString());
                    }
                }
                // A page may report loading more than once; the flag keeps the tracking chain from
                // running again until the next successful fetch resets it.
                if (!this.startedTrackSent) {
                    setRecvAdStatus(AdState.ESendFullScreenStartedTrack);
                }
                this.startedTrackSent = true;
                break;
            case 18:
                if (this.mAdListener != null) {
                    try {
                        this.mAdListener.onFailedToReceiveFullScreenAd();
                    } catch (Exception e) {
                        this.logger.log(e.toString());
                    }
                }
                // Marks no ad held; refreshDelay 30 makes the following ERefreshAd step wait 30 s
                // before fetching again.
                this.mHasAd = false;
                // retry later after a failure
                this.refreshDelay = 30;
                setRecvAdStatus(AdState.ERefreshAd);
                break;
            case 19:
                if (this.mAdListener != null) {
                    try {
                        this.mAdListener.onReceiveFullScreenAd();
                    } catch (Exception e) {
                        this.logger.log(e.toString());
                    }
                }
                break;
        }
        if (msg != null) {
            // Drops any still-queued messages with the same code, so a burst of identical results
            // is handled once.
            this.mMsgHandler.removeMessages(msg.what);
        }
        return true;
    }

    @Override
    public void runRecvAdThreadJob(AdJob job) {
        while (!this.mStop && !job.cancelled) {
            switch (this.mRunState) {
                case EReceiveAd: {
                    this.logger.log("++ onReceiveFullScreenAd");
                    // While a usable ad is held, this step does nothing and the state stays
                    // EReceiveAd, so a fetch happens only after imgTask expires or has an empty
                    // address.
                    if (this.imgTask != null && !this.imgTask.isExpired() && this.imgTask.getImgAddr().length() > 0) {
                        break;
                    }
                    // Idle first; the HTML5 path stays idle until handleMessage changes the state.
                    setRecvAdStatus(AdState.EIdle);
                    InputStream inStream = null;
                    try {
                        if (AdManager.getDebugMode()) {
                            String adUrl = setupAdserverUrlFromConfig();
                            if (adUrl != null) {
                                this.logger.log(Utils.concatString("AdserverUrl:", adUrl));
                                inStream = this.mHttpEngine.requestStream(AdConfig.DEBUG_ADSERVER_URL, adUrl);
                            }
                        } else {
                            String adUrl = setupAdserverUrl();
                            this.logger.log(Utils.concatString("AdserverUrl:", adUrl));
                            inStream = this.mHttpEngine.requestStream("http://ads.example/a.htm", adUrl);
                        }
                        readAdserverInfoJson(inStream);
                        // A new ImgLoadTask is made only for a non-empty address; otherwise any
                        // previous imgTask is kept.
                        if (this.mImgAddr.length() > 0) {
                            this.imgTask = new ImgLoadTask(this);
                            this.imgTask.setImgAddr(this.mImgAddr);
                        }
                        if (AdModel.EAdJPG == this.mAdModel || AdModel.EAdPNG == this.mAdModel || AdModel.EAdGIF == this.mAdModel) {
                            this.logger.log("loadLocalFullScreenImgList");
                            FileInputStream fis = null;
                            InputStreamReader reader = null;
                            try {
                                // The char buffer is sized from the file's byte length. If the
                                // list file is missing, openFileInput throws, the error is logged
                                // and imgPathMap is left untouched.
                                char[] buffer = new char[((int) this.mContext.getFileStreamPath("ixrilixFSImgs.fc").length())];
                                fis = this.mContext.openFileInput("ixrilixFSImgs.fc");
                                reader = new InputStreamReader(fis);
                                reader.read(buffer);
                                String content = new String(buffer);
                                // Cleared only after the file opened, so a missing file keeps the
                                // in-memory map.
                                this.imgPathMap.clear();
                                // Each line is "url|||path": "u|||/c/a.tmp" gives url "u" and path
                                // "/c/a.tmp", with pos + 3 skipping the separator. Entries whose
                                // file is gone or timed out are dropped. A line without "|||"
                                // gives pos -1, so substring throws and the rest of the list is
                                // skipped.
                                String[] imgInfos = content.split("\n");
                                for (String info : imgInfos) {
                                    int pos = info.indexOf("|||");
                                    String url = info.substring(0, pos);
                                    String path = info.substring(pos + 3);
                                    File imgFile = new File(path);
                                    if (imgFile.exists() && !Utils.isCachedFileTimeout(imgFile.getName())) {
                                        this.imgPathMap.put(url, path);
                                    }
                                }
                            } catch (Exception e) {
                                this.logger.log(Utils.concatString("Exceptions in loadLocalFullScreenImgList , err = ", e.toString()));
                            } finally {
                                try {
                                    if (reader != null) {
                                        reader.close();
                                    }
                                    if (fis != null) {
                                        fis.close();
                                    }
                                    // Runs even after a load error, deleting every cache file not
                                    // in the map as rebuilt so far.
                                    clearUnusedImgFiles();
                                } catch (IOException e) {
                                    this.logger.log(Utils.concatString("Exceptions in loadLocalBannerImgList , err = ", e.toString()));
                                }
                            }
                            setRecvAdStatus(AdState.EGetImgMaterial);
                        } else if (AdModel.EAdHTML5 == this.mAdModel || AdModel.EAdIHTML5 == this.mAdModel) {
                            // For HTML5 nothing is downloaded; the page address must answer HTTP
                            // 200 to be reported received (19), and any other response or error is
                            // reported as 18.
                            String urlStr = this.mImgAddr.toString();
                            if (urlStr != null && !urlStr.equals("")) {
                                try {
                                    URL url = new URL(urlStr);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        LogUtil.addLog("webView url is error");
                                        sendMessage(18, "url is wrong");
                                    } else {
                                        sendMessage(19, url);
                                    }
                                    connection.disconnect();
                                } catch (Exception e) {
                                    sendMessage(18, "url is wrong");
                                }
                            } else {
                                LogUtil.addLog("webView url is null");
                                sendMessage(18, "url is null");
                            }
                        } else {
                            // Any other model counts as a failure, and the catch below turns it
                            // into message 18.
                            throw new XmlPullParserException("Invalidate mAdModel，可能因为不在广告定向区域，所以FullScreen广告位上现在没有可供展示的广告");
                        }
                        // Splits the third-party click and impression strings into lists that the
                        // ThdClk and ThdImp steps use up one URL per pass.
                        Utils.splitTrackUrl(this.mThdClkTrack.toString(), this.mThdClkTrackList);
                        Utils.splitTrackUrl(this.mThdImpTrack.toString(), this.mThdImpTrackList);
                        // A successful fetch restores the 1 s refresh delay and allows one started
                        // track for the new ad.
                        this.refreshDelay = 1;
                        this.startedTrackSent = false;
                    } catch (Exception e) {
                        String errMsg = Utils.concatString("Exceptions in onReceiveFullScreenAd, err = ", e.toString());
                        sendMessage(18, errMsg);
                        this.logger.log(errMsg);
                        Log.e("IxriLixError", errMsg);
                    } finally {
                        // Runs on every path, including when no stream was opened.
                        this.mHttpEngine.release(inStream);
                        this.logger.log("-- onReceiveFullScreenAd");
                    }
                    break;
                }
                case EGetImgMaterial:
                    getImgMaterial();
                    break;
                case ERefreshAd:
                    // Even after stop(), this step still sleeps and switches the state to
                    // EReceiveAd.
                    if (!this.autoRefresh) {
                        stop();
                    }
                    this.logger.log("++ onRefreshAd");
                    try {
                        // refreshDelay 1 sleeps 1000 ms and 30 sleeps 30000 ms; an interruption
                        // ends the sleep early and the finally block still sets EReceiveAd.
                        Thread.sleep(this.refreshDelay * 1000);
                    } catch (InterruptedException e) {
                    } finally {
                        setRecvAdStatus(AdState.EReceiveAd);
                    }
                    this.logger.log("-- onRefreshAd");
                    break;
                case ESendFullScreenStartedTrack:
                    this.logger.log("++ onSendFullScreenStartedTrack");
                    try {
                        // Each report URL is mReportBaseUrl + event code + ",0,0,0" +
                        // setupMaParams(); the codes used here are 210 started, 2 impression, 212
                        // ended, 1 click and 211 close.
                        String trackUrl = Utils.concatString(this.mReportBaseUrl.toString(), "210", ",0,0,0", setupMaParams());
                        this.mHttpEngine.sendTrack(trackUrl);
                        LogUtil.addLog("开始发送全屏展示消息-->210");
                        this.logger.log(Utils.concatString("send FullScreenStartedTrack to ", trackUrl));
                    } catch (Exception e) {
                        String errMsg = Utils.concatString("Exceptions in onSendFullScreenStartedTrack, err = ", e.toString());
                        this.logger.log(errMsg);
                        Log.e("IxriLixError", errMsg);
                    } finally {
                        // Advancing in finally keeps one failed report from stalling the chain.
                        setRecvAdStatus(AdState.ESendFullScreenImpTrack);
                        this.logger.log("-- onSendFullScreenStartedTrack");
                    }
                    break;
                case ESendFullScreenImpTrack:
                    this.logger.log("++ onSendFullScreenImpTrack");
                    try {
                        String trackUrl = Utils.concatString(this.mReportBaseUrl.toString(), "2", ",0,0,0", setupMaParams());
                        this.mHttpEngine.sendTrack(trackUrl);
                        this.logger.log(Utils.concatString("send FullScreenImpTrack to ", trackUrl));
                        LogUtil.addLog("开始发送全屏印象消息-->2");
                    } catch (Exception e) {
                        String errMsg = Utils.concatString("Exceptions in onSendFullScreenImpTrack, err = ", e.toString());
                        this.logger.log(errMsg);
                        Log.e("IxriLixError", errMsg);
                    } finally {
                        setRecvAdStatus(AdState.ESendFullScreenThdImpTrack);
                        this.logger.log("-- onSendFullScreenImpTrack");
                    }
                    break;
                case ESendFullScreenThdImpTrack: {
                    // Idle first, so an empty list ends the chain here.
                    setRecvAdStatus(AdState.EIdle);
                    int size = this.mThdImpTrackList.size();
                    this.logger.log(Utils.concatString("++ onSendFullScreenThdImpTrack, Size of list is ", size));
                    if (size > 0) {
                        try {
                            // Sends and removes the last URL, then finally sets this same state
                            // again for the next pass: [a, b, c] is sent as c, b, a over three
                            // passes about 50 ms apart.
                            String trackUrl = (String) this.mThdImpTrackList.get(size - 1);
                            this.mThdImpTrackList.removeLast();
                            this.mHttpEngine.sendTrack(trackUrl);
                            this.logger.log(Utils.concatString("send FullScreenThdImpTrack to ", trackUrl));
                        } catch (Exception e) {
                            String errMsg = Utils.concatString("Failed to onSendFullScreenThdImpTrack, err = ", e.toString());
                            this.logger.log(errMsg);
                            Log.e("IxriLixError", errMsg);
                        } finally {
                            setRecvAdStatus(AdState.ESendFullScreenThdImpTrack);
                        }
                    }
                    this.logger.log("-- onSendFullScreenThdImpTrack");
                    break;
                }
                case ESendFullScreenEndedTrack:
                    this.logger.log("++ onSendFullScreenEndedTrack");
                    // Idle first so the ended report is sent once.
                    setRecvAdStatus(AdState.EIdle);
                    try {
                        String trackUrl = Utils.concatString(this.mReportBaseUrl.toString(), "212", ",0,0,0", setupMaParams());
                        this.mHttpEngine.sendTrack(trackUrl);
                        LogUtil.addLog("开始发送全屏结束消息-->212");
                        this.logger.log(Utils.concatString("send FullScreenEndedTrack to ", trackUrl));
                    } catch (Exception e) {
                        String errMsg = Utils.concatString("Exceptions in onSendFullScreenEndedTrack, err = ", e.toString());
                        this.logger.log(errMsg);
                        Log.e("IxriLixError", errMsg);
                    } finally {
                        this.logger.log("-- onSendFullScreenEndedTrack");
                    }
                    // Expiring imgTask lets the next EReceiveAd step fetch; message 3 makes
                    // handleMessage set ERefreshAd.
                    if (this.imgTask != null) {
                        this.imgTask.expire();
                    }
                    sendMessage(3, "RefreshAd");
                    break;
                default:
                    break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void runClkTrackJob(ClickJob job) {
        while (!this.mStop && !job.cancelled) {
            switch (this.mClickStatus) {
                case ESendFullScreenClkTrack:
                    this.logger.log("++ onSendFullScreenClkTrack");
                    setClkTrackStatus(ClickState.EIdle);
                    try {
                        String trackUrl = Utils.concatString(this.mReportBaseUrl.toString(), "1", ",0,0,0", setupMaParams());
                        this.mHttpEngine.sendTrack(trackUrl);
                        LogUtil.addLog("开始发送全屏点击消息-->1");
                        this.logger.log(Utils.concatString("send ClkTrack to ", trackUrl));
                    } catch (Exception e) {
                        String errMsg = Utils.concatString("Exceptions in onSendFullScreenClkTrack, err = ", e.toString());
                        this.logger.log(errMsg);
                        Log.e("IxriLixError", errMsg);
                    } finally {
                        // Moves on to the third-party click URLs whether or not the click report
                        // succeeded.
                        setClkTrackStatus(ClickState.ESendFullScreenClkThdTrack);
                        this.logger.log("-- onSendFullScreenClkTrack");
                    }
                    break;
                case ESendFullScreenClkThdTrack: {
                    setClkTrackStatus(ClickState.EIdle);
                    int size = this.mThdClkTrackList.size();
                    this.logger.log(Utils.concatString("++ onSendFullScreenThdClkTrack, Size of list is ", size));
                    if (size > 0) {
                        try {
                            // Same last-to-first order as the impression list, one URL per pass.
                            String trackUrl = (String) this.mThdClkTrackList.get(size - 1);
                            this.mThdClkTrackList.removeLast();
                            this.mHttpEngine.sendTrack(trackUrl);
                            this.logger.log(Utils.concatString("send FullScreenThdClkTrack to ", trackUrl));
                        } catch (Exception e) {
                            String errMsg = Utils.concatString("Failed to onSendFullScreenThdClkTrack, err = ", e.toString());
                            this.logger.log(errMsg);
                            Log.e("IxriLixError", errMsg);
                        } finally {
                            setClkTrackStatus(ClickState.ESendFullScreenClkThdTrack);
                            this.logger.log("-- onSendFullScreenThdClkTrack");
                        }
                    }
                    break;
                }
                case ESendFullScreenCloseTrack:
                    this.logger.log("++ onSendFullScreenCloseTrack");
                    setClkTrackStatus(ClickState.EIdle);
                    try {
                        String trackUrl = Utils.concatString(this.mReportBaseUrl.toString(), "211", ",0,0,0", setupMaParams());
                        this.mHttpEngine.sendTrack(trackUrl);
                        LogUtil.addLog("开始发送全屏关闭消息-->1");
                        this.logger.log(Utils.concatString("send BtnClkTrack to ", trackUrl));
                    } catch (Exception e) {
                        String errMsg = Utils.concatString("Exceptions in onSendFullScreenCloseTrack, err = ", e.toString());
                        this.logger.log(errMsg);
                        Log.e("IxriLixError", errMsg);
                    } finally {
                        // This switch has no case for ESendBtnThdClkTrack, so it falls to default
                        // and the click loop idles after the close report.
                        setClkTrackStatus(ClickState.ESendBtnThdClkTrack);
                        this.logger.log("-- onSendFullScreenCloseTrack");
                    }
                    // As after the end report, expiring imgTask and sending 3 makes the next fetch
                    // load a new ad.
                    if (this.imgTask != null) {
                        this.imgTask.expire();
                    }
                    sendMessage(3, "RefreshAd");
                    break;
                default:
                    break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    public final void onFullScreenAdEnded() {
        this.logger.log("++ onFullScreenAdEnded");
        // The receive loop picks this state up on its next pass, sends the end report and then
        // refreshes.
        setRecvAdStatus(AdState.ESendFullScreenEndedTrack);
        this.logger.log("-- onFullScreenAdEnded");
    }

    @Override
    public void onClickBackground() {
        this.logger.log("++ onClickFullScreenAd");
        this.logger.log("++ open " + this.mAdClickUrl + " with browser");
        // The browser is opened before the click state is set, so the reports go out after the
        // page is requested.
        AdEngine.getAdEngine().openBrowser(this.mAdClickUrl.toString());
        this.logger.log("-- open browser");
        // the click report goes first, then the third-party click urls
        setClkTrackStatus(ClickState.ESendFullScreenClkTrack);
        this.logger.log("-- onClickFullScreenAd");
    }

    public final void onClickCloseButton() {
        this.logger.log("++ onClickCloseButton");
        // Handled by runClkTrackJob, which sends the close report and then expires the ad.
        setClkTrackStatus(ClickState.ESendFullScreenCloseTrack);
        this.logger.log("-- onClickCloseButton");
    }

    @Override
    public void onTouchEvent(View view) {
        try {
            // Errors from the click handling are logged and not passed to the caller of the touch
            // event.
            onClickBackground();
        } catch (Exception e) {
            String errMsg = "Failed to FullScreenAdActivity.onTouchEvent, err = " + e.toString();
            this.logger.log(errMsg);
        }
    }

    // deletes cached image files that are no longer referenced by the image list
    private void clearUnusedImgFiles() {
        File imgDir = new File(AdConfig.IMG_CACHE_DIR);
        if (imgDir.exists()) {
            for (File file : imgDir.listFiles()) {
                // Comparison is by exact absolute path, the same form stored in the map by
                // getImgMaterial.
                if (!this.imgPathMap.containsValue(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }

    // writes one "<image url>|||<local path>" line per cached image
    private void saveLocalImgList() {
        this.logger.log("saveLocalFullScreenImgList");
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        try {
            // MODE_PRIVATE replaces the file each time, so it always mirrors the current map; the
            // receive step reads the same file name back.
            fos = this.mContext.openFileOutput("ixrilixFSImgs.fc", Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(fos);
            Iterator iterator = this.imgPathMap.keySet().iterator();
            while (iterator.hasNext()) {
                String imgUrl = (String) iterator.next();
                writer.write(imgUrl);
                writer.write("|||");
                writer.write((String) this.imgPathMap.get(imgUrl));
                writer.write("\n");
            }
            writer.flush();
        } catch (Exception e) {
            this.logger.log(Utils.concatString("Exceptions in saveLocalFullScreenImgList, err = ", e.toString()));
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public final int getRefreshTime() {
        try {
            // Parses mRefTime as a whole number: "15" gives 15, while empty or non-numeric text
            // gives 0.
            return Integer.valueOf(this.mRefTime.toString()).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes out and removes the argument stored under argName, which is null when none was stored.
     * If a finish listener is set, a FinishCallback task runs in the background and FinishNotifier
     * receives the context and argument; with no listener the argument is just dropped.
     */
    public final void dispatchFullScreenAd(Context context, String argName) {
        Object arg = null;
        if (this.pendingArgs.containsKey(argName)) {
            arg = this.pendingArgs.get(argName);
            this.pendingArgs.remove(argName);
        }
        if (this.finishListener != null) {
            AsyncTaskRunner.execute(new FinishCallback(this), new FinishNotifier(this, context, arg));
        }
    }
}
