/*
 * Maps the last path segment of each content URI onto a table of one SQLite database and passes
 * query, insert, update and delete straight to SQLiteDatabase with the caller's selection. Only
 * the six listed tables are accepted; any other path throws before the database is opened. The
 * helper is built in onCreate and opens the database on the first readable or writable request.
 */
package com.selrelin.moaicitysdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's local store: one SQLite table per path, content://&lt;package name&gt;.moaicity/&lt;table&gt;.
 * Each game registers a subclass of it in its manifest under that authority. An insert replaces
 * the row with the same key.
 */
public class MoaiCityDataProvider extends ContentProvider {
	static final String TABLE_USER = "user";
	static final String TABLE_USER_POINT = "user_point";
	static final String TABLE_USER_ITEM = "user_item";
	static final String TABLE_USER_BUY = "user_buy";
	static final String TABLE_USER_ACHIEVEMENT = "user_achievement";
	static final String TABLE_USER_GAME_PROP = "user_game_prop";
	/**
	 * The whitelist for getTable. A database that already exists never runs onCreate again, so a
	 * table added here and to CREATE_TABLES appears only in new databases unless onUpgrade creates
	 * it.
	 */
	private static final List<String> TABLES = Arrays.asList(TABLE_USER, TABLE_USER_POINT,
			TABLE_USER_ITEM, TABLE_USER_BUY, TABLE_USER_ACHIEVEMENT, TABLE_USER_GAME_PROP);

	private static final String DB_NAME = "moaicity.db";
	private static final int DB_VERSION = 1;
	/**
	 * Run in order by the helper's onCreate, only when the database file does not exist yet.
	 */
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE user (_id INTEGER PRIMARY KEY, userKey TEXT, nickname TEXT, email TEXT, authToken TEXT,"
				+ " facebookId TEXT, facebookFirstName TEXT, facebookLastName TEXT, facebookAccessToken TEXT,"
				+ " clientBuildTime INTEGER)",
		"CREATE TABLE user_point (_id INTEGER PRIMARY KEY, point INTEGER)",
		"CREATE TABLE user_item (productCode TEXT PRIMARY KEY, count INTEGER)",
		// Purchases made locally and not yet uploaded by a sync.
		"CREATE TABLE user_buy (_id INTEGER PRIMARY KEY AUTOINCREMENT, productCode TEXT, point INTEGER)",
		"CREATE TABLE user_achievement (achievementCode TEXT PRIMARY KEY, count INTEGER, isReach INTEGER)",
		"CREATE TABLE user_game_prop (propName TEXT PRIMARY KEY, propValue TEXT)"
	};

	private SQLiteOpenHelper mDbHelper = null;

	public static Uri getUri(Context context, String table) {
		return Uri.parse("content://" + context.getPackageName() + ".moaicity/" + table);
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : CREATE_TABLES) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Only version 1 exists.
			}
		};
		// No database is opened here; the file is created by the first query or write.
		return true;
	}

	@Override
	public void shutdown() {
		mDbHelper.close();
	}

	private static String getTable(Uri uri) {
		final String table = uri.getLastPathSegment();
		if (!TABLES.contains(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// groupBy and having are always null, so callers can only filter and sort.
		return mDbHelper.getReadableDatabase().query(getTable(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.moaicity." + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final long id = mDbHelper.getWritableDatabase().insertWithOnConflict(getTable(uri), null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row of the table.
		return mDbHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDbHelper.getWritableDatabase().update(getTable(uri), values, selection,
				selectionArgs);
	}
}
