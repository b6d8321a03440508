/*
 * Reads and writes two boolean settings kept as "1" or "0" text in the settings content provider.
 * Row 1 holds the premium flag and row 2 the donation flag; each row is reached by appending its
 * number to the provider's content URI. Any stored value other than "1" reads as false.
 */
package syribex.pir.morgheshgh.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import syribex.pir.morgheshgh.storage.SettingsContentProvider;

public class AppPrefUtil {
	public static final String PREF_NAME_IS_PREMIUM = "isPremium";
	public static final String PREF_NAME_TODAY_LOVE_USAGE = "todayLoveUsage";
	public static final String PREF_NAME_CAL_USAGE = "calUsage";
	private static final String[] projection = { "_id", "setting_name", "setting_value" };

	
	private Context context;
	public AppPrefUtil(Context ctx){
		 context = ctx;
	}
	public boolean isPremium(){
		// Row 1 of the settings provider holds the premium flag.
		Uri uri = Uri.parse(SettingsContentProvider.CONTENT_URI + "/" + 1);
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		boolean returnVal =false;
		// A null cursor leaves the default of false.
		if( cursor != null) { 
			cursor.moveToFirst(); 

			// Only the exact text "1" counts as true.
			returnVal = cursor.getString(cursor.getColumnIndexOrThrow("setting_value")).equals("1");
			
		}

		return returnVal;
	}	
	
	
	public boolean showDonation(){
		// Row 2 holds the donation flag and is read the same way as row 1.
		Uri uri = Uri.parse(SettingsContentProvider.CONTENT_URI + "/" + 2);
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		boolean returnVal =false;
		if( cursor != null) { 
			cursor.moveToFirst(); 

			returnVal = cursor.getString(cursor.getColumnIndexOrThrow("setting_value")).equals("1");
			cursor.close();
		}

		return returnVal;
	}	
	
	public void setPremium(boolean value){
		ContentValues values = new ContentValues();
		// Writes "1" or "0" so that later reads match the equals("1") test.
		values.put("setting_value", value?"1":"0");
		Uri uri = Uri.parse(SettingsContentProvider.CONTENT_URI + "/" + 1);
		context.getContentResolver().update(uri, values, null, null);

	}
	
	public void setShowDonation(boolean value){
		ContentValues values = new ContentValues();
		values.put("setting_value", value?"1":"0");
		Uri uri = Uri.parse(SettingsContentProvider.CONTENT_URI + "/" + 2);
		context.getContentResolver().update(uri, values, null, null);

	}
}
