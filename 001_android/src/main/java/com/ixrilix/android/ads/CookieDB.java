/*
 * Thin wrapper over the "adcookie" SQLite table, opened through CookieDbHelper with separate write
 * and read handles. Call openWrite before insertData, IsLocked or deleteAll, and openRead before
 * readAll, because those methods use the handles without checking them. Each close method likewise
 * expects its matching open to have run first.
 */
package com.ixrilix.android.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CookieDB
{
	private Context context;
	private CookieDbHelper helper;
	private SQLiteDatabase writeDatabase;
	private SQLiteDatabase readDatabase;
	
	public static final String KEY_ID = "_id";
	public static final String KEY_DOMAIN = "domain";
	public static final String KEY_NAME = "name";
	public static final String KEY_VALUE = "value";
	
	public CookieDB(Context context)
	{
		this.context = null;
		this.helper = null;
		this.writeDatabase = null;
		this.readDatabase = null;
		
		this.context = context;
		this.helper = new CookieDbHelper(this.context);
	}
	
	public void openWrite()
	{
		this.writeDatabase = this.helper.getWritableDatabase();
	}
	
	public void openRead()
	{
		this.readDatabase = this.helper.getReadableDatabase();
	}
	
	public void closeWrite()
	{
		this.writeDatabase.close();
	}
	
	public void closeRead()
	{
		this.readDatabase.close();
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails; the row's _id comes from the database.
	 * KEY_ID is passed as the null-column hack, so even a row with all-null values could be
	 * inserted.
	 */
	public long insertData(int id, String name, String value, String domain)
	{
		long ret = -1;
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name);
		cv.put(KEY_VALUE, value);
		cv.put(KEY_DOMAIN, domain);
		ret = writeDatabase.insert("adcookie", KEY_ID, cv);
		return ret;
	}
	
	/**
	 * Reports true when the write handle is locked, whether by this thread or by any other.
	 */
	public boolean IsLocked()
	{
		boolean ret = false;
		if (this.writeDatabase.isDbLockedByCurrentThread())
			ret = true;
		else if (this.writeDatabase.isDbLockedByOtherThreads())
			ret = true;
		return ret;
	}
	
	public void deleteAll()
	{
		writeDatabase.execSQL("DELETE FROM adcookie");
	}
	
	public Cursor readAll()
	{
		return readDatabase.rawQuery("SELECT * FROM adcookie", null);
	}
}
