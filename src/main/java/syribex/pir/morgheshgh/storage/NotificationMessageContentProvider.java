/*
 * Exposes the notifications table through TableContentProvider, using COLUMN_PK as the row key.
 * The table is kept by NotificationMessageSQLiteHelper rather than by ContentSQLiteHelper.
 */
package syribex.pir.morgheshgh.storage;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Serves the notification rows; a row URI, CONTENT_URI/<_pk>, is keyed by _pk. */
public class NotificationMessageContentProvider extends TableContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://syribex.pir.morgheshgh.notifications/notifications");

	/**
	 * Lists the full set of columns, row key first, for callers that read whole notification rows.
	 */
	public static String[] projections = {
		NotificationMessageSQLiteHelper.COLUMN_PK,
		NotificationMessageSQLiteHelper.COLUMN_ID,
		NotificationMessageSQLiteHelper.COLUMN_NAME,
		NotificationMessageSQLiteHelper.COLUMN_CONTENT,
		NotificationMessageSQLiteHelper.COLUMN_URI,
		NotificationMessageSQLiteHelper.COLUMN_SHOWCOUNT,
		NotificationMessageSQLiteHelper.COLUMN_TOTAL_SHOWCOUNT,
		NotificationMessageSQLiteHelper.COLUMN_EXPIRATION_DATE};

	public NotificationMessageContentProvider() {
		super(CONTENT_URI, NotificationMessageSQLiteHelper.TABLE_NOTIFICAION, NotificationMessageSQLiteHelper.COLUMN_PK);
	}

	@Override
	SQLiteOpenHelper createHelper() {
		return new NotificationMessageSQLiteHelper(getContext());
	}
}
