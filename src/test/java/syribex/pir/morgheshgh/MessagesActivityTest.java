/*
 * Robolectric tests of MessagesActivity over the seeded database. They cover opening a category,
 * the menu filters for favourites, archive, all and lucky, and the share, copy, favourite, archive
 * and undo buttons on a row. They also cover the ad strip, interstitial and rate button for free,
 * offline and premium users, and the upgrade, Up and back navigation. Helpers write fav and del
 * straight through MessageContentProvider row URIs. They wait for the list's loading indicator to
 * hide before reading rows.
 */
package syribex.pir.morgheshgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syribex.pir.morgheshgh.TestLooper.idleUntil;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dravevik.AdViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import syribex.pir.morgheshgh.storage.MessageContentProvider;
import syribex.pir.morgheshgh.util.AppPrefUtil;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens a category and returns only after its first load has finished.
     */
    private MessagesActivity open(String categoryID) {
        Intent intent = new Intent(context, MessagesActivity.class).putExtra("categoryID", categoryID);
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        waitLoaded(activity);
        return activity;
    }

    private static void waitLoaded(MessagesActivity activity) {
        // loadingList turning GONE is the signal that the cursor has reached the list.
        idleUntil(() -> activity.findViewById(R.id.loadingList).getVisibility() == View.GONE);
    }

    /**
     * Each menu choice reloads the list, so the helper waits for loading to finish again.
     */
    private void select(MessagesActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        waitLoaded(activity);
    }

    /**
     * Reads rows from the adapter's cursor rather than from views, so rows off screen count too;
     * each row is given as "message|category".
     */
    private static List<String> rows(MessagesActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            rows.add(row.getString(row.getColumnIndexOrThrow("message")) + "|" + row.getInt(row.getColumnIndexOrThrow("category")));
        }
        return rows;
    }

    private static String title(MessagesActivity activity) {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    /**
     * A row URI makes TableContentProvider select "_id = ?", so only that one message changes.
     */
    private void set(int messageId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        context.getContentResolver().update(Uri.parse(MessageContentProvider.CONTENT_URI + "/" + messageId), values, null, null);
    }

    private int get(int messageId, String column) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(MessageContentProvider.CONTENT_URI + "/" + messageId), new String[]{column}, null, null, null);
        // The result of moveToFirst is not checked, so an unknown id makes getInt throw.
        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    private static boolean upgradeItemVisible(MessagesActivity activity) {
        // Builds a fresh menu on each call, so the result reflects the premium flag at that
        // moment.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.menuUpgrade).isVisible();
    }

    /** Records the intent that Up and back navigate to; robolectric.properties names it. */
    @Implements(Activity.class)
    public static class ShadowNavigateUp extends ShadowActivity {
        /**
         * The field is static, so a test that reads it twice clears it in between.
         */
        static Intent upIntent;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            upIntent = intent;
            // Returning true reports the navigation as done without launching anything.
            return true;
        }
    }

    private View rowView(MessagesActivity activity, int buttonId) {
        // Idling lets the list lay out its rows, so child 0 is the first row on screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.list)).getChildAt(0).findViewById(buttonId);
    }

    @Test
    public void openingCategoryShowsItsTitleAndUnarchivedMessages() {
        set(10, "del", 1);
        MessagesActivity activity = open("10");
        assertEquals("English", title(activity));
        assertEquals(1, rows(activity).size());
        assertEquals("You are my sunshine|10", rows(activity).get(0));
        TextView content = (TextView) rowView(activity, R.id.content);
        // Category 10 holds left-to-right text, so its rows align left.
        assertEquals(Gravity.LEFT, content.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        set(2, "fav", 1);
        select(activity, R.id.menuMessageFav);
        // The favourites list reuses the same row view, so alignment must be set on every bind.
        // RIGHT here shows that the left alignment from category 10 did not carry over.
        assertEquals(content, rowView(activity, R.id.content));
        assertEquals(Gravity.RIGHT, content.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void menuFiltersFavouritesArchiveAllAndLucky() {
        set(2, "fav", 1);
        set(7, "del", 1);
        MessagesActivity activity = open("1");
        assertEquals(6, rows(activity).size());

        select(activity, R.id.menuMessageFav);
        assertEquals(context.getString(R.string.messages_favorite), title(activity));
        assertEquals(1, rows(activity).size());
        // Favourites span all categories, and only message 2 is marked.
        assertEquals("هر روز بیشتر از دیروز دوستت دارم|1", rows(activity).get(0));

        select(activity, R.id.menuMessageDel);
        assertEquals(context.getString(R.string.messages_delete), title(activity));
        // The archive also spans categories, which is why message 7 from category 2 appears here.
        assertEquals("دوست خوب گنج بی‌پایان است|2", rows(activity).get(0));

        select(activity, R.id.menuMessageAll);
        assertEquals("عاشقانه", title(activity));
        // All returns to the current category and restores its title.
        assertEquals(6, rows(activity).size());

        select(activity, R.id.menuLuck);
        // Lucky keeps 5 of the 6 rows, all from the current category. It also shows a toast of
        // lucky_messages followed by a space and the category title.
        assertEquals(5, rows(activity).size());
        for (String row : rows(activity)) {
            assertTrue(row.endsWith("|1"));
        }
        assertEquals(context.getString(R.string.lucky_messages) + " عاشقانه", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowButtonsShareCopyFavouriteArchiveAndUndo() {
        MessagesActivity activity = open("1");
        // This is seed message 1, the first row by _id.
        String first = "تو تنها دلیل لبخند منی";

        rowView(activity, R.id.shareBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps a send intent that carries the message text inside a chooser.
        assertEquals(first, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        rowView(activity, R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copy_to_clipboard_message), ShadowToast.getTextOfLatestToast());

        // Each favourite click writes fav to the database and swaps which of the ON and OFF
        // buttons is visible.
        rowView(activity, R.id.favBtnOFF).performClick();
        assertEquals(1, get(1, "fav"));
        assertEquals(View.VISIBLE, rowView(activity, R.id.favBtnON).getVisibility());
        assertEquals(View.GONE, rowView(activity, R.id.favBtnOFF).getVisibility());
        rowView(activity, R.id.favBtnON).performClick();
        assertEquals(0, get(1, "fav"));
        assertEquals(View.VISIBLE, rowView(activity, R.id.favBtnOFF).getVisibility());

        // Archiving sets del to 1, but the list drops the row only on a later reload, hence the
        // wait for 5 rows.
        rowView(activity, R.id.deleteBtn).performClick();
        assertEquals(1, get(1, "del"));
        idleUntil(() -> rows(activity).size() == 5);

        select(activity, R.id.menuMessageDel);
        // An archived row shows an undo button, which sets del back to 0 and empties the archive
        // view.
        assertEquals(View.VISIBLE, rowView(activity, R.id.undoBtn).getVisibility());
        rowView(activity, R.id.undoBtn).performClick();
        assertEquals(0, get(1, "del"));
        idleUntil(() -> rows(activity).isEmpty());
    }

    @Test
    public void freeUserOnlineSeesAdStripAndInterstitial() {
        MessagesActivity activity = open("1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rateBtn).getVisibility());
        assertEquals(AdViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(upgradeItemVisible(activity));
    }

    @Test
    public void freeUserOfflineSeesRateButton() {
        // With no active network, the strip gives way to the rate button, but the interstitial is
        // still started.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MessagesActivity activity = open("1");
        assertEquals(View.GONE, activity.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateBtn).getVisibility());
        assertEquals(AdViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumUserSeesNoAdsNorUpgrade() {
        new AppPrefUtil(context).setPremium(true);
        MessagesActivity activity = open("1");
        assertEquals(View.GONE, activity.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rateBtn).getVisibility());
        // No started activity means no interstitial is shown to premium users.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(upgradeItemVisible(activity));
    }

    @Test
    public void rateButtonTriesStoreThenWebThenToasts() {
        // Unresolved intents now throw, so which rate fallback runs depends on what is registered
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MessagesActivity activity = open("1");
        // Drains the interstitial started on open.
        shadowOf(activity).getNextStartedActivity();
        View rateBtn = activity.findViewById(R.id.rateBtn);

        // Neither the store intent nor the web intent resolves, so nothing starts and the install
        // toast is shown.
        rateBtn.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("لطفا نرم افزار بازار را نصب نمایید.", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/app/syribex.pir.morgheshgh/?l=fa"));
        // With only the web page resolvable, the button opens the web page.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        rateBtn.performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=syribex.pir.morgheshgh"));
        // Once the store app resolves as well, it is chosen over the web page.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        rateBtn.performClick();
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void upgradeCloseIconUpAndBackNavigate() {
        MessagesActivity activity = open("1");
        // Drains the interstitial, so the next started activity is the one under test.
        shadowOf(activity).getNextStartedActivity();
        // The ad strip's close icon and the upgrade menu item both open UpgradeActivity.
        activity.findViewById(R.id.closeAdBtn).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menuUpgrade);
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Up goes to MainActivity through navigateUpTo and finishes this screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), ShadowNavigateUp.upIntent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        MessagesActivity other = open("1");
        ShadowNavigateUp.upIntent = null;
        // Back takes the same path as Up.
        other.onBackPressed();
        assertEquals(MainActivity.class.getName(), ShadowNavigateUp.upIntent.getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
