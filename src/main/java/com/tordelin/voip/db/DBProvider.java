/*
 * Stores SIP accounts in one SQLite table and serves them through a content provider. A UriMatcher
 * routes each URI to one of three views: the whole table, one row by id, or a status view that
 * reads the same table with a fixed column set. Every query registers its cursor on the account
 * URI, and each successful insert, update or delete notifies that URI, so open cursors are told to
 * requery after a write. Update and delete share one path that differs only in whether values are
 * given.
 */
package com.tordelin.voip.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.tordelin.voip.api.SipProfile;

/**
 * The SIP accounts, in SQLite: content://com.tordelin.voip.db/accounts, .../accounts/&lt;id&gt; and
 * .../accounts_status (one status row per account).
 */
public class DBProvider extends ContentProvider {

	/**
	 * All three URI kinds read and write this single table; the status view is a column subset of
	 * it, not a table of its own.
	 */
	private static final String TABLE = "accounts";

	/**
	 * Every stored column of an account, as SipProfile.getProfileFromDbId reads them.
	 */
	public static final String[] ACCOUNT_FULL_PROJECTION = { "id", "display_name", "acc_id",
			"reg_uri", "proxy", "realm", "username", "scheme", "datatype", "data", "transport" };

	/**
	 * The columns SipProfileState reads.
	 */
	private static final String[] STATUS_PROJECTION = { "id", "active", "acc_id", "reg_uri" };

	/**
	 * Codes returned by MATCHER.match and checked in getType, query and change; an unknown URI
	 * gives UriMatcher.NO_MATCH, which none of them equals.
	 */
	private static final int ACCOUNTS = 1;
	private static final int ACCOUNTS_ID = 2;
	private static final int ACCOUNTS_STATUS = 3;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(SipProfile.AUTHORITY, "accounts", ACCOUNTS);
		// The wildcard takes any single segment, not only digits, so accounts/abc also matches and
		// then simply selects no row through id=?.
		MATCHER.addURI(SipProfile.AUTHORITY, "accounts/*", ACCOUNTS_ID);
		MATCHER.addURI(SipProfile.AUTHORITY, "accounts_status", ACCOUNTS_STATUS);
	}

	private SQLiteOpenHelper helper;

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, "voip.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A row inserted without an active value gets 0, which SipProfileState reads as
			// inactive; id is filled by AUTOINCREMENT and is what insert returns.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " active INTEGER NOT NULL DEFAULT 0, display_name TEXT, acc_id TEXT,"
					+ " reg_uri TEXT, proxy TEXT, realm TEXT, username TEXT, scheme TEXT,"
					+ " datatype INTEGER, data TEXT, transport INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened by the first getReadableDatabase or
		// getWritableDatabase call.
		helper = new DBHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The list and status URIs both describe many rows and the id URI a single row; an unknown
		// URI gives null here instead of an exception.
		switch (MATCHER.match(uri)) {
		case ACCOUNTS:
		case ACCOUNTS_STATUS:
			return "vnd.android.cursor.dir/vnd.tordelin.account";
		case ACCOUNTS_ID:
			return "vnd.android.cursor.item/vnd.tordelin.account";
		default:
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int match = MATCHER.match(uri);
		// The status URI discards the caller's projection and always returns the four status
		// columns; selection and sort order still pass through.
		if (match == ACCOUNTS_STATUS) {
			projection = STATUS_PROJECTION;
		} else if (match == ACCOUNTS_ID) {
			// The id from the path is ANDed with any caller selection and bound as an argument:
			// accounts/7 with selection active=1 becomes (active=1) AND (id=?), with the caller's
			// args followed by 7.
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != ACCOUNTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Cursors from every URI watch the account URI, which each write notifies, so a status
		// cursor also refreshes after an account update.
		c.setNotificationUri(getContext().getContentResolver(), SipProfile.ACCOUNT_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != ACCOUNTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure; the provider then returns null and sends no
		// notification.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(SipProfile.ACCOUNT_URI, null);
		return ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return change(uri, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return change(uri, null, selection, selectionArgs);
	}

	/**
	 * Updates (values != null) or deletes the rows of accounts or accounts/&lt;id&gt;.
	 */
	private int change(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		// accounts_status reaches the exception here, so status rows can be read but not updated
		// or deleted through it.
		if (match == ACCOUNTS_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != ACCOUNTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = values == null ? db.delete(TABLE, selection, selectionArgs)
				: db.update(TABLE, values, selection, selectionArgs);
		// Nothing is notified when no row matched, so observers are not asked to requery for a
		// no-op.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(SipProfile.ACCOUNT_URI, null);
		}
		return count;
	}
}
