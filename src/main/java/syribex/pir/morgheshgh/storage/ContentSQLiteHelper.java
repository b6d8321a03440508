/*
 * Creates the app's shared SQLite database the first time it is opened. It builds three tables,
 * then inserts the seed rows from the CATEGORIES, MESSAGES and SETTINGS arrays with bound
 * parameters. The category, message and settings providers all reach it through
 * TableContentProvider's default helper.
 */
package syribex.pir.morgheshgh.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the categories, their messages and the settings rows, with the messages the app ships.
 */
public class ContentSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_CATEGORIES = "categories";
	public static final String TABLE_MESSAGES = "messages";
	public static final String TABLE_SETTINGS = "settings";

	private static final String DATABASE_NAME = "messages";
	private static final int DATABASE_VERSION = 1;

	/** Rows of categories: _id, title. Category 10 holds messages that read left to right. */
	private static final Object[][] CATEGORIES = {
		{1, "عاشقانه"},
		{2, "دوستی"},
		{10, "English"},
	};

	/** Rows of messages: message, category. */
	private static final Object[][] MESSAGES = {
		{"تو تنها دلیل لبخند منی", 1},
		{"هر روز بیشتر از دیروز دوستت دارم", 1},
		{"دلم برای صدایت تنگ شده", 1},
		{"با تو هر روز بهار است", 1},
		{"بی تو این خانه سوت و کور است", 1},
		{"قلبم فقط برای تو می‌تپد", 1},
		{"دوست خوب گنج بی‌پایان است", 2},
		{"دوستی ما همیشگی است", 2},
		{"You are my sunshine", 10},
		{"Every day with you is a gift", 10},
	};

	/** Rows of settings: _id, setting_name, setting_value. AppPrefUtil reads rows 1 and 2. */
	private static final Object[][] SETTINGS = {
		{1, "isPremium", "0"},
		{2, "showDonation", "0"},
	};

	public ContentSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Category ids are given explicitly, so the gap before 10 is kept and row URIs use these
		// exact values.
		database.execSQL("create table " + TABLE_CATEGORIES + "( _id integer primary key, title text not null );");
		// Message ids come from autoincrement in seed order, so the first message gets 1 and
		// "Every day with you is a gift" gets 10. The fav and del columns start at 0 for every
		// message.
		database.execSQL("create table " + TABLE_MESSAGES + "( _id integer primary key autoincrement, message text not null, "
				+ "category integer not null, fav integer not null default 0, del integer not null default 0 );");
		database.execSQL("create table " + TABLE_SETTINGS + "( _id integer primary key, setting_name text not null, setting_value text );");
		// onCreate runs only when the database file is first created, so the seed rows are
		// inserted once. execSQL binds each array's values to the ?s in column order, so each row
		// must list its values in the order of the insert's column list.
		for (Object[] row : CATEGORIES) {
			database.execSQL("insert into " + TABLE_CATEGORIES + " (_id, title) values (?, ?)", row);
		}
		for (Object[] row : MESSAGES) {
			database.execSQL("insert into " + TABLE_MESSAGES + " (message, category) values (?, ?)", row);
		}
		for (Object[] row : SETTINGS) {
			database.execSQL("insert into " + TABLE_SETTINGS + " (_id, setting_name, setting_value) values (?, ?, ?)", row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
