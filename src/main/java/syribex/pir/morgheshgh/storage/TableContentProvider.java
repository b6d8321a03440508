/*
 * Implements query, insert and update once for any single table, given the table's URI, name and
 * key column. Subclasses only pass those three values to the constructor and may override
 * createHelper. Each call turns a row URI into a key selection and runs it on the helper's
 * database. Inserts and updates then notify observers of the URI they were given.
 */
package syribex.pir.morgheshgh.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves one table at its CONTENT_URI. A URI with one more segment, CONTENT_URI/<key>, stands
 * for the row whose key column holds that value.
 */
abstract class TableContentProvider extends ContentProvider {
	private final Uri contentUri;
	private final String table;
	private final String key;
	/**
	 * Set in onCreate, which the system calls before any query, insert or update reaches this
	 * provider.
	 */
	private SQLiteOpenHelper helper;

	TableContentProvider(Uri contentUri, String table, String key) {
		this.contentUri = contentUri;
		this.table = table;
		this.key = key;
	}

	/**
	 * This is a hook for subclasses that use another database; it is called once, from onCreate.
	 */
	SQLiteOpenHelper createHelper() {
		return new ContentSQLiteHelper(getContext());
	}

	@Override
	public boolean onCreate() {
		helper = createHelper();
		return true;
	}

	/** The selection for a row URI, or the given one for CONTENT_URI. */
	private String selection(Uri uri, String selection) {
		// Any URI other than contentUri counts as a row URI, and the caller's selection is then
		// dropped. For example, CONTENT_URI/10 on messages gives "_id = ?" with {"10"}.
		return uri.equals(contentUri) ? selection : key + " = ?";
	}

	private String[] selectionArgs(Uri uri, String[] selectionArgs) {
		return uri.equals(contentUri) ? selectionArgs : new String[]{uri.getLastPathSegment()};
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The sort order ends the SQL, so a LIMIT written into it is applied.
		Cursor cursor = helper.getReadableDatabase().query(table, projection,
				selection(uri, selection), selectionArgs(uri, selectionArgs), null, null, sortOrder);
		// Because the cursor watches the table URI, a change notified on a row URI under it also
		// reaches this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The URI is not checked. A failed insert returns -1, so the returned URI then ends in
		// /-1.
		long id = helper.getWritableDatabase().insert(table, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(contentUri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table, values,
				selection(uri, selection), selectionArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
