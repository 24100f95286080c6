/*
 * Abstract content provider base holding a Boolean that each thread sees separately.
 */
package com.sys.majlisunnoor;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
	
	private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
