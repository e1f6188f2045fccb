/*
 * Performs a blocking form POST with a new HttpClient per call and returns the response body as a
 * String. Both the connect and read timeouts are 30 seconds, and the form pairs are UTF-8
 * URL-encoded. The client's connection manager is shut down in finally on every path, including
 * the early returns.
 */
package com.ixrilix.android.share.http;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPoster {
	/**
	 * 30 * 1000 = 30000 ms, applied to both the connection and the socket timeout.
	 */
	private int timeoutMs = 30 * 1000;

	/**
	 * Posts the given form pairs and returns the response body, or null on
	 * a non-200 status or any error.
	 */
	public String postForm(String url, ArrayList nameValuePairs) {
		String result = null;

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpPost httpPostMethod = new HttpPost(url);
		try {
			// UrlEncodedFormEntity expects the raw list to hold NameValuePair items.
			httpPostMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));

			HttpResponse response = httpClient.execute(httpPostMethod);

			Log.e("SinaAdapter:getTokenResponse>>>", response.getStatusLine().getStatusCode()+response.getEntity().toString());

			// Any status other than 200, including other 2xx codes, yields null without reading
			// the body.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// EntityUtils.toString consumes the entity stream, so the body can be read only once.
			result = EntityUtils.toString(response.getEntity());
			Log.e("SinaAdapter:getTokenResponse200>>>", response.getEntity().toString());

			return result;

		} catch (Exception e) {

			// Errors are printed and fall through to the final return null, so callers can't tell
			// a failure from a non-200 reply.
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;

	}

}
