/*
 * HTTP GET helper built on Apache HttpClient that keeps a cookie list across requests and persists
 * it to a private app file chosen by cookieExtraInfo. The cookie-aware requestGet loads that file
 * once per engine and copies the cookies into each fresh client. After a 200 response with a body,
 * it merges the client's cookies into a staging list and rewrites the file, which also rebuilds
 * the in-memory list. The other requestGet and requestSend ignore cookies. setLogger must be
 * called before any cookie-aware request, because the cookie methods log without a null check.
 * Returned streams are left open for the caller to close, for example through closeStream.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public final class HttpEngine
{
	/**
	 * BasicClientCookie entries mirroring what was last read from, or written to, the cookie file.
	 */
	private List cookies;
	private Context context;
	private boolean cookiesLoaded;
	/**
	 * Staging list rebuilt by saveCookies and consumed by writeCookieToFile.
	 */
	private List cookiesToSave;
	private AdLog logger;
	
	public final void setLogger(AdLog logger)
	{
		this.logger = logger;
	}
	
	public HttpEngine(Context context)
	{
		this.cookies = new LinkedList();
		this.context = null;
		this.cookiesLoaded = false;
		this.cookiesToSave = new LinkedList();
		this.context = context;
	}
	
	/**
	 * Returns true only for a 200 status and never reads the body. An empty URL returns false
	 * without sending anything, and exceptions from execute propagate to the caller.
	 */
	public final boolean requestSend(String url) throws IOException
    {
		boolean result = false;
		if (url.length() <= 0)
			return result;
		
        org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpRequest = new HttpGet(url);
        org.apache.http.HttpResponse httpResponse = null;
        httpResponse = httpclient.execute(httpRequest);
        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            result = true;
        httpclient.getConnectionManager().shutdown();
        return result;
    }
	
	/**
	 * Only name, value and domain are copied, so path and expiry never reach the request. When the
	 * list is empty, the fresh client's store is left untouched.
	 */
	private void applyCookies(DefaultHttpClient httpClient)
	{
		if (cookies.isEmpty())
			return;
		
		org.apache.http.client.CookieStore cookieStore = httpClient.getCookieStore();
		cookieStore.clear();
		for (int i = 0; i < cookies.size(); i++)
		{
			BasicClientCookie cookie = (BasicClientCookie)cookies.get(i);
			BasicClientCookie copy = new BasicClientCookie(cookie.getName(), cookie.getValue());
			copy.setDomain(cookie.getDomain());
			cookieStore.addCookie(copy);
		}
		
		httpClient.setCookieStore(cookieStore);
	}
	
	/**
	 * cookiesFromWeb is the client's whole store, so it also holds the cookies applyCookies put
	 * there, not just those set by this response. When the store is empty, the method returns
	 * early, and neither the file nor the cookie list changes.
	 */
	private void saveCookies(DefaultHttpClient httpClient, String cookieExtraInfo)
	{
		logger.writeDebugLog("Cookies:");
		org.apache.http.client.CookieStore cookieStore = httpClient.getCookieStore();
		List cookiesFromWeb = cookieStore.getCookies();
		if (cookiesFromWeb.isEmpty())
			return;
		
		cookiesToSave.clear();
		for (int i = 0; i < cookiesFromWeb.size(); i++)
		{
			org.apache.http.cookie.Cookie cookie = (org.apache.http.cookie.Cookie)cookiesFromWeb.get(i);
			BasicClientCookie copy = new BasicClientCookie(cookie.getName(), cookie.getValue());
			copy.setDomain(cookie.getDomain());
			copy.setExpiryDate(cookie.getExpiryDate());
			
			if (copy.getValue() != null)
				logger.writeDebugLog(copy.getName() + ":" + copy.getValue());
			
			cookiesToSave.add(copy);
		}
		
		// keep stored cookies the server did not send again
		for (int i = 0; i < cookies.size(); i++)
		{
			boolean bRemove = false;
			for (int j = 0; j < cookiesFromWeb.size(); j++)
			{				
				BasicClientCookie cookie = (BasicClientCookie)cookies.get(i);
				String s = cookie.getName();
				// The match is on name only and ignores case and domain. With stored a=1 and b=2
				// and a store holding B=3, cookiesToSave ends as B=3 then a=1.
				if (0 == s.compareToIgnoreCase(((org.apache.http.cookie.Cookie)cookiesFromWeb.get(j)).getName()))
				{
					bRemove = true;
					break;
				}
			}
			
			if (!bRemove && ((BasicClientCookie)cookies.get(i)).getValue() != null)
				cookiesToSave.add(cookies.get(i));
		}
		
		writeCookieToFile(cookieExtraInfo);
	}
	
	protected final String getCookieFilename(String cookieExtraInfo)
    {
        String cookieFilename = Utils.concatString("ixrilixCookie.ce", cookieExtraInfo);
        return cookieFilename;
     }
	
	/**
	 * Clears cookies first and re-adds each cookie as it is written, so after a mid-write
	 * exception the list holds only the cookies written before the failure. The old file is
	 * deleted before MODE_PRIVATE output, so nothing is appended. Each cookie becomes three
	 * "\r\n"-terminated lines, name:, value: and domain:. Expiry is not written, and cookies with
	 * a null value are skipped in both the file and the list.
	 */
	protected final void writeCookieToFile(String cookieExtraInfo)
	{
		logger.writeLog("++ writeCookieToFile");

		FileOutputStream fout = null;
		OutputStreamWriter writer = null;
		
		cookies.clear();
		
		try
		{
			String cookieFilename = getCookieFilename(cookieExtraInfo);
			context.deleteFile(cookieFilename);
			
			fout = context.openFileOutput(cookieFilename, Context.MODE_PRIVATE);
			
			writer = new OutputStreamWriter(fout);
			for (int i = 0; i < cookiesToSave.size(); i++)
			{
				BasicClientCookie cookie = (BasicClientCookie)cookiesToSave.get(i);
				
				String strToWrite;
				if (cookie.getValue() == null)
				{
					continue;
				}

				cookies.add(cookie);
				
				strToWrite = Utils.concatString("name:", cookie.getName(), "\r\n");
				writer.write(strToWrite);
				writer.flush();
				
				strToWrite = Utils.concatString("value:", cookie.getValue(), "\r\n");
				writer.write(strToWrite);
				writer.flush();
				
				strToWrite = Utils.concatString("domain:", cookie.getDomain(), "\r\n");
				writer.write(strToWrite);
				writer.flush();
				
				logger.writeLog(Utils.concatString("name:" , cookie.getName()));
				logger.writeLog(Utils.concatString("value:", cookie.getValue()));
				logger.writeLog(Utils.concatString("domain:", cookie.getDomain()));				
			}
		}
		catch (Exception ex)
		{
			logger.writeLog(Utils.concatString("Exceptions in writeCookieToFile, err = ", ex.toString()));
		}
		finally
		{
			try
			{
				if (writer != null)
					writer.close();
				if (fout != null)
					fout.close();
			}
			catch (IOException ex)
			{
			}
		}

		logger.writeLog("-- writeCookieToFile");
	}
	
	/**
	 * Any failure, such as a missing file making openFileInput throw, is logged and leaves cookies
	 * empty.
	 */
	protected final void readCookieFromFile(String cookieExtraInfo)
	{
		logger.writeLog("++ readCookieFromFile");

		FileInputStream fin = null;
		InputStreamReader reader = null;
		
		cookies.clear();
		
		try
		{
			String cookieFilename = getCookieFilename(cookieExtraInfo);
			File file = context.getFileStreamPath(cookieFilename);
			// The buffer is sized from the file's byte length and filled by one read call, so any
			// unused tail stays as '\0' characters that the parser never matches.
			char[] buf = new char[(int)file.length()]; 
			fin = context.openFileInput(cookieFilename);
			reader = new InputStreamReader(fin);
			reader.read(buf);
			String s = new String(buf);
			
			String name, value, domain;
			
			// each cookie is stored as "name:", "value:" and "domain:" lines
			while(true)
			{
				int start, end;
				String sub;

				// The parse consumes the text field by field.
				// "name:a\r\nvalue:1\r\ndomain:x.com\r\n" yields name "a", value "1" and domain
				// "x.com", after which no "name:" remains. A record lacking its value or domain
				// label ends the loop and is dropped.
				start = s.indexOf("name:");
				if (-1 == start)
				{
					break;
				}
				
				start += 5;
				// The first line break in the remaining text ends the field, which relies on each
				// label starting the remaining text, as writeCookieToFile lays it out.
				end = s.indexOf("\r\n");				
				name = s.substring(start, end);
				sub = s.substring(end + 2);
				s = sub;
				
				start = s.indexOf("value:");
				if (-1 == start)
					break;
				
				start += 6;
				end = s.indexOf("\r\n");				
				value = s.substring(start, end);
				sub = s.substring(end + 2);
				s = sub;
				
				start = s.indexOf("domain:");
				if (-1 == start)
					break;
				
				start += 7;
				end = s.indexOf("\r\n");				
				domain = s.substring(start, end);
				sub = s.substring(end + 2);
				s = sub;

				BasicClientCookie cookie = new BasicClientCookie(name, value);
				cookie.setDomain(domain);
				cookies.add(cookie);
				
				logger.writeLog(Utils.concatString("name:", name));
				logger.writeLog(Utils.concatString("value:", value));
				logger.writeLog(Utils.concatString("domain:", domain));
			}
		}
		catch (Exception ex)
		{
			logger.writeLog(Utils.concatString("Exceptions in readCookieFromFile , err = ", ex.toString()));
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
				if (fin != null)
					fin.close();
			}
			catch (IOException ex)
			{
				logger.writeLog(Utils.concatString("Exceptions in readCookieFromFile release resource, err = ", ex.toString()));
			}
		}
		
		logger.writeLog("-- readCookieFromFile");
	}
	
	/**
	 * Non-200 responses and empty entities return null after the connection manager shuts down. On
	 * success, the client stays open behind the returned stream.
	 */
	public final InputStream requestGet(String url, String cookieExtraInfo) throws IOException
    {
		InputStream is = null;
		
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httpRequest = new HttpGet(url);
		
		httpRequest.setHeader("Connection", "close");
		
		// The flag is set even when reading fails, so the file is read at most once per engine,
		// and later updates come only through writeCookieToFile.
		if (!cookiesLoaded)
		{
			readCookieFromFile(cookieExtraInfo);
			cookiesLoaded = true;
		}
		
		// Needed on every call because each call creates a new DefaultHttpClient with its own
		// empty cookie store.
		applyCookies(httpclient);
        HttpResponse httpResponse = httpclient.execute(httpRequest);
        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null)
            {
	            is = httpEntity.getContent();
	            // Runs after execute, so the client's store already holds any cookies set by this
	            // response.
	            saveCookies(httpclient, cookieExtraInfo);
            }
        }
        // without a stream to hand on, the connection is released here
        if (is == null)
            httpclient.getConnectionManager().shutdown();
        
        return is;
    }
	
	/**
	 * Same flow as the cookie-aware overload, but it neither reads, sends nor saves cookies.
	 */
	public final InputStream requestGet(String url) throws IOException
    {
		InputStream is = null;
		
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httpRequest = new HttpGet(url);
		
		httpRequest.setHeader("Connection", "close");
		
        HttpResponse httpResponse = httpclient.execute(httpRequest);
        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null)
            {
	            is = httpEntity.getContent();
            }
        }
        if (is == null)
            httpclient.getConnectionManager().shutdown();
        
        return is;
    }
	
	/**
	 * Accepts null; an IOException on close is only written to the Android log.
	 */
	public final void closeStream(InputStream is)
	{
		try
		{
			if (is != null) 
				is.close();
		}
		catch (IOException ex)
		{
			Log.e("IxriLixError", Utils.concatString("closeStream:", ex.toString()));
		}
	}
}
