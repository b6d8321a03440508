package syribex.pir.morgheshgh.storage;

import android.net.Uri;

/**
 * Serves the categories table at CONTENT_URI through TableContentProvider, with row URIs such as
 * CONTENT_URI/10 keyed by _id.
 */
public class CategoryContentProvider extends TableContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://syribex.pir.morgheshgh.categories/categories");

	public CategoryContentProvider() {
		super(CONTENT_URI, ContentSQLiteHelper.TABLE_CATEGORIES, "_id");
	}
}
