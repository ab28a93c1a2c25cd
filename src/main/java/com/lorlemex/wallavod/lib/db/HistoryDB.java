/*
 * Keeps a most-recent-first viewing history in its own SQLite file, one row per item id holding
 * the item's JSON. Adding an item first deletes any row with the same id and then inserts a fresh
 * one, so the new row gets a higher auto-assigned row id. getHistory reads rows by that id in
 * descending order and parses them back into GalleryItems through ApiHelpers. The database handle
 * is a static field, shared by every instance and replaced by each constructor call and by open().
 */
package com.lorlemex.wallavod.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.objects.GalleryItem;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * An abstraction layer for the history table in the app's local database</br>
 * */
public final class HistoryDB {

	/**
	 * Each handler keeps its own database file. Raising this version runs onUpgrade, which drops
	 * and recreates the table, so all stored history is lost.
	 */
	private static final String DB_NAME 	= "WallaVOD_MyHistory.db";
	private static final int DB_VERSION 	= 1;
	
	private static final String TABLE_ITEMS = "items";
	private static final String ROW_ID 		= "id";
	private static final String ITEM_ID		= "itemid";
	private static final String ITEM_DATA 	= "data";
	
	private Context mContext;
	/**
	 * Static, so the handle opened by the latest constructor or open() call serves every HistoryDB
	 * instance and the static helpers below.
	 */
	private static SQLiteDatabase mDbHolder;
	private Enums.ApplicationType mAppType; 

	
	HistoryDB(final Context ctx) {
		mContext = ctx;
		// Fixed to Tablet; getHistory passes it to ApiHelpers.parseItem for every row it reads.
		mAppType = Enums.ApplicationType.Tablet;
		mDbHolder = new OpenHelper(mContext).getWritableDatabase();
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
	
	private static final boolean addToHistory(final String table, final ContentValues item) {
		final String query = String.format("SELECT %s FROM %s WHERE %s LIKE ?", ITEM_ID, table, ITEM_ID);
		   
		boolean inserted = false;
		mDbHolder.beginTransaction();
		try {
			// If any row already holds this id, every such row is deleted first, inside this same
			// outer transaction. The re-added item then gets a new, larger row id and moves to the
			// top of the history.
			final Cursor c = mDbHolder.rawQuery(query, new String[]{String.valueOf(item.get(ITEM_ID))});
			if(c.moveToFirst()) {
				removeFromHistory(item.getAsString(ITEM_ID));
			}
			long res = mDbHolder.insert(table, null, item);
			// insert returns -1 on failure. The transaction is still marked successful in that
			// case, so a removal done above stays committed and false is returned.
			if(res < 0) {
				c.close();
				mDbHolder.setTransactionSuccessful();
			} else {
				inserted = true;
				c.close();
				mDbHolder.setTransactionSuccessful();
			}
		}finally {
			mDbHolder.endTransaction();
		}
		return inserted;
	}
	
	/**
	 * Adds the specified {@param item} to the history nd updates its global position.</br>
	 * This item is now the most recent of all items in the list 
	 * */
	public boolean addToHistory(final GalleryItem item) {
		final ContentValues cv = new ContentValues();
		cv.put(ITEM_ID, item.id);
		cv.put(ITEM_DATA, item.rawData); //json string sample
		return addToHistory(TABLE_ITEMS, cv);
		
	}

	
	public boolean addToHistory(final Movie item) {
		final ContentValues cv = new ContentValues();
		cv.put(ITEM_ID, item.getId());
		cv.put(ITEM_DATA, new Gson().toJson(item)); //json string sample
		return addToHistory(TABLE_ITEMS, cv);

	}
	
	private static final void removeFromHistory(final String itemId) {		
		mDbHolder.beginTransaction();
		try {
			mDbHolder.delete(TABLE_ITEMS, ITEM_ID + "=?", new String[]{itemId});
			mDbHolder.setTransactionSuccessful();
		} finally {
			mDbHolder.endTransaction();
		}
	}
	
	/**
	 * @return The most recent {@code amount} itmes from the history in a linear top down order
	 * */
	public final ArrayList<GalleryItem> getHistory(final int amount) {
		final ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
		mDbHolder.beginTransaction();
		try {
			// Newest first: ROW_ID descending with the limit "0, amount", meaning offset 0 and at
			// most amount rows. For example, amount 5 gives the five most recently added items.
			final Cursor c = mDbHolder.query(TABLE_ITEMS, new String[]{ITEM_ID, ITEM_DATA}, null, null, null, null, ROW_ID + " DESC", String.format(Locale.ENGLISH, "%d, %d", 0,amount));
			if(c.moveToFirst()) {
				do {
					final String json = c.getString(1);
					// Rows whose JSON parses to null are skipped. An exception from JSONObject or
					// parseItem ends the read, and the items parsed so far are returned.
					final GalleryItem item   = ApiHelpers.parseItem(new JSONObject(json), mAppType);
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
	
	/**Reopens the database*/
	public final void open() {
		// Reassigns the static handle, so every instance uses the new connection afterwards.
		mDbHolder = new OpenHelper(mContext).getWritableDatabase();
	}
	
	/**Deletes all history content (does not re-initialize the database*/
	public final void deleteHistory() {
		mDbHolder.beginTransaction();
		try {
			// A null where clause deletes every row; the table and the database file stay.
			mDbHolder.delete(TABLE_ITEMS, null, null);
			mDbHolder.setTransactionSuccessful();
		} finally {
			mDbHolder.endTransaction();
		}
		
	}
}
