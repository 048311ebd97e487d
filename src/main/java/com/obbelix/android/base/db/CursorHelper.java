/*
 * Static readers that fetch a column by name from the cursor's current row. Each looks up the
 * index with getColumnIndex and returns the supplied default, or null for blobs, when that yields
 * -1 because the cursor has no such column. The cursor must already be positioned on a row.
 */
package com.obbelix.android.base.db;

import android.database.Cursor;

public class CursorHelper {
	public static int getInt(Cursor cursor, String key, int defaultValue){
		int result = defaultValue;
		int index = cursor.getColumnIndex(key);
		if(index != -1){
			// A present column holding NULL is read by the cursor's own rules and is not replaced
			// by the default.
			result = cursor.getInt(index);
		}
		return result;
	}
	public static long getLong(Cursor cursor, String key, long defaultValue){
		long result = defaultValue;
		int index = cursor.getColumnIndex(key);
		if(index != -1){
			result = cursor.getLong(index);
		}
		return result;
	}
	public static float getFloat(Cursor cursor, String key, float defaultValue){
		float result = defaultValue;
		int index = cursor.getColumnIndex(key);
		if(index != -1){
			result = cursor.getFloat(index);
		}
		return result;
	}
	public static double getDouble(Cursor cursor, String key, double defaultValue){
		double result = defaultValue;
		int index = cursor.getColumnIndex(key);
		if(index != -1){
			result = cursor.getDouble(index);
		}
		return result;
	}
	public static String getString(Cursor cursor, String key, String defaultValue){
		String result = defaultValue;
		int index = cursor.getColumnIndex(key);
		if(index != -1){
			result = cursor.getString(index);
		}
		return result;
	}
	public static byte[] getBytes(Cursor cursor, String key){
		byte[] result = null;
		int index = cursor.getColumnIndex(key);
		if(index != -1){
			result = cursor.getBlob(index);
		}
		return result;
	}
}
