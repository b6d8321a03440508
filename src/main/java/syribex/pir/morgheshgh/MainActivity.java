/*
 * Shows every category in a plain list read from CategoryContentProvider. A tap starts
 * MessagesActivity with the tapped row's _id as the "categoryID" string extra. Each creation also
 * schedules a daily inexact wakeup alarm that broadcasts to AlarmManagerBroadcastReceiver.
 */
package syribex.pir.morgheshgh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import syribex.pir.morgheshgh.receiver.AlarmManagerBroadcastReceiver;
import syribex.pir.morgheshgh.storage.CategoryContentProvider;

/**
 * The start: lists the categories; a tap opens that category's messages.
 */
public class MainActivity extends SherlockFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);

        // Sorting by "_id ASC" keeps the seeded order 1, 2, 10. The "_id" column is also what the
        // cursor adapter uses for row ids.
        Cursor cursor = getContentResolver().query(CategoryContentProvider.CONTENT_URI,
                new String[]{"_id", "title"}, null, null, "_id ASC");
        // Flags 0 means the adapter neither requeries on its own nor registers a content observer
        // on the cursor.
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{"title"}, new int[]{android.R.id.text1}, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, MessagesActivity.class);
                // The id is the cursor's _id, not the position, so the English row at position 2
                // passes "10".
                intent.putExtra("categoryID", String.valueOf(id));
                startActivity(intent);
            }
        });

        // The receiver fetches the server's notifications about once a day.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The same target, request code 0 and no flags give an equal PendingIntent on every
        // launch, so the alarm is replaced rather than stacked.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmManagerBroadcastReceiver.class), 0);
        // The first delivery is due at once, and later ones come about every 24 hours, batched by
        // the system.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
