/*
 * Sends HTTP requests for the ad code with Apache HttpClient and hands back response streams or
 * small result objects. Every method builds a new DefaultHttpClient with a 10-second connect
 * timeout and a "Connection: close" header, and most also send the phone User-Agent from
 * AdManager. The POST paths compress the request body with gzipEncode and expand the reply with
 * gunzipStream, then copy the client's cookies into the WebView CookieManager through syncCookies.
 * The tracking methods turn status codes or a JSON reply into a TrackResult, and fetchResource
 * also reports the URL reached after redirects.
 */
package com.ixrilix.android.ads.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.model.FetchedResource;
import com.ixrilix.android.ads.model.TrackResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class AdHttpClient {

  /**
   * Status codes that requestTrackGet counts as failure. Any code not listed counts as success, so
   * 503 or a 3xx response gives a TrackResult.
   */
  private static List errorCodes = Arrays.asList(new Integer[]{
      new Integer(org.apache.http.HttpStatus.SC_BAD_REQUEST),
      new Integer(org.apache.http.HttpStatus.SC_UNAUTHORIZED),
      new Integer(org.apache.http.HttpStatus.SC_PAYMENT_REQUIRED),
      new Integer(org.apache.http.HttpStatus.SC_FORBIDDEN),
      new Integer(org.apache.http.HttpStatus.SC_NOT_FOUND),
      new Integer(org.apache.http.HttpStatus.SC_METHOD_NOT_ALLOWED),
      new Integer(org.apache.http.HttpStatus.SC_NOT_ACCEPTABLE),
      new Integer(org.apache.http.HttpStatus.SC_REQUEST_TIMEOUT),
      new Integer(org.apache.http.HttpStatus.SC_CONFLICT),
      new Integer(org.apache.http.HttpStatus.SC_INTERNAL_SERVER_ERROR),
      new Integer(org.apache.http.HttpStatus.SC_NOT_IMPLEMENTED),
      new Integer(org.apache.http.HttpStatus.SC_BAD_GATEWAY)});

  /**
   * Returns the body stream only for a 200 response that has an entity, and null for any other
   * status. The timeout covers connecting only, not reading. The caller reads the returned stream
   * straight from the open connection.
   */
  public static InputStream getStream(String aUrl) throws IOException {
    InputStream lInputStream = null;
    HttpClient lClient = new DefaultHttpClient();
    HttpGet lGet = new HttpGet(aUrl);
    HttpConnectionParams.setConnectionTimeout(lGet.getParams(), 10*1000);
    lGet.setHeader("Connection", "close");
    lGet.setHeader("User-Agent", AdManager.getPhoneUA());
    HttpResponse lHttpResponse = lClient.execute(lGet);
    if (lHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
      HttpEntity entity = lHttpResponse.getEntity();
      if (entity != null) {
        lInputStream = entity.getContent();
      }
    }
    return lInputStream;
  }

  /**
   * Same as getStream but sets no User-Agent header, so the client library's default agent is
   * sent.
   */
  public static InputStream getStreamNoUserAgent(String aUrl) throws IOException {
    InputStream lInputStream = null;
    HttpClient lClient = new DefaultHttpClient();
    HttpGet lGet = new HttpGet(aUrl);
    HttpConnectionParams.setConnectionTimeout(lGet.getParams(), 10*1000);
    lGet.setHeader("Connection", "close");
    HttpResponse lHttpResponse = lClient.execute(lGet);
    if (lHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
      HttpEntity entity = lHttpResponse.getEntity();
      if (entity != null) {
        lInputStream = entity.getContent();
      }
    }
    return lInputStream;
  }

  /**
   * aAdspaceId is only logged. The result is null unless the status is 200 with an entity. Cookies
   * are copied to the WebView store only on that path.
   */
  public static InputStream postCompressedForStream(Context context, String aUrl, String aEntity,
      String aAdspaceId) throws IOException {
    InputStream lReturnSteam = null;
    LogUtil.addLog("request url = " + aUrl);
    LogUtil.addLog("request aAdspaceId = " + aAdspaceId);
    byte[] lBody = gzipEncode(aEntity);
    ByteArrayEntity lPostObj = new ByteArrayEntity(lBody);
    HttpClient lClient = new DefaultHttpClient();
    HttpPost lHttpPost = new HttpPost(aUrl);
    HttpConnectionParams.setConnectionTimeout(lHttpPost.getParams(), 10*1000);
    lHttpPost.setHeader("Connection", "close");
    // These headers tell the server about the encoded gzip format that gzipEncode writes and
    // gunzipStream reads.
    lHttpPost.setHeader("Accept-Encoding", "azip");
    lHttpPost.setHeader("Custom-Encoding", "azip");
    lHttpPost.setHeader("User-Agent",AdManager.getPhoneUA());
    lHttpPost.setEntity(lPostObj);
    HttpResponse lResponse = lClient.execute(lHttpPost);
    if (lResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
      HttpEntity entity = lResponse.getEntity();
      if (entity != null) {
        lReturnSteam = entity.getContent();
        // gunzipStream reads the whole reply into memory, so the stream returned no longer depends
        // on the connection. It may also be null if IoUtil.decode yields null.
        lReturnSteam = gunzipStream(lReturnSteam);
        // Runs after the response has been executed, so the cookies it set are already in this
        // client's cookie store.
        syncCookies(context, aUrl, (DefaultHttpClient) lClient);
      }
    }
    return lReturnSteam;
  }

  /**
   * The response is not read; only the request is sent, and the connection is released after it.
   */
  public static void fireAndForgetGet(String adUrl) throws IOException {
    HttpClient lHttpClient = null;
    HttpGet req = null;

    lHttpClient = new DefaultHttpClient();
    req = new HttpGet(adUrl);
    HttpConnectionParams.setConnectionTimeout(req.getParams(), 10*1000);
    req.setHeader("Connection", "close");
    req.setHeader("User-Agent", AdManager.getPhoneUA());
    // The response is discarded and its status is not checked, so a failing status does not throw.
    lHttpClient.execute(req);
    lHttpClient.getConnectionManager().shutdown();
  }

  /**
   * Returns the body stream paired with the URL finally reached after redirects. Returns null when
   * the status is not 200 or there is no entity.
   */
  public static FetchedResource fetchResource(String adUrl, String aAdspaceId) throws IOException {
    InputStream inStream = null;
    String finalUrl = null;
    HttpClient lHttpClient = null;
    HttpGet req = null;

    lHttpClient = new DefaultHttpClient();
    // Passing a context to execute lets the client record the last request it sent and its target
    // host, which are read back below.
    HttpContext httpContext = new BasicHttpContext();
    req = new HttpGet(adUrl);
    HttpConnectionParams.setConnectionTimeout(req.getParams(), 10*1000);
    req.setHeader("Connection", "close");
    req.setHeader("User-Agent", AdManager.getPhoneUA());
    HttpResponse rsp = lHttpClient.execute(req, httpContext);

    // resolve the URL actually reached after redirects
    HttpUriRequest realReq = (HttpUriRequest) httpContext
        .getAttribute(ExecutionContext.HTTP_REQUEST);
    HttpHost currentHost = (HttpHost) httpContext
        .getAttribute(ExecutionContext.HTTP_TARGET_HOST);
    String reachedUrl = realReq.getURI().isAbsolute() ? realReq.getURI().toString() : currentHost
        .toURI() + realReq.getURI();
    if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
      HttpEntity entity = rsp.getEntity();
      if (entity != null) {
        inStream = entity.getContent();
      }
    }
    // reachedUrl is always non-null once built from the context, so the adUrl fallback is only a guard.
    finalUrl = reachedUrl != null ? reachedUrl : adUrl;
    if (inStream != null && finalUrl != null) {
      return new FetchedResource(inStream, finalUrl);
    } else {
      return null;
    }
  }

  /**
   * 发送请求
   *
   * @return a new result if the status code is not an error code, otherwise null
   * @throws IOException
   * @throws ClientProtocolException
   */
  public static TrackResult requestTrackGet(String aUrl, String aAdspaceid) throws IOException {
    // An empty URL returns null without sending anything. A null URL throws NullPointerException
    // here.
    if (aUrl.length() <= 0)
      return null;
    DefaultHttpClient client = null;
    HttpGet req = null;
    TrackResult rs = null;
    client = new DefaultHttpClient();
    req = new HttpGet(aUrl);
    HttpConnectionParams.setConnectionTimeout(req.getParams(), 10*1000);
    req.setHeader("Connection", "close");
    req.setHeader("User-Agent", AdManager.getPhoneUA());
    HttpResponse rsp = client.execute(req);
    int statusCode = rsp.getStatusLine().getStatusCode();
    // The status is read before shutdown, and the body is never consumed.
    client.getConnectionManager().shutdown();
    // contains autoboxes the int, so it matches the Integer entries by value. For example, 404 is
    // listed and yields null after logging, while 302 is not listed and yields a new TrackResult.
    boolean isRequestSuccess = errorCodes.contains(statusCode) ? false : true;

    if (isRequestSuccess) {
      rs = new TrackResult();
      return rs;
    } else {
      LogUtil.addErrorLog("requestSend failed in errcode = " + statusCode);

    }

    return null;
  }

  /**
   * Returns "" when the key is missing or its value can't be read as a string. It never returns
   * null, so the status checks below see "" instead.
   */
  private static String getJsonString(JSONObject jsonobject, String key) {
    String str = "";
    try {
      str = jsonobject.getString(key);
    } catch (JSONException e) {

    }
    return str;
  }

  /**
   * Encodes the string as UTF-8, gzips it in 1 KB chunks, then passes the compressed bytes through
   * IoUtil.encode. The bytes sent are that encoding of the gzip data, not raw gzip.
   */
  private static byte[] gzipEncode(String body) throws IOException {
    ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes("utf-8"));
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    GZIPOutputStream gzip = new GZIPOutputStream(baos);
    byte buffer[] = new byte[1024];
    int count;
    while ((count = in.read(buffer)) != -1) {
      gzip.write(buffer, 0, count);
    }
    // finish writes the gzip trailer. Without it, toByteArray would return a truncated stream that
    // fails to decompress.
    gzip.finish();
    gzip.close();
    in.close();
    return IoUtil.encode(baos.toByteArray());
  }

  /**
   * Reads all of input through IoUtil.decode and returns null if that gives null. Otherwise it
   * decompresses the bytes fully into memory and returns a DataInputStream over the result. The
   * original input is consumed either way.
   */
  public static InputStream gunzipStream(InputStream input) throws IOException {
    byte[] buffer = IoUtil.decode(input);
    if (buffer == null) {
      return null;
    }
    GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(buffer));
    byte ch[] = new byte[1024];
    int length = 0;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while ((length = in.read(ch)) != -1) {
      out.write(ch, 0, length);
    }
    byte[] decompressed = out.toByteArray();
    // Reassigning the parameter only swaps the local reference. The caller's stream is not
    // replaced.
    input = new ByteArrayInputStream(decompressed);
    out.flush();
    out.close();
    in.close();
    return new DataInputStream(input);
  }

  /**
   * Returns null for a non-200 status, a missing entity, or any failure while decoding or parsing.
   * Otherwise it returns a TrackResult holding the reply's status, errcode and reset strings, each
   * "" when absent.
   */
  public static TrackResult requestTrackPost(Context context, String aUrl, String aEntity, String aAdspaceId)
      throws IOException {
    TrackResult rs = null;
    byte[] lBody = gzipEncode(aEntity);
    DefaultHttpClient client = null;
    HttpPost req = null;
    client = new DefaultHttpClient();
    req = new HttpPost(aUrl);
    HttpConnectionParams.setConnectionTimeout(req.getParams(), 10*1000);
    req.setHeader("Connection", "close");
    req.setHeader("Accept-Encoding", "azip");
    req.setHeader("Custom-Encoding", "azip");
    req.setHeader("User-Agent", AdManager.getPhoneUA());
    req.setEntity(new ByteArrayEntity(lBody));
    HttpResponse rsp = client.execute(req);
    if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
      HttpEntity entity = rsp.getEntity();
      // Cookies are synced before the body is parsed, so they are kept even when parsing fails
      // below.
      syncCookies(context, aUrl, client);
      if (entity != null) {
        try {
          InputStream inputStream = gunzipStream(entity.getContent());
          JSONObject jsonobject = new JSONObject(IoUtil.readString(inputStream));
          rs = new TrackResult();
          String aStatus = getJsonString(jsonobject, "status");
          String aErrCode = getJsonString(jsonobject, "errcode");
          String aReset = getJsonString(jsonobject, "reset");
          rs.setStatus(aStatus);
          rs.setErrCode(aErrCode);
          rs.setReset(aReset);
          // Statuses are compared ignoring case. Any value other than failure or success is
          // returned without a log line.
          if (aStatus != null && aErrCode != null && aStatus.equalsIgnoreCase("failure")) {
            LogUtil.addErrorLog("failed requestTrackPost, err =" + aErrCode);
          }
          if (aStatus != null && aStatus.equalsIgnoreCase("success")) {
            LogUtil.addLog("success requestTrackPost");
          }
          return rs;
        } catch (Exception e) {
          LogUtil.addErrorLog("failed requestTrackPost, err =" + e.getMessage());
          return null;
        }
      }
    }
    return rs;
  }

  /**
   * Copies each cookie from the client's store into the WebView CookieManager under aUrl, whatever
   * the cookie's own domain. Only name=value is passed, so path, domain and expiry attributes are
   * not carried over.
   */
  private static void syncCookies(Context aContext, String aUrl, DefaultHttpClient aClient) {
    // createInstance must run before CookieSyncManager.getInstance() is used below.
    CookieSyncManager.createInstance(aContext);
    CookieManager aCookieManager = CookieManager.getInstance();
    aCookieManager.setAcceptCookie(true);
    List<Cookie> aCookies = aClient.getCookieStore().getCookies();
    if (aCookies != null && aCookies.size() > 0) {
      int cookieCount = aCookies.size();
      for (int i = 0; i < cookieCount; i++) {
        Cookie aCookie = aCookies.get(i);
        Date aDate = null;
        String aNameString = aCookie.getName();
        String aValueString = aCookie.getValue();
        aDate = aCookie.getExpiryDate();

        // Session cookies (no expiry) and cookies that have not expired yet are copied into the
        // WebView store; an expired cookie is skipped.
        if (aDate == null || !aDate.before(new Date())) {
          aCookieManager.setCookie(aUrl, aNameString + "=" + aValueString);
        }
      }
    }
    // Asks CookieSyncManager to write the cookies set above to the WebView's persistent store.
    CookieSyncManager.getInstance().sync();
  }
}
