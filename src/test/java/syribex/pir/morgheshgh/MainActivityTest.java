/*
 * Starts the launcher activity named in the manifest and checks that its list shows the three
 * seeded categories in id order. It then taps the third category and checks the intent that starts
 * MessagesActivity. Last, it checks the daily alarm that was scheduled during creation.
 */
package syribex.pir.morgheshgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syribex.pir.morgheshgh.receiver.AlarmManagerBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the manifest's launcher activity as a phone would, and prints the rows it shows. */
    @Test
    @SuppressWarnings("unchecked")
    public void launcherListsCategoriesAndOpensOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up by name, so the test follows whatever activity the manifest marks
        // as the launcher.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The first child of the content frame is the view that was passed to setContentView.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, and all three rows fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        System.out.println("Screen " + launcher.getSimpleName() + " shows: " + rows);
        assertEquals(Arrays.asList("عاشقانه", "دوستی", "English"), rows);

        // Position 2 has adapter id 10, the English category's _id, which becomes the "10" extra.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10", started.getStringExtra("categoryID"));

        // The next scheduled alarm is the one MainActivity set: it repeats daily, and its
        // PendingIntent is a broadcast aimed at AlarmManagerBroadcastReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
