/*
 * Defines and creates the local SQLite table that keeps received notification messages and their
 * show counts. The column constants are shared with the receiver, which uses them to build the
 * ContentValues it inserts and updates. _pk is an autoincrement local key, while _id holds the
 * server identifier with no uniqueness constraint. When the version changes, the table is dropped
 * and rebuilt.
 */
package syribex.pir.morgheshgh.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificationMessageSQLiteHelper  extends SQLiteOpenHelper {

	public static final String TABLE_NOTIFICAION = "notificaiton_messages";
	public static final String COLUMN_PK = "_pk";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "title";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_SHOWCOUNT = "showcount_";
	public static final String COLUMN_TOTAL_SHOWCOUNT = "totalshowcount_";
	public static final String COLUMN_EXPIRATION_DATE = "expire";

	private static final String DATABASE_NAME = "notifications";
    private static final int DATABASE_VERSION = 1;
    private Context mycontext;
    private String DB_PATH = "data/data/syribex.pir.morgheshgh/databases/";

    public NotificationMessageSQLiteHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
      + TABLE_NOTIFICAION + "( " + COLUMN_PK
      + " integer primary key autoincrement, " + COLUMN_ID
      + " text not null, " + COLUMN_NAME + " text not null , " 
      + COLUMN_CONTENT
      + " text not null, " + COLUMN_URI + " text, " + COLUMN_SHOWCOUNT + " integer, " + COLUMN_TOTAL_SHOWCOUNT + " integer, " + COLUMN_EXPIRATION_DATE + " text" + " );";

    
    @Override
    	public void onCreate(SQLiteDatabase database) {
    		database.execSQL(DATABASE_CREATE);
    }

    @Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    		Log.w(NotificationMessageSQLiteHelper.class.getName(),
    	        "Upgrading database from version " + oldVersion + " to "
    	            + newVersion + ", which will destroy all old data");
    	    // Dropping the table resets every stored show count, so messages the server still
    	    // lists can be shown again from the start.
    	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICAION);
    	    onCreate(db);

    }
}
