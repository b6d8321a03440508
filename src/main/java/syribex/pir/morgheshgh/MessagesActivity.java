/*
 * Shows the messages of one category in an animated list, loaded through a CursorLoader from the
 * message content provider, with the action bar title read from the category provider. onCreate
 * reads the categoryID extra, sets the title, chooses between the ad area and the rate button from
 * the premium flag and connectivity, then calls fillData, which starts loader 0 and attaches the
 * adapter. Menu items restart that same loader with a listFilter value (0 favorites, 1 archive, 2
 * all, 3 five random), and onCreateLoader turns that value into selection, arguments, sort order
 * and title. Rows appear only when onLoadFinished swaps the loaded cursor into the adapter.
 */
package syribex.pir.morgheshgh;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dravevik.AdViewActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingLeftInAnimationAdapter;

import syribex.pir.morgheshgh.adapter.MessageListAdapter;
import syribex.pir.morgheshgh.storage.CategoryContentProvider;
import syribex.pir.morgheshgh.storage.MessageContentProvider;
import syribex.pir.morgheshgh.util.AppPrefUtil;
import syribex.pir.morgheshgh.util.Helper;

/**
 * Activity class of Messages Activity
 *
 */
public class MessagesActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /** Category ID passed in the launching intent */
    private String categoryID = null;

    /** ListView Widget for showing messages */
    private ListView list;

    /** Adapter for ListView */
    private MessageListAdapter mAdapter;

    /** UpgradeMenu Item */
    MenuItem upgrade;

    SharedPreferences showFirstTimeMenu;

    /**
     * Visible only for non-premium users who are offline, shown in place of the ad layout.
     */
    private LinearLayout rateBtn;

    /**
     * Loaded once in onCreate and used only for the rate button text.
     */
    private Typeface yekanTypeFace;

    /** ActionBar Object */
    private ActionBar actionBar;

    /**
     * Read from AppPrefUtil in onCreate; onCreateOptionsMenu relies on it already being set when
     * it hides or shows the upgrade item.
     */
    private boolean isPremium = false;


    /** Called when the activity is first created.
     * @param   savedInstanceState  Bundle - Activity Life Cycle
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same transition is applied again in onStart, so it also plays when the activity
        // returns to the foreground.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        setContentView(R.layout.messages_layout);
        yekanTypeFace = Typeface.createFromAsset(getAssets(),"fonts/yekan.ttf");
        Bundle extras = getIntent().getExtras();
        // Without extras, categoryID stays null, so the title query targets CONTENT_URI plus
        // "/null" and the default list covers all categories.
        if (extras != null) {
            categoryID = extras.getString("categoryID");
        }

       // The title set here is set again by onCreateLoader for whichever filter is loaded.
       setActionBarTitle(getCategoryTitle());

        list = (ListView) findViewById(R.id.list);
        AppPrefUtil settings       = new AppPrefUtil(this);
        isPremium = settings.isPremium();
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        TextView rateUsTxt = (TextView) findViewById(R.id.rateUsTxt);
        rateUsTxt.setTypeface(yekanTypeFace);
        rateBtn     = (LinearLayout) findViewById(R.id.rateBtn);
        // The rate click tries the store app URI first, then the web page, and shows a toast only
        // when neither intent resolves.
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent LaunchIntent = new Intent(Intent.ACTION_VIEW);
                LaunchIntent.setData(Uri.parse("bazaar://details?id=syribex.pir.morgheshgh"));
                // MyStartActivity returns false only when no activity handles the intent, so the
                // same intent object is given the fallback URI.
                if (!MyStartActivity(LaunchIntent))
                {
                    LaunchIntent.setData(Uri.parse("http://cafebazaar.ir/app/syribex.pir.morgheshgh/?l=fa"));
                    if (!MyStartActivity(LaunchIntent))
                    {
                        Toast.makeText(MessagesActivity.this, "لطفا نرم افزار بازار را نصب نمایید.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Three outcomes: premium hides both views; non-premium and online shows the ad layout;
        // non-premium and offline shows the rate button instead.
        if (isPremium)
        {
            adLayout.setVisibility(View.GONE);
            rateBtn.setVisibility(View.GONE);
        }
        else {
            if (isOnline()) {
                adLayout.setVisibility(View.VISIBLE);
                rateBtn.setVisibility(View.GONE);
            }
            else
            {

                adLayout.setVisibility(View.GONE);
                rateBtn.setVisibility(View.VISIBLE);
            }
            // On every non-premium launch, online or not, the ad library is initialized and its
            // activity is started on top of this one.
            AdViewActivity.init("YOUR_DRAVEVIK_APP_ID");
            Intent intent = new Intent(this, AdViewActivity.class);
            startActivity(intent);
        }

        ImageView closeAdBtn = (ImageView) findViewById(R.id.closeAdBtn);
        // The close icon on the ad area opens the upgrade screen instead of hiding the ad.
        closeAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Upgrade = new Intent(MessagesActivity.this, UpgradeActivity.class);
                startActivity(Upgrade);
            }
        });
        // Runs last, after list has been looked up, because fillData hands that view to the
        // adapter and the animation wrapper.
        fillData();

    }

    /**
     * Returns true when the active network is connected or still connecting; with no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Turns ActivityNotFoundException into a false result so callers can try a fallback; any other
     * exception still propagates.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Replaces the stock title with a freshly inflated custom view on each call, passing the text
     * through Helper.getString and loading the title font from assets each time.
     */
    private void setActionBarTitle(String titleText) {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.title_view, null);
        String title = Helper.getString(titleText);
        ((TextView) v.findViewById(R.id.title)).setText(title);
        Typeface dastnevisTypeFace = Typeface.createFromAsset(this.getAssets(),"fonts/mitra4.ttf");
        ((TextView) v.findViewById(R.id.title)).setTypeface(dastnevisTypeFace);
        actionBar.setCustomView(v);
    }

    /**
     * Returns the title column of the first row at CONTENT_URI/categoryID, or an empty string when
     * the cursor is null or has no rows.
     */
    private String getCategoryTitle()
    {
        String categoryTitle = "";
        Uri uri = Uri.parse(CategoryContentProvider.CONTENT_URI + "/" + categoryID);
        Cursor cursor = getContentResolver().query(uri, new String[]{"_id", "title"}, null, null, null);
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the isAfterLast
            // check is what guards the empty case.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                categoryTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            }
            cursor.close();
            cursor = null;
        }
        return categoryTitle;
    }

    /** Starts the loader and attaches the animated list adapter. */
    private void fillData() {
        // Fields from the database (projection)
        String[] from = new String[] { "message" };
        // Fields on the UI to which we map
        int[] to = new int[] { R.id.content };

        // Null args give listFilter -1 in onCreateLoader, so the first load takes the default
        // branch; filterList reuses id 0, so each filter replaces this loader.
        getSupportLoaderManager().initLoader(0, null, this);
        // Starts with no cursor and is filled by onLoadFinished; the list is passed in so row
        // buttons can turn a clicked view back into a position.
        mAdapter = new MessageListAdapter(this, R.layout.message_list_item, null, from, to,list);

        // The wrapper slides rows in from the left; it needs the list through setAbsListView
        // before it is installed as the list's adapter.
        AnimationAdapter animationAdapter = new SwingLeftInAnimationAdapter(mAdapter);
        animationAdapter.setAbsListView(list);

        list.setAdapter(animationAdapter);
    }

    /** Called when loader was created, used for setup loader */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Shown for every new load and hidden again in onLoadFinished.
        findViewById(R.id.loadingList).setVisibility(View.VISIBLE);
        // Keep this column order, because MessageListAdapter reads fav and del by position rather
        // than by name.
        String[] projection = new String[]{"_id",
                "message",
                "category",
                "fav",
                "del"};

        Uri uri = MessageContentProvider.CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "_id ASC ";
        // Stays -1 when args is null or has no listFilter key, which selects the default branch.
        int listFilter = -1;
        if (args != null) {
            listFilter = args.getInt("listFilter", -1);
        }

        // Example: filterList(1) gives "del = ? " with "1", so only archived rows from every
        // category load under the archive title; favorites and archive ignore categoryID, while
        // all and lucky restrict to it when it is set.
        switch (listFilter)
        {
            case 0:// Favorite list
                selection = "fav = ? AND del = ?";
                selectionArgs = new String[]{"1","0"};
                String textFavorite = getString(R.string.messages_favorite);
                setActionBarTitle(textFavorite);
                break;

            case 1://Archive list

                selection = "del = ? ";
                selectionArgs = new String[]{"1"};
                String textArchive = getString(R.string.messages_delete);
                setActionBarTitle(textArchive);
                break;

            // Builds the same query as the default branch, so the "all" menu item matches the
            // initial load.
            case 2:// All Item List

                if (categoryID==null)
                {
                    selection = "del = ? ";
                    selectionArgs = new String[]{"0"};
                }
                else
                {
                    selection = "del = ?  AND category = ? ";
                    selectionArgs = new String[]{"0",categoryID};
                }
                setActionBarTitle(getCategoryTitle());
                break;

            case 3: // Lucky List.LIMIT 5
                if (categoryID==null)
                {
                    selection = "del = ? ";
                    selectionArgs = new String[]{"0"};
                    // The limit is carried inside the sort order string, so it takes effect only
                    // where the provider places sortOrder into the SQL as given, yielding five
                    // rows in random order.
                    sortOrder = " RANDOM() LIMIT 5";
                }
                else
                {
                    selection = "del = ?  AND category = ? ";
                    selectionArgs = new String[]{"0",categoryID};
                    sortOrder = " RANDOM() LIMIT 5 ";
                }
                String title = getCategoryTitle();
                setActionBarTitle(title);
                // The toast joins the lucky label with the category title, which is empty when no
                // category row was found.
                Toast toast= Toast.makeText(this, Helper.getString(getString(R.string.lucky_messages)+" "+title), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                break;

            default: // All Item List
                if (categoryID==null)
                {
                    selection = "del = ? ";
                    selectionArgs = new String[]{"0"};
                }
                else
                {
                    selection = "del = ?  AND category = ? ";
                    selectionArgs = new String[]{"0",categoryID};
                }
                setActionBarTitle(getCategoryTitle());
                break;
        }

        // A new loader is built on each call; restartLoader discards the previous one and its
        // cursor.
        CursorLoader cursorLoader = new CursorLoader(this, uri, projection, selection, selectionArgs, sortOrder);

        return cursorLoader;
    }

    /** Called when data loading finished, used for swap loaded Cursor to Adapter
     * @param loader    - The Loader that finished
     * @param data      - Loaded Cursor from onCreateLoader */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor hands back the old cursor without closing it, which leaves closing to the
        // loader that owns it.
        findViewById(R.id.loadingList).setVisibility(View.GONE);
        mAdapter.swapCursor(data);
    }

    /** Called when the loader is reset, used for swap empty Cursor
     * @param loader    - The Loader being reset
     * */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to close, leaving the
        // list empty.
        mAdapter.swapCursor(null);
    }

    /** Initialize the contents of the Activity's standard options menu. You
     * should place your menu items in to <var>menu</var>. This is only called
     * once, the first time the options menu is displayed.  To update the menu
     * every time it is displayed, see {@link #onPrepareOptionsMenu}.
     *
     * @param menu The options menu in which you place your items.
     *
     * @return You must return true for the menu to be displayed;
     *         if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.messages_menu,menu);
        upgrade = menu.findItem(R.id.menuUpgrade);
        if (isPremium) {
            upgrade.setVisible(false);
        }
        else
        {
            upgrade.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** This hook is called whenever an item in your options menu is selected.
     *
     * @param item The menu item that was selected.
     *
     * @return boolean Return false to allow normal menu processing to
     *         proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every handled item returns true; only unrecognized ids fall through to the superclass
        // result.
        boolean result = true;
        Intent intent;
        switch(item.getItemId())
        {
            // Home and the back key both navigate up to MainActivity and finish this activity.
            case android.R.id.home:
                intent = new Intent(this, MainActivity.class);
                NavUtils.navigateUpTo(this, intent);
                finish();
                break;
            case R.id.menuUpgrade:
                intent = new Intent(this, UpgradeActivity.class);
                startActivity(intent);
                break;
            // Menu items map to filters: luck 3, favorites 0, archive 1, all 2.
            case R.id.menuLuck:
                filterList(3);
                break;
            case R.id.menuMessageFav:
                filterList(0);
                break;
            case R.id.menuMessageDel:
                filterList(1);
                break;
            case R.id.menuMessageAll:
                filterList(2);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Stores position under listFilter and restarts loader 0 so onCreateLoader rebuilds the query;
     * a value outside 0 to 3 does nothing.
     */
    private void filterList(int position) {
        Bundle bundle;
        switch (position)
        {
            case 0:// favorite
                bundle = new Bundle();
                bundle.putInt("listFilter", 0);
                getSupportLoaderManager().restartLoader(0, bundle, this);
                break;
            case 1://Archive
                bundle = new Bundle();
                bundle.putInt("listFilter", 1);
                getSupportLoaderManager().restartLoader(0, bundle, this);
                break;
            case 2:// All Item List
                bundle = new Bundle();
                bundle.putInt("listFilter", 2);
                getSupportLoaderManager().restartLoader(0, bundle, this);
                break;
            case 3:// Lucky List
                bundle = new Bundle();
                bundle.putInt("listFilter", 3);
                getSupportLoaderManager().restartLoader(0, bundle, this);
                break;
        }

    }

    /**
     * Starts analytics tracking for this screen, paired with activityStop in onStop.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        // Place for Google Analytics
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Place for Google Analytics
        EasyTracker.getInstance(this).activityStop(this);

    }

    /**
     * Instead of popping the back stack, back navigates up to MainActivity and finishes, the same
     * as the home button.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(this, MainActivity.class);
        NavUtils.navigateUpTo(this, intent);
        finish();
    }


}
