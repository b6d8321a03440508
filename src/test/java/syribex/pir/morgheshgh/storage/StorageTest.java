/*
 * Checks the app's storage against its seeded data. It covers AppPrefUtil's premium and donation
 * flags, CategoryContentProvider lookups by an id in the URI, MessageContentProvider updates by
 * id, and a sort-order string that carries a LIMIT clause.
 */
package syribex.pir.morgheshgh.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syribex.pir.morgheshgh.util.AppPrefUtil;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void settingsFlagsRoundTrip() {
        AppPrefUtil settings = new AppPrefUtil(RuntimeEnvironment.getApplication());
        // Both flags start false in a fresh application.
        assertFalse(settings.isPremium());
        assertFalse(settings.showDonation());
        settings.setPremium(true);
        assertTrue(settings.isPremium());
        // Turning premium on leaves the donation flag alone, and the two are set independently
        // below.
        assertFalse(settings.showDonation());
        settings.setShowDonation(true);
        settings.setPremium(false);
        assertFalse(settings.isPremium());
        assertTrue(settings.showDonation());
    }

    @Test
    public void categoryRowById() {
        Cursor english = resolver.query(Uri.parse(CategoryContentProvider.CONTENT_URI + "/10"), null, null, null, null);
        assertTrue(english.moveToFirst());
        assertEquals("English", english.getString(english.getColumnIndexOrThrow("title")));
        // A non-numeric id such as null gives an empty cursor rather than an error.
        assertEquals(0, resolver.query(Uri.parse(CategoryContentProvider.CONTENT_URI + "/null"), null, null, null, null).getCount());
    }

    @Test
    public void messageUpdateByIdTouchesOnlyThatRow() {
        ContentValues values = new ContentValues();
        values.put("fav", 1);
        assertEquals(1, resolver.update(Uri.parse(MessageContentProvider.CONTENT_URI + "/3"), values, null, null));
        Cursor favourites = resolver.query(MessageContentProvider.CONTENT_URI, new String[]{"_id"}, "fav = ?", new String[]{"1"}, null);
        // Exactly one favourite afterwards means the seeded messages held none and the id in the
        // URI limited the update to row 3.
        assertEquals(1, favourites.getCount());
        favourites.moveToFirst();
        assertEquals(3, favourites.getInt(0));
    }

    @Test
    public void luckySortOrderGivesAtMostFiveRowsOfTheCategory() {
        Cursor all = resolver.query(MessageContentProvider.CONTENT_URI, new String[]{"category"}, "del = ?  AND category = ? ", new String[]{"0", "1"}, "_id ASC ");
        // Category 1 has more than five rows, so it is the LIMIT below that brings the count down
        // to five.
        assertTrue(all.getCount() > 5);
        // The sort order reaches the SQL as given, so RANDOM() LIMIT 5 both shuffles and caps the
        // rows.
        Cursor lucky = resolver.query(MessageContentProvider.CONTENT_URI, new String[]{"category"}, "del = ?  AND category = ? ", new String[]{"0", "1"}, " RANDOM() LIMIT 5 ");
        assertEquals(5, lucky.getCount());
        while (lucky.moveToNext()) {
            assertEquals(1, lucky.getInt(0));
        }
    }
}
