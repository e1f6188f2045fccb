/*
 * Runs video ads as a single shared controller driven by two polling loops and a message handler.
 * runRecvAdThreadJob fetches an ad description from the ad server, starts a background download
 * when the video is not cached yet, and then sends started and ended impression tracking as
 * mRunState moves forward. runClkTrackJob sends click and close tracking, driven by mClickStatus.
 * handleMessage runs the listener callbacks and feeds state changes back into the receive loop.
 * The expected order is playVideo, then notifyDisplayAd, notifyPlayEnded and notifyClosed; the
 * close path resets mRefreshAd and invalidates the downloader so the next ad can be fetched, and
 * cached video locations persist in a private file as "url|||path" lines.
 */
package com.ixrilix.android.ads.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdEngine;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.AdState;
import com.ixrilix.android.ads.AdVideoFinishListener;
import com.ixrilix.android.ads.AsyncTaskRunner;
import com.ixrilix.android.ads.ClickState;
import com.ixrilix.android.ads.LogUtil;
import com.ixrilix.android.ads.Utils;
import com.ixrilix.android.ads.views.AdVideoPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

public class VideoAdController extends BaseController {
    /**
     * Created by the first getInstance call; later calls return the same object and ignore the
     * context they pass.
     */
    private static VideoAdController instance;

    /**
     * Seconds the ERefreshAd state sleeps before fetching again: reset to 1 after a successful
     * receive and set to 30 by the failed-to-receive message, so a failure waits 30000 ms.
     */
    private int retryInterval = 1;

    /**
     * Third-party tracking URLs split from the server's started, ended and closed track fields;
     * each list is drained from its tail, one URL per loop pass, and resetAdserverInfo clears the
     * first two.
     */
    private LinkedList<String> startedImpTrackList = new LinkedList<String>();
    private LinkedList<String> endedImpTrackList = new LinkedList<String>();
    private LinkedList<String> closedClkTrackList = new LinkedList<String>();

    /**
     * When false, the ERefreshAd state calls stop() before its sleep, so the controller does not
     * keep polling for new ads.
     */
    private boolean keepRunning = false;

    // Maps video urls to the paths of their cached local files.
    private HashMap localVideoPaths = new HashMap();
    // For passing objects between the caller and AdVideoPlayerActivity.
    private HashMap pendingObjects = new HashMap();

    /**
     * Replaced on each successful receive and null before the first one; once invalidated, the
     * EReceiveAd state fetches a new ad instead of reusing this one.
     */
    private VideoDownloader videoDownloader;

    /**
     * Private so that instances come only from getInstance.
     */
    private VideoAdController(Context context) {
        super(context);
    }

    public static VideoAdController getInstance(Context ctx) {
        if (instance == null) {
            instance = new VideoAdController(ctx);
        }
        return instance;
    }

    /**
     * Returns null if getInstance has not run yet; unlike getInstance, it never creates the
     * controller.
     */
    public static VideoAdController getExistingInstance() {
        return instance;
    }

    /**
     * Sets the flag before calling start(), so the loops already see the new value when they
     * begin.
     */
    public final void setKeepRunning(boolean keep) {
        keepRunning = keep;
        start();
    }

    @Override
    protected void resetAdserverInfo() {
        // Clears the started and ended third-party lists along with the base state so URLs from an
        // earlier ad are not sent for a new one.
        super.resetAdserverInfo();

        startedImpTrackList.clear();
        endedImpTrackList.clear();
    }

    @Override
    protected void writeFcParams(String inAdspaceId) {
        // Uses a fixed file name for this controller; readFcParams passes the same name, so a read
        // returns what this method wrote.
        final String fileName = "ixrilixVideoFC.fc";
        writeFcParams(inAdspaceId, fileName);
    }

    @Override
    protected String readFcParams() {
        final String fileName = "ixrilixVideoFC.fc";
        return readFcParams(fileName);
    }

    @Override
    protected void setupAdspaceId() {
        // Clears the buffer first so that repeated calls replace the id instead of appending to
        // it.
        mAdspaceId.setLength(0);
        mAdspaceId.append(AdManager.getVideoAdspaceId());
    }

    /**
     * Starts AdVideoPlayerActivity and plays the video.
     * If no video is available, notify that play is finished.
     */
    public final void playVideo(Object callerObject) {
        // Stays empty unless there is a valid downloader with a non-empty URL; otherwise the
        // cached file is used if it is mapped and still exists, else the remote URL is streamed
        // (for example, a mapped file that was deleted falls back to the URL).
        String videoSource = "";
        if(videoDownloader != null && videoDownloader.getVideoUrl().length() > 0 && !videoDownloader.isInvalid()) {
            final String videoUrl = videoDownloader.getVideoUrl().toString();
            // Find local video path.
            if (localVideoPaths.containsKey(videoUrl)) {
                String localVideo = (String) localVideoPaths.get(videoUrl);
                if (new File(localVideo).exists()) {
                    videoSource = localVideo;
                }
                else {
                    videoSource = videoDownloader.getVideoUrl().toString();
                }
            }
            else {
                videoSource = videoDownloader.getVideoUrl().toString();
            }
        }

        // The caller's object is stored under a UUID-generated key. The key is passed to
        // AdVideoPlayerActivity as "ArgName", and onVideoFinished() uses it to find the object.
        String argName = UUID.randomUUID().toString();
        // A null caller object is not stored, so onVideoFinished later finds no entry and passes a
        // null provider.
        if (callerObject != null) {
            pendingObjects.put(argName, callerObject);
        }

        // videoSource is never null here; an empty value means there is nothing to play, so the
        // finish path runs at once and the finish listener is still called.
        if (videoSource != null && videoSource.length() != 0) {
            // mRefreshAd set to true marks the player as open: the ended-tracking state then skips
            // its refresh and leaves it to the close-tracking path, which clears the flag.
            mRefreshAd = true;
            mHasAd = true;
            Intent intent = new Intent();
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("ADUrl", videoSource);
            intent.putExtra("ArgName", argName);
            intent.setClass(mContext, AdVideoPlayerActivity.class);
            mContext.startActivity(intent);
        }
        else  {
            onVideoFinished(mContext, argName);
        }
    }

    /**
     * Posts code 7 so the listener hears of playback on the handler, and moves the receive loop to
     * the started-impression report.
     */
    public final void notifyDisplayAd() {
        logger.c(Utils.concatString("++ onDisplayAd, mAdModel = ", mAdModel));

        sendMessage(7, "PlayVideo");
        setRecvAdStatus(AdState.ESendVideoStartedImpTrack);

        logger.c("-- onDisplayAd");
    }

    public final void notifyFailedToPlay() {
        sendMessage(8, "FailedToPlayVideo");
    }

    /**
     * Code 9 makes handleMessage move the receive loop to the ended-impression report, so tracking
     * starts from the handler and not from the caller's thread.
     */
    public final void notifyPlayEnded() {
        sendMessage(9, "VideoPlayEnded");
    }

    /**
     * The click loop sends the 209 close report and the third-party close URLs, then asks for a
     * refresh.
     */
    public final void notifyClosed() {
        logger.c("++ onClosedVideo");
        setClkTrackStatus(ClickState.ESendVideoCloseClkTrack);
        logger.c("-- onClosedVideo");
    }

    /**
     * The codes match the sendMessage calls in this class; each listener exception is caught and
     * logged so the state changes after it still run, and returning true marks the message as
     * handled.
     */
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
        case 20: // ReceivedVideo
            if (mAdListener != null) {
                try {
                    mAdListener.onReceiveVideoAd();
                } catch (Exception e) {
                    logger.c(e.toString());
                }
            }
            break;

        case 16: // FailedToReceiveVideo
            if (mAdListener != null) {
                try {
                    mAdListener.onFailedToReceiveVideoAd();
                } catch (Exception e) {
                    logger.c(e.toString());
                }
            }

            // Makes the next ERefreshAd sleep 30 seconds instead of 1 before the receive is
            // retried.
            retryInterval = 30;
            setRecvAdStatus(AdState.ERefreshAd);
            break;

        case 3: // RefreshAd
            setRecvAdStatus(AdState.ERefreshAd);
            break;

        case 6: // SaveLocalVideoList
            // Expects a two-element array of video URL and local path; only the first path
            // recorded for a URL is kept, and the list file is rewritten only when a new URL is
            // added.
            final String[] os = (String[]) msg.obj; // { video url, local path }
            final String videoUrl = os[0];
            if (!localVideoPaths.containsKey(videoUrl)) {
                // Get local video path.
                final String localPath = os[1];

                // Save local video paths file.
                localVideoPaths.put(videoUrl, localPath);
                saveLocalVideoList();
            }

            break;

        case 7: // PlayVideo
            if (mAdListener != null) {
                try {
                    mAdListener.onPlayVideoAd();
                } catch (Exception e) {
                    logger.c(e.toString());
                }
            }
            break;

        case 8: // FailedToPlayVideo
            if (mAdListener != null) {
                try {
                    mAdListener.onFailedToPlayVideoAd();
                } catch (Exception e) {
                    logger.c(e.toString());
                }
            }

            // Clearing mHasAd and invalidating the downloader makes the next EReceiveAd fetch a
            // new ad instead of retrying the one that failed.
            mHasAd = false;

            videoDownloader.invalidate();
            setRecvAdStatus(AdState.ERefreshAd);

            break;

        case 9: // VideoPlayEnded
            setRecvAdStatus(AdState.ESendVideoEndedImpTrack);
            break;

        default:
            break;
        }

        // Drops duplicate queued messages with the same code so each event is handled once; each
        // save message (6) carries its own video.
        if (msg != null && msg.what != 6) {
            mMsgHandler.removeMessages(msg.what);
        }

        return true;
    }

    @Override
    public void runRecvAdThreadJob(AdJob job) {
        // Polls every 50 ms until mStop is set or the job is cancelled, and handles the current
        // mRunState once per pass; most states first set EIdle or the next state so that a pass is
        // not repeated by accident.
        while (!mStop && !job.cancelled) {
            switch (mRunState) {
            case EReceiveAd:
                // Fetches only when there is no usable ad; while a valid ad is held, EReceiveAd
                // does nothing on each pass until something else changes the state.
                if (videoDownloader == null || videoDownloader.isInvalid()
                                            || videoDownloader.getVideoUrl().length() <= 0) {
                    logger.c("++ onReceiveAd");
                    // Goes idle first so the next pass does not start a second fetch; after a
                    // failure the handler's code 16 sets ERefreshAd later.
                    setRecvAdStatus(AdState.EIdle);

                    InputStream responseSource = null;

                    try {
                        if (AdManager.getDebugMode()) {
                            String adserverUrl = setupAdserverUrlFromConfig();
                            if (adserverUrl != null) {
                                logger.c(Utils.concatString("AdserverUrl:", adserverUrl));

                                responseSource = mHttpEngine.openStream(AdConfig.EDebugAdserverUrl,
                                        adserverUrl);
                            }
                        }
                        else {
                            String adserverUrl = setupAdserverUrl();
                            logger.c(Utils.concatString("AdserverUrl:", adserverUrl));

                            responseSource = mHttpEngine.openStream("http://adserver.example/a.htm",
                                    adserverUrl);
                        }
                        readAdserverInfoJson(responseSource);

                        // A non-empty mVideoAddr after the response is read counts as a received
                        // ad; an empty one is reported as a failure.
                        if (mVideoAddr.length() > 0) {
                            videoDownloader = new VideoDownloader(this);
                            videoDownloader.setVideoUrl(mVideoAddr);
                            // Load local video paths.
                            loadLocalVideoList();
                            // Download the video if it is not cached yet.
                            if (!localVideoPaths.containsKey(mVideoAddr.toString())
                                    && Utils.isWifiOrNotRoaming3G(mContext))
                            {
                                // Downloads only when the URL is not cached and the network check
                                // passes; otherwise playVideo streams from the remote URL.
                                Thread fileDownloader = new VideoDownloadThread(this, videoDownloader.getVideoUrl().toString());
                                fileDownloader.start();
                            }

                            sendMessage(20, "ReceivedVideo");

                            // Save thd clk track list.
                            Utils.splitTrackUrl(mThdClkTrack.toString(), mThdClkTrackList);
                            // Fills the third-party lists for this ad that the started, ended and
                            // close states later drain.
                            Utils.splitTrackUrl(mVideoStartedTrack.toString(), startedImpTrackList);
                            Utils.splitTrackUrl(mVideoEndedTrack.toString(), endedImpTrackList);
                            Utils.splitTrackUrl(mVideoClosedTrack.toString(), closedClkTrackList);
                            retryInterval = 1;
                        }
                        else {
                            // Reports the failure, which sets the 30-second retry, and also sets
                            // ERefreshAd directly here.
                            sendMessage(16, "");

                            setRecvAdStatus(AdState.ERefreshAd);
                        }
                    }
                    catch (Exception e) {
                        String errMsg = Utils.concatString("Exceptions in onReceiveAd, err = ", e.toString());
                        sendMessage(16, errMsg);
                        logger.c(errMsg);
                        Log.e("AdSdkError", errMsg);
                    }
                    finally {
                        // Runs on every path, including the debug case where no stream was opened
                        // and responseSource is still null.
                        mHttpEngine.closeStream(responseSource);
                        logger.c("-- onReceiveAd");
                    }
                }
                break;

            case ERefreshAd:
                // The refresh still runs to the end of this pass: it sleeps and sets EReceiveAd
                // even after stop().
                if (!keepRunning) {
                    stop();
                }

                logger.c("++ onRefreshAd");

                try {
                    // Sleeps retryInterval times 1000 ms, for example 1000 ms after a success and
                    // 30000 ms after a failure.
                    Thread.sleep(retryInterval * 1000);
                } catch (InterruptedException e) {
                    ;
                } finally {
                    // In finally, so an interrupted sleep still goes back to receiving.
                    setRecvAdStatus(AdState.EReceiveAd);
                }

                logger.c("-- onRefreshAd");
                break;

            case ESendVideoStartedImpTrack:
                logger.c("++ onSendVideoStartedImpTrack");

                try {
                    // Builds the report as base URL, then "207", then ",0,0,0", then the
                    // parameters, then "&tm=" and the current time as 14 digits in yyyyMMddHHmmss
                    // form.
                    String trackUrl = Utils.concatString(mReportBaseUrl.toString(),
                                                        "207", ",0,0,0",
                                                        setupMaParams(),
                                                        "&tm=",
                                                        Utils.getNowTime("yyyyMMddHHmmss"));
                    mHttpEngine.sendRequest(trackUrl);
                    LogUtil.addLog("开始发送视频开始消息-->207");
                    logger.c(Utils.concatString("send VideoStartedImpTrack to ", trackUrl));
                }
                catch (Exception e) {
                    String errMsg = Utils.concatString("Exceptions in onSendVideoStartedImpTrack, err = ",
                                                       e.toString());
                    logger.c(errMsg);
                    Log.e("AdSdkError", errMsg);
                }
                finally {
                    // Moves on to the third-party URLs whether or not this report was sent.
                    setRecvAdStatus(AdState.ESendVideoStartedThdImpTrack);
                    logger.c("-- onSendVideoStartedImpTrack");
                }
                break;

            case ESendVideoStartedThdImpTrack:
                // Goes idle first; when the list has entries, finally sets this state again so the
                // next pass sends the next URL, and an empty list leaves the loop idle. For
                // example, three URLs take three passes and are sent last-first.
                setRecvAdStatus(AdState.EIdle);

                int size = startedImpTrackList.size();
                logger.c(Utils.concatString("++ onSendVideoStartedThdImpTrack, Size of list is ", size));
                if (size > 0) {
                    String trdUrl = "";
                    try {
                        trdUrl = startedImpTrackList.get(size-1);
                        startedImpTrackList.removeLast();

                        mHttpEngine.sendRequest(trdUrl);
                        logger.c(Utils.concatString("send VideoStartedThdImpTrack to ", trdUrl));
                    }
                    catch (Exception e) {
                        String errMsg = Utils.concatString("Failed to onSendVideoStartedThdImpTrack, err = ", e.toString());
                        logger.c(errMsg);
                        Log.e("AdSdkError", errMsg);
                    }
                    finally {
                        setRecvAdStatus(AdState.ESendVideoStartedThdImpTrack);
                    }
                }

                logger.c("-- onSendVideoStartedThdImpTrack");
                break;

            case ESendVideoEndedImpTrack:
                logger.c("++ onSendVideoEndedImpTrack");

                try {
                    // Same form as the 207 report, with code 208 for the end of playback.
                    String trackUrl = Utils.concatString(mReportBaseUrl.toString(),
                            "208", ",0,0,0",
                            setupMaParams(),
                            "&tm=",
                            Utils.getNowTime("yyyyMMddHHmmss"));
                    mHttpEngine.sendRequest(trackUrl);
                    LogUtil.addLog("开始发送视频结束消息-->208");
                    logger.c(Utils.concatString("send VideoEndedImpTrack to ", trackUrl));
                }
                catch (Exception e) {
                    String errMsg = Utils.concatString("Exceptions in onSendVideoEndedImpTrack, err = ",
                                                       e.toString());
                    logger.c(errMsg);
                    Log.e("AdSdkError", errMsg);
                }
                finally {
                    // As with the started report, moves on to the third-party URLs even if this
                    // request failed.
                    setRecvAdStatus(AdState.ESendVideoEndedThdImpTrack);
                    logger.c("-- onSendVideoEndedImpTrack");
                }
                break;

            case ESendVideoEndedThdImpTrack:
                // Drains the list one URL per pass in the same way as the started state, from last
                // to first.
                setRecvAdStatus(AdState.EIdle);

                size = endedImpTrackList.size();
                logger.c(Utils.concatString("++ onSendVideoEndedThdImpTrack, Size of list is ", size));
                if (size > 0) {
                    String trdUrl = "";
                    try {
                        trdUrl = endedImpTrackList.get(size-1);
                        endedImpTrackList.removeLast();

                        mHttpEngine.sendRequest(trdUrl);
                        logger.c(Utils.concatString("send VideoEndedThdImpTrack to ", trdUrl));
                    }
                    catch (Exception e) {
                        String errMsg = Utils.concatString("Failed to onSendVideoEndedThdImpTrack, err = ", e.toString());
                        logger.c(errMsg);
                        Log.e("AdSdkError", errMsg);
                    }
                    finally {
                        setRecvAdStatus(AdState.ESendVideoEndedThdImpTrack);
                    }
                }
                else if (!mRefreshAd) {
                    // Once all end-tracking urls are sent, a refresh is requested through the
                    // handler; while the player is still open, closing it refreshes instead.
                    sendMessage(3, "RefreshAd");
                }

                // Invalidating only after the list is drained and the player is closed keeps the
                // current ad usable while tracking is still going on.
                if (size == 0 && !mRefreshAd) {
                    videoDownloader.invalidate();
                }

                logger.c("-- onSendVideoEndedThdImpTrack");
                break;

            default:
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                ;
            }
        }
    }

    @Override
    public void runClkTrackJob(ClickJob job) {
        // Same 50 ms polling pattern as the receive loop, but driven by mClickStatus, so click and
        // close tracking run apart from impression tracking.
        while (!mStop && !job.cancelled) {
            switch (mClickStatus) {
            case ESendVideoThdClkTrack:
                // Drains the third-party click URLs filled when the ad was received; when the list
                // is empty the loop just stays idle and asks for no refresh.
                setClkTrackStatus(ClickState.EIdle);

                int size = mThdClkTrackList.size();
                logger.c(Utils.concatString("++ onSendVideoThdClkTrack, Size of list is ", size));
                String trdUrl = "";
                if (size > 0) {
                    try {
                        trdUrl = (String) mThdClkTrackList.get(size - 1);
                        mThdClkTrackList.removeLast();
                        mHttpEngine.sendRequest(trdUrl);
                        logger.c(Utils.concatString("send VideoThdClkTrack to ",
                                trdUrl));

                    } catch (Exception e) {
                        String errMsg = Utils.concatString(
                                "Failed to onSendVideoThdClkTrack, err = ", e.toString());
                        logger.c(errMsg);
                        Log.e("AdSdkError", errMsg);
                    } finally {
                        setClkTrackStatus(ClickState.ESendVideoThdClkTrack);

                        logger.c("-- onSendVideoThdClkTrack");
                    }
                }

                break;

            case ESendVideoCloseClkTrack:
                logger.c("++ onSendVideoCloseClkTrack");
                setClkTrackStatus(ClickState.EIdle);

                try {
                    // Unlike the 207 and 208 reports, this URL has no "&tm=" time part.
                    String trackUrl = Utils.concatString(mReportBaseUrl.toString(),
                            "209", ",0,0,0",
                            setupMaParams());
                    mHttpEngine.sendRequest(trackUrl);
                    LogUtil.addLog("开始发送视频关闭消息-->209");
                    logger.c(Utils.concatString("send VideoCloseClkTrack to ", trackUrl));
                } catch (Exception e) {
                    String errMsg = Utils.concatString(
                            "Exceptions in onSendVideoCloseClkTrack, err = ",
                            e.toString());
                    logger.c(errMsg);
                    Log.e("AdSdkError", errMsg);
               } finally {
                    // Moves on to the third-party close URLs even if this report failed.
                    setClkTrackStatus(ClickState.ESendVideoCloseThdClkTrack);
                    logger.c("-- onSendVideoCloseClkTrack");
                }
                break;

            case ESendVideoCloseThdClkTrack:
                setClkTrackStatus(ClickState.EIdle);

                // Drains the third-party close URLs last-first, one per pass; the pass that finds
                // the list empty asks the handler for a refresh.
                size = closedClkTrackList.size();
                logger.c(Utils.concatString("++ onSendVideoCloseThdClkTrack, Size of list is ", size));
                if (size > 0) {
                    try {
                        trdUrl = closedClkTrackList.get(size - 1);
                        closedClkTrackList.removeLast();
                        mHttpEngine.sendRequest(trdUrl);
                        logger.c(Utils.concatString(
                                "send VideoCloseThdClkTrack to ", trdUrl));

                    } catch (Exception e) {
                        String errMsg = Utils.concatString(
                                "Failed to SendVideoCloseThdClkTrack, err = ", e.toString());
                        logger.c(errMsg);
                        Log.e("AdSdkError", errMsg);
                   } finally {

                        setClkTrackStatus(ClickState.ESendVideoCloseThdClkTrack);
                        logger.c("-- onSendVideoCloseThdClkTrack");
                    }
                } else {
                    sendMessage(3, "RefreshAd");
                }

                // Clearing mRefreshAd and invalidating the downloader let the next EReceiveAd
                // fetch a new ad after the player has closed.
                if (size == 0) {
                    mRefreshAd = false;
                    videoDownloader.invalidate();
                }

                break;

            default:
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                ;
            }
        }
    }

    /**
     * Opens mAdClickUrl in the browser, then hands third-party click tracking to the click loop.
     */
    public final void onVideoClick() {
        logger.c("++ onVideoClick");
        logger.c(Utils.concatString("++ open ", mAdClickUrl, " with browser"));
        AdEngine.getAdEngine().openBrowser(mAdClickUrl.toString());
        logger.c("-- open browser");
        setClkTrackStatus(ClickState.ESendVideoThdClkTrack);
        logger.c("-- onVideoClick");
    }

    /**
     * Deletes every file in the cache folder whose absolute path is not a value in
     * localVideoPaths; because it runs after a load, files for entries the load dropped as missing
     * or timed out are removed too.
     */
    private void deleteUnusedVideos() {
        File videoCache = new File(AdConfig.EVideoCachePath);
        if (videoCache.exists()) {
            File[] videos = videoCache.listFiles();
            int len = videos.length;
            for (int i = 0; i < len; i++) {
                File video = videos[i];
                final String localUrl = video.getAbsolutePath();
                if (localVideoPaths.containsValue(localUrl) == false) {
                    video.delete();
                }
            }
        }
    }

    /**
     * Reads the whole list file, using the file length as the character count, and parses
     * "url|||path" lines. A missing file throws before the map is cleared, so earlier entries are
     * kept. A line without "|||" makes substring throw, which stops parsing and keeps only the
     * entries read so far.
     */
    private void loadLocalVideoList() {
        logger.c("loadLocalVideoList");

        FileInputStream fin = null;
        InputStreamReader freader = null;
        try {
            // Load video info.
            final int length = (int)mContext.getFileStreamPath("ixrilixVideos.fc").length();
            final char[] bytes = new char[length];
            fin = mContext.openFileInput("ixrilixVideos.fc");
            freader = new InputStreamReader(fin);
            freader.read(bytes);
            final String videosListStr = new String(bytes);

            // Add to local video list.
            localVideoPaths.clear();
            // split drops trailing empty strings, so the final newline that saveLocalVideoList
            // writes does not create an empty entry.
            final String[] videos = videosListStr.split("\n");
            for(final String video : videos) {
                final int separatorIdx = video.indexOf("|||");
                final String videoUrl = video.substring(0, separatorIdx);
                final String localUrl = video.substring(separatorIdx + 3);
                final File videoFile = new File(localUrl);
                // Keeps an entry only if its file exists and Utils.isCachedFileTimeout, given the
                // file name, returns false.
                if (videoFile.exists() && Utils.isCachedFileTimeout(videoFile.getName()) == false) {
                    localVideoPaths.put(videoUrl, localUrl);
                }
            }
        }
        catch (Exception e) {
            logger.c(Utils.concatString("Exceptions in loadLocalVideoList 1, err = ", e.toString()));
        }
        finally {
            try {
                if (freader != null)
                    freader.close();
                if (fin != null)
                    fin.close();

                // Runs in finally, so unused files are cleaned up even when the load failed.
                deleteUnusedVideos();
            }
            catch (IOException e) {
                logger.c(Utils.concatString("Exceptions in loadLocalVideoList 2, err = ", e.toString()));
            }
        }
    }

    /**
     * Rewrites the whole private file with one "url|||path\n" line per entry, the format that
     * loadLocalVideoList parses; lines follow HashMap iteration order.
     */
    private void saveLocalVideoList() {
        logger.c("saveLocalVideoList");

        FileOutputStream fout = null;
        OutputStreamWriter fwriter = null;
        try {
            fout = mContext.openFileOutput("ixrilixVideos.fc", Context.MODE_PRIVATE);
            fwriter = new OutputStreamWriter(fout);

            Set keys = localVideoPaths.keySet();
            Iterator it = keys.iterator();
            String key = null;
            while (it.hasNext()) {
                key = (String)it.next();
                fwriter.write(key);
                fwriter.write("|||");
                fwriter.write((String)localVideoPaths.get(key));
                fwriter.write("\n");
            }

            fwriter.flush();
        }
        catch (Exception e) {
            logger.c(Utils.concatString("Exceptions in saveLocalVideoList, err = ", e.toString()));
        }
        finally {
            try {
                if (fwriter != null)
                    fwriter.close();
                if (fout != null)
                    fout.close();
            }
            catch (IOException e) {
                ;
            }
        }
    }

    /**
     * When null, onVideoFinished only removes the pending object and starts no finish work.
     */
    AdVideoFinishListener finishListener;

    public final void setFinishListener(AdVideoFinishListener listener) {
        finishListener = listener;
    }

    // Looks up the caller's object by its argument name and runs the finish job asynchronously.
    public final void onVideoFinished(Context context, String arg) {
        // The entry is removed so each key is used once; an unknown key gives a null provider.
        Object p = null;
        if (pendingObjects.containsKey(arg)) {
            p = pendingObjects.get(arg);
            pendingObjects.remove(arg);
        }

        final Object provider = p;
        if (finishListener != null) {
            // Hands both tasks to AsyncTaskRunner.execute, the second one carrying the context and
            // the caller's object found by its key.
            AsyncTaskRunner.execute(new FinishVideoTask(this),
                              new FinishVideoWithArgTask(this, context, provider));
        }
    }
}
