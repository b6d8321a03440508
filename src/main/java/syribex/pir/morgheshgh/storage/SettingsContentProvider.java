package syribex.pir.morgheshgh.storage;

import android.net.Uri;

/**
 * Serves the settings rows at CONTENT_URI through TableContentProvider, keyed by _id, so the
 * seeded settings are rows /1 and /2.
 */
public class SettingsContentProvider extends TableContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://syribex.pir.morgheshgh.settings/settings");

	public SettingsContentProvider() {
		super(CONTENT_URI, ContentSQLiteHelper.TABLE_SETTINGS, "_id");
	}
}
