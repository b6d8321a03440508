package syribex.pir.morgheshgh.storage;

import android.net.Uri;

/**
 * Serves the messages table at CONTENT_URI through TableContentProvider, with row URIs keyed by
 * the autoincrement _id.
 */
public class MessageContentProvider extends TableContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://syribex.pir.morgheshgh.messages/messages");

	public MessageContentProvider() {
		super(CONTENT_URI, ContentSQLiteHelper.TABLE_MESSAGES, "_id");
	}
}
