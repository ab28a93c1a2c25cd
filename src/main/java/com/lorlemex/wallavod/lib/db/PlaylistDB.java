/*
 * Stores a playlist in its own SQLite file, one row per item id holding the item's JSON. Writes
 * are upserts, so adding an id that is already stored rewrites its data instead of adding a second
 * row. GalleryItems are stored by their raw JSON and BaseMovie objects are serialized with Gson.
 * getPlaylist parses every row back into GalleryItems through ApiHelpers. The database handle is
 * an instance field, opened in the constructor and replaced by open().
 */
package com.lorlemex.wallavod.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorlemex.wallavod.lib.R;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.objects.GalleryItem;
import com.lorlemex.wallavod.lib.retrofit.response.BaseMovie;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * An abstraction layer for the playlist table in the application's local database</br>
 * */
public final class PlaylistDB {

	/**
	 * Raising this version drops and recreates the table in onUpgrade, losing the stored playlist.
	 */
	private static final String DB_NAME 	= "WallaVOD_MyPlalist.db";
	private static final int DB_VERSION 	= 1;
	
	private static final String TABLE_ITEMS = "items";
	private static final String ROW_ID 		= "id";
	private static final String ITEM_ID		= "itemid";
	private static final String ITEM_DATA 	= "data";
	
	private Context mContext;
	/**
	 * Fixed to Tablet in the constructor and passed to ApiHelpers.parseItem when reading rows.
	 */
	private Enums.ApplicationType mAppType;
	private SQLiteDatabase mDbHolder;

	PlaylistDB(final Context ctx) {
		mContext = ctx;
		mAppType = Enums.ApplicationType.Tablet;
		mDbHolder = new PlaylistDB.OpenHelper(mContext).getWritableDatabase();
	}

	private static final class OpenHelper extends SQLiteOpenHelper {

		private static final String CREATE_T 		= "CREATE TABLE ";
		private static final String DROP_T 			= "DROP TABLE IF EXISTS ";
		private static final String ITEMS_COLUMNS 	= " (%s INTEGER PRIMARY KEY ASC, %s TEXT, %s TEXT)";
				
		OpenHelper(final Context ctx) {
			super(ctx, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			final StringBuilder sb = new StringBuilder();
			sb.append(CREATE_T).append(TABLE_ITEMS);
			sb.append(String.format(ITEMS_COLUMNS, ROW_ID, ITEM_ID, ITEM_DATA));
			db.execSQL(sb.toString());
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, final int oldV, final int newV) {		
			Log.i("onUpgrate ", "");
			db.execSQL(DROP_T + TABLE_ITEMS);
			onCreate(db);
		}
		
	}
	
	/**
	 * Stores the item, then shows the playlist_updated toast whatever addToPlaylist returned.
	 * Toast needs a thread with a Looper, normally the UI thread.
	 */
	public final void addItemToPlaylist(GalleryItem item){
		addToPlaylist(item);
		Toast.makeText(mContext, R.string.playlist_updated, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Overload resolution sends the Movie to the BaseMovie overload of addToPlaylist.
	 */
	public final void addItemToPlaylist(Movie item){
		addToPlaylist(item);
		Toast.makeText(mContext, R.string.playlist_updated, Toast.LENGTH_SHORT).show();
	}
	
	/**Adds the specified {@param item} to the playlist*/
	public boolean addToPlaylist(final GalleryItem item) {
		final ContentValues cv = new ContentValues();
		cv.put(ITEM_ID, item.id);
		cv.put(ITEM_DATA, item.rawData); //json string sample
		return addToPlaylist(TABLE_ITEMS, cv);
		
	}
	
	public boolean addToPlaylist(final BaseMovie item) {
		final ContentValues cv = new ContentValues();
		// The key comes from getId() and the data is the Gson JSON of the whole object.
		// getPlaylist later reads this JSON with ApiHelpers.parseItem, the same way it reads raw
		// GalleryItem data.
		cv.put(ITEM_ID, item.getId());
		cv.put(ITEM_DATA, new Gson().toJson(item)); //json string sample
		return addToPlaylist(TABLE_ITEMS, cv);
		
	}
	
	private boolean addToPlaylist(final String table, final ContentValues item) {
		final String query = String.format("SELECT %s FROM %s WHERE %s LIKE ?", ITEM_ID, table, ITEM_ID);
		   
		boolean inserted = false;
		mDbHolder.beginTransaction();
		try {
			// The existence check and the insert or update run in one transaction. Two calls for
			// the same id leave one row: the first inserts it and the second updates it in place.
			final Cursor c = mDbHolder.rawQuery(query, new String[]{String.valueOf(item.get(ITEM_ID))});
			if(!c.moveToFirst()) {
				long res = mDbHolder.insert(table, null, item);
				if(res < 0) {
					c.close();
					mDbHolder.setTransactionSuccessful();
				} else {
					inserted = true;
					c.close();
					mDbHolder.setTransactionSuccessful();
				}
			} else {
				// An existing id keeps its row id and its position. Only itemid and data are
				// overwritten, for every row matching the id, and the method returns true here.
				long res = mDbHolder.update(table, item, ITEM_ID + "=?", new String[]{item.getAsString(ITEM_ID)});
				if(res < 0) {
					c.close();
					mDbHolder.setTransactionSuccessful();
				} else {
					inserted = true;
					c.close();
					mDbHolder.setTransactionSuccessful();
				}
			}
		}finally {
			mDbHolder.endTransaction();
		}
		return inserted;
	}
	
	/**
	 * @return true iff the item with itemId is in the playlist,
	 * otherwise false is returned
	 * */
	public boolean isInPlaylist(final String itemId) {
		final String[] selCols = new String[] {ITEM_ID, ITEM_DATA}; 
		mDbHolder.beginTransaction();
		try {
			final Cursor c = mDbHolder.query(TABLE_ITEMS, selCols, ITEM_ID + "=?", new String[]{itemId}, null, null, null);
			// Only exactly one matching row counts; zero rows or duplicate rows give false. The
			// early return skips setTransactionSuccessful, which only affects this read-only
			// transaction.
			if(c.getCount() == 1){
				c.close();
				return true;
			} else {
				c.close();
				mDbHolder.setTransactionSuccessful();
			}
		} finally {
			mDbHolder.endTransaction();
		}
		return false;
	}
	
	/**
	 * @return All items of the playlist in a linear form (top down)
	 * */
	public final ArrayList<GalleryItem> getPlaylist() {
		final ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
		mDbHolder.beginTransaction();
		try {
			// No orderBy is passed, so rows come back in whatever order SQLite yields for a full
			// table scan.
			final Cursor c = mDbHolder.query(TABLE_ITEMS, new String[]{ITEM_ID, ITEM_DATA}, null, null, null, null, null);
			if(c.moveToFirst()) {
				do {
					final String json = c.getString(1);
					// Items that parse to null are skipped. Any exception stops the loop, and the
					// items read so far are returned.
					final GalleryItem item = ApiHelpers.parseItem(new JSONObject(json), mAppType);
					if(item != null)
						items.add(item);
				}while(c.moveToNext());
			}
			c.close();
			mDbHolder.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mDbHolder.endTransaction();
		}
		return items;
	}
	
	/**Removes the specified {@param itemId} from the playlist */
	public void removeFromPlaylist(final String itemId)
	{
		mDbHolder.beginTransaction();
		try {
			// Deletes every row whose itemid equals itemId exactly. An unknown id deletes nothing
			// and raises no error.
			mDbHolder.delete(TABLE_ITEMS, ITEM_ID + "=?", new String[]{itemId});
			mDbHolder.setTransactionSuccessful();
		} finally {
			mDbHolder.endTransaction();
		}
	}
	
	/**Deletes all playlist content (does not re-initialize the database*/
	public final void deletePlaylist() {
		mDbHolder.beginTransaction();
		try {
			mDbHolder.delete(TABLE_ITEMS, null, null);
			mDbHolder.setTransactionSuccessful();
		} finally {
			mDbHolder.endTransaction();
		}
		
	}
	
	/**Reopens the database*/
	public void open() {
		// Replaces only this instance's handle, leaving the other handlers' handles as they were.
		mDbHolder = new PlaylistDB.OpenHelper(mContext).getWritableDatabase();
	}
	
}
