/*
 * Each broadcast fetches a JSON list of messages from a URL kept in string resources and turns
 * entries into system notifications, recording each one through a content provider. Messages not
 * yet stored are shown and inserted with a show count of 1. Stored ones are shown again only
 * before their expiry and while their stored count is below the server's limit, and each repeat
 * raises that count. A partial wake lock and the broadcast's pending result stay held until the
 * request finishes. The other methods read mContext, so they rely on onReceive having set it
 * first.
 */
package syribex.pir.morgheshgh.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import syribex.pir.morgheshgh.R;
import syribex.pir.morgheshgh.storage.NotificationMessage;
import syribex.pir.morgheshgh.storage.NotificationMessageContentProvider;
import syribex.pir.morgheshgh.storage.NotificationMessageSQLiteHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver 
 {

  @Override
  public void onReceive(Context context, Intent intent) {
	  // Every helper below reads mContext, so it must be set before the request starts.
	  mContext=context;
	   PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	   final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
	   // The CPU must stay awake while the request is in flight, so the lock is only released in
	   // onFinish.
	   wl.acquire();
	   
	   
	   // This only starts the request; the response is handled later in onSuccess, and the wake
	   // lock and the broadcast are released in onFinish.
	   getOnlineMessages(wl, goAsync());
 }
 
  
  /**
   * Set on each broadcast and shared by all the methods below.
   */
  Context mContext;
  
  
  private void getOnlineMessages(final PowerManager.WakeLock wl, final PendingResult result) {
	  String url_select = mContext.getString(R.string.notification_url);

	  AsyncHttpClient client = new AsyncHttpClient();
	  client.get(url_select, new AsyncHttpResponseHandler() {

		  @Override
		  public void onSuccess(String response) {

			  try {
				  JSONObject jsonObject = new JSONObject(response);
				  JSONArray contentlets = (JSONArray) jsonObject.get("contentlets");
				  // The catch blocks sit outside the loop, so a parse error on any element ends
				  // the loop; notifications already posted for earlier elements stay.
				  for(int i =0; i<contentlets.length();i++){
					  JSONObject jObject = contentlets.getJSONObject(i);
					  String id = jObject.getString("identifier");
					  String name = jObject.getString("name");
					  String content = jObject.getString("content");
					  String uri = jObject.getString("uri");
					  int numbreOfShow = jObject.getInt("showcount");
					  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					  // The expire value is read as a calendar day at local midnight and kept as
					  // epoch milliseconds in text form.
					  Date date = simpleDateFormat.parse(jObject.getString("expire"));
					  String expireDate = String.valueOf(date.getTime());
					  // A pk of -1 marks a message that has not been stored yet; showCount here
					  // carries the server's limit, not the stored count.
					  NotificationMessage notificationMessage = new NotificationMessage(-1, id, name, content, uri,numbreOfShow, expireDate);
					  // Looks up the server identifier in the _id column, not the local _pk key.
					  Cursor cursor =  mContext.getContentResolver().query(NotificationMessageContentProvider.CONTENT_URI,NotificationMessageContentProvider.projections , "_id=?", new String[]{id} ,null);
					  if(cursor != null){

						  cursor.moveToFirst();
						  // An empty result means the message is new: it is shown, then inserted
						  // with count 1. Expiry is not checked on this path.
						  if(cursor.isAfterLast()){							  

							  // The notification id comes from the element's position in this
							  // response, not from its identifier.
							  notifyTheMessage(notificationMessage, i);                                                

							  createNotification(notificationMessage);
						  }else{//notificaiton with same id exists
							  long today =  Calendar.getInstance().getTimeInMillis();

							  if(today >= date.getTime()){
								  cursor.close();
								  continue;
							  }

							  int showCount = cursor.getInt(cursor.getColumnIndexOrThrow("showcount_"));
							  // With a showcount of 3, stored counts 1 and 2 each lead to one more
							  // showing, raising the count to 2 and then 3. At 3 the message is
							  // skipped, so it is shown three times in all.
							  if(showCount >= numbreOfShow){


								  cursor.close();
								  continue;
							  }


							  // The row is addressed by its local _pk; the new count is the stored
							  // count plus one.
							  updateNotificationShowCount( String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_pk"))), cursor.getInt(cursor.getColumnIndexOrThrow("showcount_")) + 1 );

							  notifyTheMessage(notificationMessage, i);
						  }
						  cursor.close();
					  }


					  else{
						  // A null cursor is handled the same way as a message that has not been
						  // stored.
						  notifyTheMessage(notificationMessage, i);

						  createNotification(notificationMessage);

					  }



				  }
			  }
			  catch (JSONException e) {
				  // Errors are only logged; onFinish still runs, so the lock and the broadcast are
				  // released.
				  Log.e("JSONException", "Error: " + e.toString());
			  } catch (ParseException e) {
				  e.printStackTrace();
			  }
		  }

		  @Override
		  public void onFinish() {
			  wl.release();
			  result.finish();
		  }
	  });}



  /**
   * The count starts at 1 because this is called right after the first showing.
   */
  private void createNotification(NotificationMessage notificationMessage) {
	  ContentValues values = new ContentValues();
	  values.put(NotificationMessageSQLiteHelper.COLUMN_ID, notificationMessage.id);
	  values.put(NotificationMessageSQLiteHelper.COLUMN_NAME, notificationMessage.name);
	  values.put(NotificationMessageSQLiteHelper.COLUMN_CONTENT, notificationMessage.content);
	  values.put(NotificationMessageSQLiteHelper.COLUMN_URI, notificationMessage.uri);
	  values.put(NotificationMessageSQLiteHelper.COLUMN_SHOWCOUNT, 1);
	  values.put(NotificationMessageSQLiteHelper.COLUMN_EXPIRATION_DATE, notificationMessage.expire);
	  mContext.getContentResolver().insert(NotificationMessageContentProvider.CONTENT_URI, values);

  }


  private void updateNotificationShowCount(String id, int newShowCount){
	  ContentValues values = new ContentValues();
	  values.put(NotificationMessageSQLiteHelper.COLUMN_SHOWCOUNT, newShowCount);
	  // Targets a single row by appending the local primary key to the content URI.
	  mContext.getContentResolver().update(Uri.parse(NotificationMessageContentProvider.CONTENT_URI + "/" + id), values, null, null);
  }

  public void notifyTheMessage(NotificationMessage notificationMessage, int notificationId) {
	  NotificationManager mNM = (NotificationManager) mContext
			  .getSystemService(Context.NOTIFICATION_SERVICE);
	  String notificationUri = notificationMessage.uri;

	  final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationUri));
	  PackageManager packageManager = mContext.getPackageManager();
	  packageManager.queryIntentActivities(myIntent, 0);
	  // Request code 0 is shared by all messages, so their PendingIntents differ only by the view
	  // URI. FLAG_UPDATE_CURRENT lets a message with an equal URI reuse and refresh the existing
	  // one.
	  PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	  Notification note;

	  NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
			  mContext).setContentTitle(notificationMessage.name)
	  .setContentText(notificationMessage.content)
	  .setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_LIGHTS).setAutoCancel(true)
	  .setSmallIcon(R.drawable.ic_launcher);

	  note = mNotifyBuilder.build();
	  // Ids are 100 plus the loop index, so a later response posting at the same index replaces
	  // the visible notification.
	  mNM.notify(100+notificationId, note);



  }
 }
