/*
 * Binds message rows from the cursor loaded by MessagesActivity, letting SimpleCursorAdapter map
 * the message column and then setting text, font, alignment and row buttons itself. Each button
 * handler turns its clicked view into a list position through the stored ListView, moves the
 * adapter's current cursor to that row, and reads the message or _id from it. Share and copy hand
 * the message text to other apps or the clipboard, while archive, restore and the two favorite
 * buttons write del or fav through the content resolver at CONTENT_URI/_id. The favorite buttons
 * also swap their own visibility at once, without waiting for a reload.
 */
package syribex.pir.morgheshgh.adapter;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import syribex.pir.morgheshgh.R;
import syribex.pir.morgheshgh.storage.MessageContentProvider;
import syribex.pir.morgheshgh.util.Helper;

/**
 *
 * MessageListAdapter used for listing messages.
 *
 */
public class MessageListAdapter  extends SimpleCursorAdapter {

    /**
     * Must be the list this adapter feeds, since every click handler uses it to find the clicked
     * row's position.
     */
    private ListView listview;
    private LayoutInflater inflater;

    private Context mContext;

    /**
     * Layout id from the constructor, inflated for each new row in newView.
     */
    private int layout;

    public MessageListAdapter(Context context, int layout, Cursor c, String[] from, int[] to,ListView listview) {
        super(context, layout, c, from, to);
        this.layout                                = layout;
        this.inflater 		                 = LayoutInflater.from(context);
        this.mContext                                = context;
        this.listview                                = listview;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent means the row root's layout params are not resolved against
        // the list.
        return this.inflater.inflate(layout, null);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {

        // The parent binds message into R.id.content; the text is then replaced below with the
        // Helper.getString result.
        super.bindView(view, context, cursor);

        TextView content             = (TextView) view.findViewById(R.id.content);
        ImageButton shareBtn         = (ImageButton) view.findViewById(R.id.shareBtn);
        ImageButton copyBtn          = (ImageButton) view.findViewById(R.id.copyBtn);
        ImageButton deleteBtn        = (ImageButton) view.findViewById(R.id.deleteBtn);
        ImageButton undoBtn          = (ImageButton) view.findViewById(R.id.undoBtn);
        RelativeLayout layout        = (RelativeLayout) view.findViewById(R.id.adLayout);
        final ImageButton favBtnON   = (ImageButton) view.findViewById(R.id.favBtnON);
        final ImageButton favBtnOFF  = (ImageButton) view.findViewById(R.id.favBtnOFF);

        // The font is created from assets again on every bind.
        Typeface yekanTypeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/yekan.ttf");

        // Share and copy apply the same Helper.getString transform, so shared and copied text
        // matches what the row shows.
        String messageText = Helper.getString(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        content.setText(messageText);
        content.setTypeface(yekanTypeFace);

        int category = cursor.getInt(cursor.getColumnIndexOrThrow("category"));
        // Only category ids 10, 11 and 12 switch the text to left gravity; a reused row of
        // another category gets the layout's right gravity back.
        if (category == 10 || category == 11 || category == 12) {
            content.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        } else {
            content.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }


        // Listeners are set again on every bind, so a recycled row's handlers always close over
        // this row's own button views.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up at click time because the cursor's position during
                // bind no longer refers to this row when the click arrives.
                int position = listview.getPositionForView(view);
                if (position != ListView.INVALID_POSITION) {

                    // The cursor is shared, so after this move any other reader of getCursor sees
                    // this row until it is moved again.
                    getCursor().moveToPosition(position);// Go to desired row in cursor

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,Helper.getString(getCursor().getString(getCursor().getColumnIndex("message"))));
                    sendIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(sendIntent, mContext.getString(R.string.share_title)));
                }
            }
        });

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Get row that user wants to copy.
                int position = listview.getPositionForView(view);
                if (position != ListView.INVALID_POSITION) {

                    getCursor().moveToPosition(position);// Go to desired row in cursor

                    // Before API 11 only the text clipboard exists; ClipData and setPrimaryClip
                    // are used from API 11 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(Helper.getString(getCursor().getString(getCursor().getColumnIndex("message"))));
                    }
                    else {
                        android.content.ClipboardManager  clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The first argument is only a label for the clip; the message text is the
                        // content that gets pasted.
                        ClipData clip = ClipData.newPlainText("Morgh Eshgh Message",Helper.getString(getCursor().getString(getCursor().getColumnIndex("message"))));
                        clipboard.setPrimaryClip(clip);
                    }
                    String messageCopyText = Helper.getString(mContext.getString(R.string.copy_to_clipboard_message));
                    Toast.makeText(mContext, messageCopyText, Toast.LENGTH_SHORT).show();


                }


            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Get row that user wants to delete.
                int position = listview.getPositionForView(view);
                if (position != ListView.INVALID_POSITION) {

                    getCursor().moveToPosition(position);// Go to desired row in cursor

                    // Marks the row archived by setting del to 1 at CONTENT_URI/_id; the list
                    // reflects this only once the loader delivers a new cursor.
                    Uri uri = Uri.parse(MessageContentProvider.CONTENT_URI + "/" + getCursor().getInt(getCursor().getColumnIndexOrThrow("_id")));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("del", 1);//delete message
                    mContext.getContentResolver().update(uri, contentValues, null, null);
                    String messageArchiveText =  Helper.getString(mContext.getString(R.string.add_message_to_archive));
                    Toast.makeText(mContext, messageArchiveText, Toast.LENGTH_SHORT).show();

                }


            }
        });

        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Get row that user wants to restore.
                int position = listview.getPositionForView(view);
                if (position != ListView.INVALID_POSITION) {

                    getCursor().moveToPosition(position);// Go to desired row in cursor

                    // Restores the row by setting del back to 0; row visibility changes only after
                    // a reload rebinds it.
                    Uri uri = Uri.parse(MessageContentProvider.CONTENT_URI + "/" + getCursor().getInt(getCursor().getColumnIndexOrThrow("_id")));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("del", 0);//Undo message
                    mContext.getContentResolver().update(uri, contentValues, null, null);
                    String messageArchiveText =  Helper.getString(mContext.getString(R.string.remove_message_from_archive));
                    Toast.makeText(mContext, messageArchiveText, Toast.LENGTH_SHORT).show();

                }


            }
        });

        // Columns are read by index: 3 is fav and 4 is del. This matches the projection order _id,
        // message, category, fav, del in MessagesActivity, and reordering that projection changes
        // what these calls read.
        // Archived rows show only the undo button, with both favorite buttons hidden. Values other
        // than 0 or 1 match neither branch and leave the visibilities the recycled view already
        // had.
        if (cursor.getInt(4) == 1) {
            // With del 1 the row offers only restore: delete and both favorite buttons are hidden
            // whatever fav holds.
            Log.d("LOG","del 1 : "+cursor.getInt(4));
            favBtnOFF.setVisibility(View.GONE);
            favBtnON.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            undoBtn.setVisibility(View.VISIBLE);
        }
        else if (cursor.getInt(4)  == 0 )
        {
            Log.d("LOG","del 2 : "+cursor.getInt(4));
            undoBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            // With fav 1 the filled favorite button shows and the empty one hides; fav 0 does the
            // reverse.
            if (cursor.getInt(3) == 1) {
                Log.d("LOG","fav 1 : "+cursor.getInt(3));
                favBtnON.setVisibility(View.VISIBLE);
                favBtnOFF.setVisibility(View.GONE);
            }
            else if (cursor.getInt(3)  == 0 )
            {
                Log.d("LOG","fav 1 : "+cursor.getInt(3));
                favBtnON.setVisibility(View.GONE);
                favBtnOFF.setVisibility(View.VISIBLE);
            }
        }


        // favBtnON marks a current favorite, so clicking it writes fav 0 and swaps to favBtnOFF in
        // place, since the row's views are not rebound until a new cursor arrives.
        favBtnON.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int position = listview.getPositionForView(view);
                if (position != ListView.INVALID_POSITION) {

                    getCursor().moveToPosition(position);// Go to desired row in cursor


                    Uri uri = Uri.parse(MessageContentProvider.CONTENT_URI + "/" + getCursor().getInt(getCursor().getColumnIndexOrThrow("_id")));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("fav", 0);
                    mContext.getContentResolver().update(uri, contentValues, null, null);
                    String messageFavText =  Helper.getString(mContext.getString(R.string.remove_from_favorite));
                    Toast.makeText(mContext, messageFavText, Toast.LENGTH_SHORT).show();
                    view.setVisibility(View.GONE);
                    favBtnOFF.setVisibility(View.VISIBLE);
                }


            }
        });


        // The mirror of favBtnON: writes fav 1 and swaps the visible button to favBtnON in place.
        favBtnOFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int position = listview.getPositionForView(view);
                if (position != ListView.INVALID_POSITION) {

                    getCursor().moveToPosition(position);// Go to desired row in cursor


                    Uri uri = Uri.parse(MessageContentProvider.CONTENT_URI + "/" + getCursor().getInt(getCursor().getColumnIndexOrThrow("_id")));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("fav", 1);
                    mContext.getContentResolver().update(uri, contentValues, null, null);
                    String messageFavText = Helper.getString(mContext.getString(R.string.add_to_favorite));
                    Toast.makeText(mContext, messageFavText, Toast.LENGTH_SHORT).show();
                    view.setVisibility(View.GONE);
                    favBtnON.setVisibility(View.VISIBLE);

                }

            }
        });
    }
}
