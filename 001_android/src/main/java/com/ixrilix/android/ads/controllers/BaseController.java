/*
 * Base for ad controllers. It builds the ad-server query from device, app, location and size data,
 * parses the gzip-compressed JSON reply into reusable per-field StringBuffers, and maps the
 * reported type to an AdType. startRequest launches a RequestThread, plus location and config
 * threads that are held in static AdConfig fields and shared by all controllers; stopRequest flags
 * the thread to stop and closes the logger. Background work reports back through sendMessage,
 * which queues onto the Handler built in the constructor, so the subclass's handleMessage runs on
 * the constructing thread. Static helpers post to a location service and store the coordinates,
 * refresh time and third-party flag it returns.
 */
package com.ixrilix.android.ads.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixrilix.android.ads.AdCacheStore;
import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdEngine;
import com.ixrilix.android.ads.AdLogger;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.AdType;
import com.ixrilix.android.ads.ConfigThread;
import com.ixrilix.android.ads.Gender;
import com.ixrilix.android.ads.LbsInfo;
import com.ixrilix.android.ads.LogUtil;
import com.ixrilix.android.ads.RequestState;
import com.ixrilix.android.ads.Utils;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: handleMessage from Handler.Callback is not defined here, so each concrete subclass
 * supplies it and receives every message passed to sendMessage.
 */
public abstract class BaseController
  implements Handler.Callback
{
  /**
   * This is the default state; startRequest also resets it to this value when a request is already
   * running.
   */
  protected RequestState adState_ = RequestState.EReceiveAd;
  /**
   * Set at the end of parseAdResponse from type_, and EAdNONE whenever the type string matches
   * none of the known names.
   */
  protected AdType adType_ = AdType.EAdNONE;
  /**
   * The response fields are reused buffers: resetBuffers empties them and parseAdResponse appends
   * each new value, so holders of a reference see the current ad's text.
   */
  protected StringBuffer version_ = new StringBuffer();
  protected StringBuffer type_ = new StringBuffer();
  protected StringBuffer click_url_ = new StringBuffer();
  protected StringBuffer report_block_url_ = new StringBuffer();
  protected StringBuffer info_tips_url_ = new StringBuffer();
  protected StringBuffer close_tips_url_ = new StringBuffer();

  protected StringBuffer fc_ = new StringBuffer();
  protected StringBuffer reqtime_ = new StringBuffer();
  /**
   * mAdPlacement and mAdSortNum are neither cleared by resetBuffers nor filled by parseAdResponse,
   * so they keep their last value and are only echoed into the response log.
   */
  protected StringBuffer mAdPlacement = new StringBuffer();
  protected StringBuffer mAdSortNum = new StringBuffer();
  protected StringBuffer mAdSpaceType = new StringBuffer();

  protected StringBuffer image_url_ = new StringBuffer();
  protected StringBuffer mTextAd = new StringBuffer();

  protected StringBuffer btn_type_ = new StringBuffer();
  protected StringBuffer btn_x_ = new StringBuffer();
  protected StringBuffer btn_y_ = new StringBuffer();
  protected StringBuffer btn_w_ = new StringBuffer();
  protected StringBuffer btn_h_ = new StringBuffer();
  protected StringBuffer btn_click_url_ = new StringBuffer();
  protected StringBuffer btn_down_url_ = new StringBuffer();
  protected StringBuffer btn_smsnum_ = new StringBuffer();
  protected StringBuffer btn_smsbody_ = new StringBuffer();
  protected StringBuffer btn_callnum_ = new StringBuffer();

  /**
   * The fs_ buffers are cleared in resetBuffers, but parseAdResponse writes none of them, so they
   * appear empty in its log.
   */
  protected StringBuffer fs_img_url_ = new StringBuffer();
  protected StringBuffer fs_click_url_ = new StringBuffer();
  protected StringBuffer fs_imp_urls_ = new StringBuffer();
  protected StringBuffer fs_clk_urls_ = new StringBuffer();

  protected StringBuffer vast_url_ = new StringBuffer();
  protected StringBuffer ad_start_at_ = new StringBuffer();
  protected StringBuffer ad_end_at_ = new StringBuffer();
  protected StringBuffer ad_continued_ = new StringBuffer();
  protected StringBuffer ad_tracking_ = new StringBuffer();

  /**
   * True from startRequest until stopRequest; while it is set, a second startRequest only resets
   * adState_.
   */
  protected boolean isRequesting_ = false;
  /**
   * Set by stopRequest and cleared by startRequest.
   */
  protected boolean is_request_stop = false;
  protected Context context_;

  /**
   * initDeviceId stores the raw IMEI or MAC address here, and the request URL sends it as muid.
   */
  protected StringBuffer mImeiMd5 = new StringBuffer();
  /**
   * Holds the digit 2 or 0 that initDeviceId sets alongside mImeiMd5; the request URL sends it as
   * ut.
   */
  protected StringBuffer mImeiSha = new StringBuffer();
  protected StringBuffer mCountry = new StringBuffer();
  protected StringBuffer mOsLan = new StringBuffer();
  /**
   * Refreshed from AdManager before each request URL is built, then inserted unencoded as the
   * first sp value.
   */
  protected StringBuffer mAdspaceId = new StringBuffer();
  protected boolean mRequested = false;
  protected boolean mReady = false;
  protected LinkedList mUrlList = new LinkedList();
  protected LinkedList mViewList = new LinkedList();
  protected LinkedList mTmpViewList = new LinkedList();
  /**
   * Replaced by a new thread on each startRequest; stopRequest drops it after setting the thread's
   * stopRequested flag.
   */
  protected RequestThread requester_;
  protected AdCacheStore mCache = null;
  /**
   * Bound to the Looper of the thread that ran the constructor; sendMessage posts through it.
   */
  protected Handler mainHandler_;
  /**
   * May be null: stopRequest and finalize check for that before flushing and closing it.
   */
  protected AdLogger mLogger;
  /**
   * requestLbsConfig sets this from the server's gps value (0 gives true), and startLbsRequest
   * reads it to choose the location thread.
   */
  protected boolean mIsLbs = false;
  /**
   * The ad size is sent as aw and ah in the request query.
   */
  private int mAdWidth = 0;
  private int mAdHeight = 0;
  protected final String mLabelTime = ".time_span.";
  /**
   * resetBuffers resets this to true; openBrowserForAd passes the target controller's value as the
   * istransparent extra.
   */
  protected boolean mIsFullscreen = true;

  public final AdLogger getAdLogger()
  {
    return mLogger;
  }
  public BaseController(Context context)
  {
    this.context_ = context;
    this.mCache = new AdCacheStore(context);
    // new Handler(this) takes the calling thread's Looper, so the constructor must run on a thread
    // that has one, such as the main thread; otherwise Handler throws.
    this.mainHandler_ = new Handler(this);
    // mnc is a static on AdManager, so every controller's request uses the lookup made by the most
    // recently constructed one.
    AdManager.mnc = Utils.getMnc(context_);
    AdEngine.initAdEngine(context);
  }
  @Override
  protected void finalize()
  {
    // Runs only when the collector finalizes the object, at no fixed time; stopRequest does the
    // same flush and close explicitly.
    if(this.mLogger != null)
    {
      this.mLogger.flush();
      this.mLogger.close();
    }
  }

  public final int getAdWidth()
  {
    return mAdWidth;
  }
  public final void setAdWidth(int value)
  {
    mAdWidth = value;
  }
  public final int getAdHeight()
  {
    return mAdHeight;
  }
  public final void setAdHeight(int value)
  {
    mAdHeight = value;
  }

  /**
   * parseAdResponse calls this after the JSON parses and before any field is filled, so values
   * from the previous ad never mix with the new one. The adspace id, identity, country and
   * language buffers, mAdPlacement and mAdSortNum are left untouched.
   */
  protected void resetBuffers()
  {
    this.version_.setLength(0);
    this.type_.setLength(0);
    this.image_url_.setLength(0);
    this.click_url_.setLength(0);
    this.report_block_url_.setLength(0);
    this.info_tips_url_.setLength(0);
    this.close_tips_url_.setLength(0);
    this.fc_.setLength(0);
    this.reqtime_.setLength(0);
    this.mTextAd.setLength(0);
    this.mAdSpaceType.setLength(0);
    this.mUrlList.clear();
    this.mViewList.clear();
    this.mTmpViewList.clear();
    this.btn_type_.setLength(0);
    this.btn_x_.setLength(0);
    this.btn_y_.setLength(0);
    this.btn_w_.setLength(0);
    this.btn_h_.setLength(0);
    this.btn_click_url_.setLength(0);
    this.btn_down_url_.setLength(0);
    this.btn_smsnum_.setLength(0);
    this.btn_smsbody_.setLength(0);
    this.btn_callnum_.setLength(0);
    this.fs_img_url_.setLength(0);
    this.fs_click_url_.setLength(0);
    this.fs_imp_urls_.setLength(0);
    this.fs_clk_urls_.setLength(0);
    this.vast_url_.setLength(0);
    this.ad_start_at_.setLength(0);
    this.ad_end_at_.setLength(0);
    this.ad_continued_.setLength(0);
    this.ad_tracking_.setLength(0);
    this.mIsFullscreen = true;
  }

  /**
   * Joins eight values with commas: a fixed string, the OS, language, country, resolution, gender,
   * postal code and birthday, each URL-encoded. It then encodes the whole joined string again, so
   * the separating commas become %2C, and returns it as an "&ma=" suffix.
   */
  protected final String buildMaParams() {
    try {
      String sOsVer = Utils.concatString("Android ", Build.VERSION.RELEASE);
      // Gender maps to "2" for EFemale and to "1" for any other value. Example: OS release 4.4
      // becomes "Android 4.4", which encodes to "Android+4.4" in the first pass and
      // "Android%2B4.4" in the second.
      String sMaParams = String.format("%s,%s,%s,%s,%s,%s,%s,%s", new Object[] { URLEncoder.encode("2.6.4", "utf-8"), URLEncoder.encode(sOsVer, "utf-8"), URLEncoder.encode(this.mOsLan.toString(), "utf-8"), URLEncoder.encode(this.mCountry.toString(), "utf-8"), URLEncoder.encode(AdManager.getResolution(), "utf-8"), AdManager.getGender() == Gender.EFemale ? "2" : "1", URLEncoder.encode(AdManager.getPostalCode(), "utf-8"), URLEncoder.encode(AdManager.getBirthday(), "utf-8") });
      String sMaEncodeParams = URLEncoder.encode(sMaParams, "utf-8");
      String sConcatMa = Utils.concatString("&ma=", sMaEncodeParams);
      return sConcatMa;
    }
    catch (Exception e) {
      String sErr = Utils.concatString("Failed to getMaParams, err = ", e.toString());
      mLogger.writeLog(sErr);
      Log.e("IxriLixError", sErr);
    }
    return "";
  }

  /**
   * Builds the ad-request query from fc (via getFcValue), the adspace id, a random cb value,
   * device identity, app name, content targeting, brand, stored coordinates, ad size, network type
   * and mnc, then appends the ma suffix.
   */
  protected final String buildRequestUrl()
  {
    try {
      String sFc = getFcValue();
      // An fc value containing any space is sent as empty; for example "a b" becomes "". A null
      // passes this check, and String.format writes it as "null".
      if ((sFc != null) && (-1 != sFc.indexOf(" ")))
        sFc = "";
      mLogger.writeLog(Utils.concatString("FC:", sFc));
      refreshAdspaceId();
      // AdConfig.longitude and latitude are statics written by requestLbsLocation, so every
      // controller sends the most recent stored coordinates.
      String sBody = String.format("pv=1&sp=%s,0,0,0,0,1,1,10&ec=utf-8&cb=%d&fc=%s&ts=1262152690.23&stt=4&mpid=100&ut=%s&muid=%s&g=4&an=%s&ct=%s&bn=%s&pad=0&lon=%s&lat=%s&aw=%s&ah=%s&net=%s&mnc=%s&tl=json&at=0", new Object[] { this.mAdspaceId, Integer.valueOf(Utils.GetRandomNumber()), sFc, URLEncoder.encode(this.mImeiSha.toString(), "utf-8"), URLEncoder.encode(this.mImeiMd5.toString(), "utf-8"), URLEncoder.encode(AdManager.getAppName().toString(), "utf-8"), URLEncoder.encode(AdManager.getContentTargeting().toString(), "utf-8"), URLEncoder.encode(Build.BRAND, "utf-8"), URLEncoder.encode(String.valueOf(AdConfig.longitude).toString(), "utf-8"), URLEncoder.encode(String.valueOf(AdConfig.latitude).toString(), "utf-8"), URLEncoder.encode(String.valueOf(this.mAdWidth).toString(), "utf-8"), URLEncoder.encode(String.valueOf(this.mAdHeight).toString(), "utf-8"), URLEncoder.encode(Utils.getActiveNetworkType(this.context_), "utf-8"), URLEncoder.encode(AdManager.mnc, "utf-8") });

      String sMaParams = buildMaParams();
      return Utils.concatString(sBody, sMaParams);
    }
    catch (Throwable t) {
      // Checked exceptions such as UnsupportedEncodingException leave through sneakyThrow
      // unchanged, so callers see them without a throws clause.
      throw sneakyThrow(t);
    }
  }

  /**
   * This method is protected and non-final, so a subclass can override it to supply a different
   * id; the base version copies AdManager.getAdspaceId.
   */
  protected void refreshAdspaceId()
  {
    this.mAdspaceId.setLength(0);
    this.mAdspaceId.append(AdManager.getAdspaceId());
  }

  /**
   * Produces the same query as buildRequestUrl, with a fresh fc value, adspace id and ma suffix on
   * each call.
   */
  protected final String buildPvRequestUrl() {
    try {
      String sFc = getFcValue();
      if ((sFc != null) && (-1 != sFc.indexOf(" ")))
        sFc = "";
      mLogger.writeLog(Utils.concatString("FC:", sFc));
      refreshAdspaceId();
      String sBody = String.format("pv=1&sp=%s,0,0,0,0,1,1,10&ec=utf-8&cb=%d&fc=%s&ts=1262152690.23&stt=4&mpid=100&ut=%s&muid=%s&g=4&an=%s&ct=%s&bn=%s&pad=0&lon=%s&lat=%s&aw=%s&ah=%s&net=%s&mnc=%s&tl=json&at=0", new Object[] { this.mAdspaceId, Integer.valueOf(Utils.GetRandomNumber()), sFc, URLEncoder.encode(this.mImeiSha.toString(), "utf-8"), URLEncoder.encode(this.mImeiMd5.toString(), "utf-8"), URLEncoder.encode(AdManager.getAppName().toString(), "utf-8"), URLEncoder.encode(AdManager.getContentTargeting().toString(), "utf-8"), URLEncoder.encode(Build.BRAND, "utf-8"), URLEncoder.encode(String.valueOf(AdConfig.longitude).toString(), "utf-8"), URLEncoder.encode(String.valueOf(AdConfig.latitude).toString(), "utf-8"), URLEncoder.encode(String.valueOf(this.mAdWidth).toString(), "utf-8"), URLEncoder.encode(String.valueOf(this.mAdHeight).toString(), "utf-8"), URLEncoder.encode(Utils.getActiveNetworkType(this.context_), "utf-8"), URLEncoder.encode(AdManager.mnc, "utf-8") });

      String sMaParams = buildMaParams();
      return Utils.concatString(sBody, sMaParams);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public final void setAdState(RequestState state)
  {
    this.adState_ = state;
  }

  /**
   * Reads the whole gzip body into memory, joins its lines, parses the JSON, clears the buffers,
   * copies fields and logs an XML-shaped echo, then sets adType_. Keys that are missing become ""
   * through getJsonString. A body that is not gzip throws from gunzip and is rethrown.
   */
  protected final void parseAdResponse(InputStream data) {
    try {
      BufferedReader buf = new BufferedReader(new InputStreamReader(gunzip(data), "utf-8"));

      StringBuffer sb = new StringBuffer();
      String line = null;
      // readLine drops line breaks, so the lines are concatenated with nothing between them before
      // JSON parsing.
      while ((line = buf.readLine()) != null) {
        sb.append(line);
      }
      // An empty body returns before resetBuffers, so the previous ad's fields and adType_ stay in
      // place.
      if (sb.length() == 0) {
        LogUtil.addLog("获得服务器返回模板长度为0");
        return;
      }
      LogUtil.addLog("获得服务器返回模板长度为" + sb.length());

      // Invalid JSON throws here, also before resetBuffers, and propagates through sneakyThrow.
      JSONObject adJson = new JSONObject(sb.toString());
      resetBuffers();

      this.type_.append(getJsonString(adJson, "type"));
      String imgType = getJsonString(adJson, "imgt");
      // For img, fs and html5, the imgt value replaces type_, and the adType_ mapping below works
      // on that value. Example: type "img" with imgt "png" ends as EAdPNG; type "txt" is kept and
      // gives EAdTXT; type "html5" with no imgt becomes "" and gives EAdNONE.
      if ((this.type_.toString().compareToIgnoreCase("img") == 0) || (this.type_.toString().compareToIgnoreCase("fs") == 0) || (this.type_.toString().compareToIgnoreCase("html5") == 0))
      {
        this.type_.setLength(0);
        this.type_.append(imgType);
      }
      this.click_url_.append(getJsonString(adJson, "cu"));
      this.report_block_url_.append(getJsonString(adJson, "rbu"));
      this.info_tips_url_.append(getJsonString(adJson, "itu"));
      this.close_tips_url_.append(getJsonString(adJson, "ctu"));
      this.fc_.append(getJsonString(adJson, "fc"));
      this.reqtime_.append(getJsonString(adJson, "rt"));
      this.image_url_.append(getJsonString(adJson, "imgu"));
      LogUtil.addLog("img=" + image_url_.toString());
      // If btn is missing or not an object, every btn_ buffer stays empty.
      JSONObject btn = optJsonObject(adJson, "btn");
      if (btn != null) {
        this.btn_type_.append(getJsonString(btn, "type"));
        this.btn_x_.append(getJsonString(btn, "x"));
        this.btn_y_.append(getJsonString(btn, "y"));
        this.btn_w_.append(getJsonString(btn, "w"));
        this.btn_h_.append(getJsonString(btn, "h"));
        this.btn_click_url_.append(getJsonString(btn, "curl"));
        this.btn_down_url_.append(getJsonString(btn, "down"));
        this.btn_smsnum_.append(getJsonString(btn, "smsn"));
        this.btn_smsbody_.append(getJsonString(btn, "smsc"));
        this.btn_callnum_.append(getJsonString(btn, "call"));
      }

      this.vast_url_.append(getJsonString(adJson, "vdu"));
      this.ad_start_at_.append(getJsonString(adJson, "st"));
      this.ad_end_at_.append(getJsonString(adJson, "et"));
      this.ad_continued_.append(getJsonString(adJson, "ct"));
      this.ad_tracking_.append(getJsonString(adJson, "tsr"));

      // These writes only record the parsed values in an XML-like layout; nothing here feeds back
      // into the fields.
      mLogger.writeResponseLog("Xml from Adserver:");
      mLogger.writeResponseLog("<?xml version=\"1.0\"?>");
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "<ac ver=\"", this.version_, "\">" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <type>", this.type_.toString(), "</type>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <cu>", this.click_url_.toString(), "</cu>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <rbu>", this.report_block_url_.toString(), "</rbu>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <itu>", this.info_tips_url_.toString(), "</itu>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <ctu>", this.close_tips_url_.toString(), "</ctu>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <fc>", this.fc_.toString(), "</fc>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <rt>", this.reqtime_.toString(), "</rt>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <sa>", this.mAdPlacement.toString(), "</sa>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <sc>", this.mAdSortNum.toString(), "</sc>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <sptype>", this.mAdSpaceType.toString(), "</sptype>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <txt>", this.mTextAd.toString(), "</txt>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <img type=\"", this.type_.toString(), "\">", this.image_url_.toString(), "</img>" }));

      mLogger.writeResponseLog("    <video type=\"\"></video>");
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <btn type=\"", this.btn_type_ + "\" x=\"", this.btn_x_, "\" y=\"", this.btn_y_, "\" w=\"", this.btn_w_, "\" h=\"", this.btn_h_, "\">" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <curl>", this.btn_click_url_.toString(), "</curl>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <down>", this.btn_down_url_.toString(), "</down>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <sms>", this.btn_smsnum_.toString(), ":" + this.btn_smsbody_.toString(), "</sms>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <call>", this.btn_callnum_.toString(), "</call>" }));
      mLogger.writeResponseLog("    </btn>");
      mLogger.writeResponseLog("    <fsad>");
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <fsurl>", this.fs_img_url_.toString(), "</fsurl>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <fscurl>", this.fs_click_url_.toString(), "</fscurl>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <fsimp>", this.fs_imp_urls_.toString(), "</fsimp>" }));
      mLogger.writeResponseLog(Utils.concatString(new Object[] { "    <fsclk>", this.fs_clk_urls_.toString(), "</fsclk>" }));
      mLogger.writeResponseLog("    </fsad>");
      mLogger.writeResponseLog("</ac>");
      // The comparisons ignore case, so "PNG" and "png" both give EAdPNG.
      if (this.type_.toString().compareToIgnoreCase("txt") == 0)
        this.adType_ = AdType.EAdTXT;
      else if (this.type_.toString().compareToIgnoreCase("jpg") == 0)
        this.adType_ = AdType.EAdJPG;
      else if (this.type_.toString().compareToIgnoreCase("png") == 0)
        this.adType_ = AdType.EAdPNG;
      else if (this.type_.toString().compareToIgnoreCase("gif") == 0)
        this.adType_ = AdType.EAdGIF;
      else if (this.type_.toString().compareToIgnoreCase("html5") == 0)
        this.adType_ = AdType.EAdHTML5;
      else if (this.type_.toString().compareToIgnoreCase("ihtml5") == 0)
        this.adType_ = AdType.EAdIHTML5;
      else
        this.adType_ = AdType.EAdNONE;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Decompresses the whole stream into a byte array in 1024-byte reads and returns a stream over
   * that copy, so the caller reads from memory. Closing the GZIPInputStream also closes the
   * source. Input without a gzip header throws a ZipException from the constructor.
   */
  private static InputStream gunzip(InputStream sourceInputStream)
    throws IOException
  {
    GZIPInputStream gzipInputStream = new GZIPInputStream(sourceInputStream);
    byte[] uncompressBuffer = new byte[1024];
    int readSize = -1;
    ByteArrayOutputStream uncompressedOutputStream = new ByteArrayOutputStream();
    while ((readSize = gzipInputStream.read(uncompressBuffer)) != -1) {
      uncompressedOutputStream.write(uncompressBuffer, 0, readSize);
    }
    byte[] unCompressed = uncompressedOutputStream.toByteArray();
    ByteArrayInputStream inputStream = new ByteArrayInputStream(unCompressed);
    uncompressedOutputStream.flush();
    uncompressedOutputStream.close();
    gzipInputStream.close();
    return new DataInputStream(inputStream);
  }

  /**
   * Returns "" for a null object, a missing key or any other failure, so parseAdResponse can
   * append the result without null checks; Android's getString coerces numbers to their string
   * form.
   */
  private static String getJsonString(JSONObject json, String key) {
    try {
      if (json == null) {
        return "";
      }

      return json.getString(key); } catch (Exception e) {
    }
    return "";
  }

  /**
   * Returns null when the key is missing or its value is not a JSON object.
   */
  private static JSONObject optJsonObject(JSONObject json, String key) {
    try {
      return json.getJSONObject(key); } catch (JSONException e) {
    }
    return null;
  }

  /**
   * Hook for subclasses. The base version returns "", so fc is sent empty; an override's null or
   * space-containing value is handled as the URL builders describe.
   */
  protected String getFcValue()
  {
    return "";
  }

  /**
   * Sizes a char buffer from the stored length of sParamsFile, fills it with one read from the
   * app's private fc file and returns the text. Returns null when opening or reading throws, after
   * logging the error.
   */
  protected final String readFcParams(String sParamsFile)
  {
    FileInputStream sIn = null;
    InputStreamReader sReader = null;
    String sParams = null;
    try
    {
      File f = this.context_.getFileStreamPath(sParamsFile);
      char[] inputBuffer = new char[(int)f.length()];
      sIn = this.context_.openFileInput("ixrilixFC.fc");
      sReader = new InputStreamReader(sIn);
      sReader.read(inputBuffer);
      sParams = new String(inputBuffer);
    }
    catch (Exception e) {
      mLogger.writeLog(Utils.concatString("Exceptions in getFcParams 1, err = ", e.toString()));
    }
    finally {
      // Closes the reader, then the stream; failures here are only logged and do not change the
      // returned value.
      try {
        if (sReader != null)
          sReader.close();
        if (sIn != null)
          sIn.close();
      }
      catch (IOException e) {
        mLogger.writeLog(Utils.concatString("Exceptions in getFcParams 2, err = ", e.toString()));
      }
    }
    return sParams;
  }

  /**
   * Acts only when the file at AdConfig.debugConfigPath exists. It first turns on debug, log and
   * log-display modes, then reads key:value lines that override the test URL and the adspace ids.
   */
  public static void loadDebugConfig()
  {
    File testFile = new File(AdConfig.debugConfigPath);
    if (testFile.exists())
    {
      AdManager.setDebugMode(true);
      AdManager.setLogMode(true);
      AdManager.setmLogShow(true);
      try
      {
        // A read error is swallowed silently; by this point the debug modes are already on.
        FileInputStream in = new FileInputStream(testFile);
        InputStreamReader sReader = new InputStreamReader(in);
        char[] inputBuffer = new char[(int)testFile.length()];
        sReader.read(inputBuffer);
        sReader.close();
        String content = new String(inputBuffer);
        // Carriage returns are stripped, so files with Windows line endings split the same way as
        // Unix ones.
        content = content.replace("\r", "");
        String sContentRow[] = content.split("\n");
        for (int i = 0; i < sContentRow.length; ++i)
        {
          String sRow = sContentRow[i];
          // Each line is split at its first colon only, so "testurl:a:b" gives key "testurl" and
          // value "a:b". Keys are compared exactly without trimming, values are trimmed, and lines
          // without a colon are skipped.
          int colonIndex = sRow.indexOf(':');
          if ((colonIndex >= 0) && (colonIndex < sRow.length()))
          {
            String sKey = sRow.substring(0, colonIndex);
            String sValue = sRow.substring(colonIndex + 1);
            if (sKey.equals("testurl"))
              AdConfig.testUrl = sValue.trim();
            if (sKey.equals("bannerAdSpaceId"))
              AdManager.setAdspaceId(sValue.trim());
            if (sKey.equals("videoPreAdSpaceId"))
              AdManager.setVideoAdspaceId(sValue.trim());
            // fullScreenAdSpaceId is the last key checked, so this continue only skips that
            // setter.
            if (!sKey.equals("fullScreenAdSpaceId"))
              continue;
            AdManager.setFullScreenAdspaceId(sValue.trim());
          }
        }
      }
      catch (FileNotFoundException e)
      {
      }
      catch (IOException e)
      {
      }
    }
  }

  public final void startRequest() {
    LogUtil.addLog(this.getClass().getSimpleName() + " start");
    // The timing values go only to the verbose log.
    long startTime = System.currentTimeMillis();
    Log.v("time", "begin start time = " + startTime);
    // A repeated call while a request is running starts no new thread and only resets adState_.
    if (this.isRequesting_)
    {
      this.adState_ = RequestState.EReceiveAd;
      return;
    }
    // Clears the stop and ready flags so that state left by an earlier stopRequest does not carry
    // into the new thread.
    this.is_request_stop = false;
    this.mRequested = false;
    this.mReady = false;
    this.requester_ = new RequestThread(this);
    requester_.start();
    this.isRequesting_ = true;
    // The location thread starts only when AdManager enables it and fine-location permission is
    // granted, and only if no shared thread exists or lbsLoaded is still false; AdConfig holds the
    // thread, so every controller shares it.
    if (AdManager.isEnableLbs())
    {
      if (Utils.checkedPermission(this.context_, "android.permission.ACCESS_FINE_LOCATION")) {
        if ((AdConfig.lbsThread == null) || (!AdConfig.lbsLoaded)) {
          AdConfig.lbsThread = new LocationThread(this);
          AdConfig.lbsThread.start();
        }
      }
    }
    // The config thread follows the same rule using configLoaded, with no permission check.
    if ((AdConfig.configThread == null) || (!AdConfig.configLoaded)) {
      AdConfig.configThread = new ConfigThread(this.context_);
      AdConfig.configThread.start();
    }

    long endTime = System.currentTimeMillis();
    Log.v("time", "begin end time = " + endTime);
    Log.v("time", "betwen time = " + (endTime - startTime));
  }
  /**
   * Clears the flags so the next startRequest begins fresh. The request thread is not interrupted;
   * it is told through stopRequested and the reference is dropped. Exceptions from the thread
   * check or the logger are ignored, so onStopped always runs last.
   */
  public final void stopRequest() {
    LogUtil.addLog(this.getClass().getSimpleName() + " stop");
    this.is_request_stop = true;
    this.isRequesting_ = false;
    this.mRequested = false;
    this.mReady = false;
    try {
      if ((this.requester_ != null) && (this.requester_.isAlive())) {
        this.requester_.stopRequested = true;
        this.requester_ = null;
      }

      if (this.mLogger != null)
      {
        this.mLogger.flush();
        this.mLogger.close();
      }
    }
    catch (Exception e)
    {
    }
    this.onStopped();
  }

  /**
   * Empty hook; stopRequest calls it after the flags are cleared and the logger is closed.
   */
  protected void onStopped()
  {
  }

  /**
   * Callable from any thread: the message is queued on mainHandler_ and delivered to handleMessage
   * on the constructing thread's Looper.
   */
  public final void sendMessage(int msgSignal, Object msgObj) {
    Message msg = new Message();
    msg.what = msgSignal;
    msg.obj = msgObj;
    this.mainHandler_.sendMessage(msg);
  }
  /**
   * Empty hooks for subclasses; nothing in this class calls them.
   */
  public void onStart() {
  }
  public void onViewChanged(View view) {
  }
  public void onStatus(String status) {
  }

  public void onAdReady() {
  }

  /**
   * Launches AdBrowserView with the URL and a tracking extra built from report_block_url_, a fixed
   * suffix and the ma parameters. An empty URL or null context does nothing. The NEW_TASK flag
   * lets this start from a non-Activity context.
   */
  public final void openBrowser(String Url) {
    if ((Url.length() > 0) && (this.context_ != null)) {
      Uri parseUrl = Uri.parse(Url);
      Intent bIntent = new Intent();
      bIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      bIntent.putExtra("browserurl", parseUrl.toString());
      bIntent.putExtra("downloadtrack", Utils.concatString(this.report_block_url_.toString(), "12", ",0,0,0", buildMaParams()));
      bIntent.setClass(this.context_, AdBrowserView.class);
      this.context_.startActivity(bIntent);
    }
  }

  /**
   * Does the same launch after notifying the given controller through
   * AdViewController.onOpenBrowser, and adds istransparent from that controller's mIsFullscreen
   * plus isbanner set to true. The tracking extra uses this controller's report_block_url_.
   */
  public final void openBrowserForAd(String Url, AdViewController adViewController)
  {
    if ((Url.length() > 0) && (this.context_ != null)) {
      Uri parseUrl = Uri.parse(Url);
      AdViewController.onOpenBrowser(adViewController);
      Intent bIntent = new Intent();
      bIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      bIntent.putExtra("browserurl", parseUrl.toString());
      bIntent.putExtra("istransparent", adViewController.mIsFullscreen);
      bIntent.putExtra("isbanner", true);
      bIntent.putExtra("downloadtrack", Utils.concatString(this.report_block_url_.toString(), "12", ",0,0,0", buildMaParams()));
      bIntent.setClass(this.context_, AdBrowserView.class);
      this.context_.startActivity(bIntent);
    }
  }

  /**
   * ACTION_DIAL only fills the dialer with the number, and the user still places the call. The
   * number is appended to tel: as given, and launch failures such as a missing dialer are only
   * logged.
   */
  public final void makeCall(String callnum)
  {
    try {
      Uri strUri = Uri.parse("tel:" + callnum);
      Intent tIntent = new Intent("android.intent.action.DIAL", strUri);
      tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.context_.startActivity(tIntent);
    }
    catch (Exception e) {
      Log.e("IxriLixError", Utils.concatString("Failed to makeCall, err = ", e));
    }
  }

  /**
   * SENDTO with an smsto URI opens a messaging app with the number and sms_body prefilled, and the
   * user still sends it. Launch failures are only logged.
   */
  public final void sendSms(String smsnum, String smsbody) {
    try {
      Uri strUri = Uri.parse("smsto:" + smsnum);
      Intent tIntent = new Intent("android.intent.action.SENDTO", strUri);
      tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      tIntent.putExtra("sms_body", smsbody);
      this.context_.startActivity(tIntent);
    }
    catch (Exception e) {
      Log.e("IxriLixError", Utils.concatString("Failed to sendSms, err = ", e));
    }
  }

  /**
   * Empty hook for subclasses; nothing here calls it.
   */
  public void onRequestThread(RequestThread thd) {
  }

  // Sends the location to the LBS service and stores the returned coordinates.
  static void requestLbsLocation(String lct, String json)
  {
    // Posts type 1 with the JSON and lct and returns quietly if there is no response. The reply's
    // et field decides the outcome: 1 logs an error, 0 copies lon and lat when present, and any
    // other value changes nothing. Example: {"et":0,"lon":116.4} updates only longitude.
    try {
      LogUtil.addLog("requestLbs type = 1");
      InputStream in = postLbsRequest(1, json, lct);
      if (in == null)
        return;
      BufferedReader buf = new BufferedReader(new InputStreamReader(in));
      StringBuffer sb = new StringBuffer();
      String line = null;
      while ((line = buf.readLine()) != null) {
        sb.append(line);
      }
      LogUtil.addLog(sb.toString());
      // A body that is not valid JSON throws a JSONException here, which the catch below logs.
      JSONObject lbsJson = new JSONObject(sb.toString());
      if (lbsJson.has("et")) {
        int errType = lbsJson.getInt("et");
        if (errType == 1) {
          LogUtil.addLog("Lbs getLbsJson 异常");
          return;
        }
        if (errType == 0) {
          if (lbsJson.has("lon"))
            AdConfig.longitude = lbsJson.getDouble("lon");
          if (lbsJson.has("lat"))
            AdConfig.latitude = lbsJson.getDouble("lat");
        }
        return;
      }
      LogUtil.addLog("can't get lbsJson content from server");
    }
    catch (IOException e) {
      LogUtil.addLog("Lbs getLbsJson 异常");
      e.printStackTrace();
    }
    catch (JSONException e) {
      LogUtil.addLog("Lbs getLbsJson 异常");
      e.printStackTrace();
    }
  }

  // Posts a request to the LBS service; returns null unless the server answers 200.
  static InputStream postLbsRequest(int type, String json, String lct)
  {
    // The debug-mode flag picks the test endpoint over the production one. A non-200 status, or
    // any exception during connect, encoding or write, yields null, so callers treat every failure
    // as no answer.
    InputStream in = null;
    try {
      URL url;
      if (AdManager.getDebugMode())
        url = new URL("http://203.0.113.10:9200/lbs.htm");
      else
        url = new URL("http://ads.example/lbs.htm");
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      // The body is form-encoded: type is inserted as a plain number, and json and lct are
      // URL-encoded, so null for either throws and the method returns null.
      byte[] body = String.format("type=%s&json=%s&lct=%s", String.valueOf(type), URLEncoder.encode(json, "utf-8"), URLEncoder.encode(lct, "utf-8")).getBytes("utf-8");
      // Connection: close asks the server not to keep the socket alive after this reply.
      conn.setRequestProperty("Connection", "close");
      conn.setRequestProperty("Charset", "UTF-8");
      OutputStream out = conn.getOutputStream();
      out.write(body);
      out.close();
      if (HttpURLConnection.HTTP_OK == conn.getResponseCode())
        in = conn.getInputStream();
    }
    catch (Exception e) {
    }
    return in;
  }

  // Uses the IMEI as device id, falling back to the MAC address.
  static void initDeviceId(BaseController controller)
  {
    // IMEI is preferred: with one, muid gets the IMEI and ut gets 2; otherwise the MAC address
    // with ut 0; with neither, muid is empty and ut is 0.
    String imei = Utils.getIMEI(controller.context_);
    if (imei != null) {
      controller.mImeiMd5.setLength(0);
      controller.mImeiMd5.append(imei);
      controller.mImeiSha.setLength(0);
      controller.mImeiSha.append(2);
      return;
    }
    String macAddress = Utils.getMacAddress(controller.context_);
    if (macAddress != null) {
      controller.mImeiMd5.setLength(0);
      controller.mImeiMd5.append(macAddress);
      controller.mImeiSha.setLength(0);
      controller.mImeiSha.append(0);
      return;
    }
    controller.mImeiMd5.setLength(0);
    controller.mImeiSha.setLength(0);
    controller.mImeiSha.append(0);
  }

  // Fetches the refresh time and whether the third-party location service is used.
  static void requestLbsConfig(BaseController controller)
  {
    JSONObject rtJson = null;
    try {
      LogUtil.addLog("requestLbs type = 2");
      // Type 2 with empty json and lct asks only for configuration; a missing response returns
      // before refreshTime or mIsLbs is touched.
      InputStream in = postLbsRequest(2, "", "");
      if (in == null)
        return;
      BufferedReader buf = new BufferedReader(new InputStreamReader(in));
      StringBuffer sb = new StringBuffer();
      String line = null;
      while ((line = buf.readLine()) != null) {
        sb.append(line);
      }
      LogUtil.addLog(sb.toString());
      rtJson = new JSONObject(sb.toString());
    }
    catch (Exception e) {
      // On a read or parse failure, refreshTime gets 15 and rtJson stays null.
      LogUtil.addLog("getLbsRTJson异常，设置默认刷新时间");
      AdConfig.refreshTime = 15;
      e.printStackTrace();
    }
    try {
      // If rtJson is null, this call throws and the catch sets 15 again, so refreshTime ends at 15
      // after any failure. Example: {"rt":30,"gps":0} sets refreshTime to 30 and mIsLbs to true.
      if (rtJson.has("rt")) {
        int rt = rtJson.getInt("rt");
        AdConfig.refreshTime = rt;
        LogUtil.addLog("getLbsRTJson rt = " + rt);
      }
    }
    catch (Exception e) {
      LogUtil.addLog("getLbsRTJson异常，设置默认刷新时间");
      AdConfig.refreshTime = 15;
      e.printStackTrace();
    }
    try {
      // A missing gps key leaves mIsLbs unchanged; a gps of 1 sets it to false.
      if (rtJson.has("gps")) {
        if (rtJson.getInt("gps") == 0)
          controller.mIsLbs = true;
        else
          controller.mIsLbs = false;
      }
      LogUtil.addLog(controller.mIsLbs ? "是" : "不支持第三方服务");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  static void startLbsRequest(BaseController controller, LbsInfo info)
  {
    // With mIsLbs set, this starts the third-party thread and then runs requestLbsLocation on the
    // calling thread, so the caller waits for that HTTP round trip; otherwise only
    // LocationRequestThread starts.
    if (controller.mIsLbs) {
      new ThirdPartyLocationThread(controller, info).start();
      String json = info.toJson();
      requestLbsLocation(info.location, json);
      return;
    }
    new LocationRequestThread(controller, info).start();
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased at run time, so the original Throwable is thrown as is. Declaring
    // RuntimeException as the return type lets callers write throw sneakyThrow(t), so the compiler
    // treats that branch as ending.
    throw (T) thrown;
  }
}
