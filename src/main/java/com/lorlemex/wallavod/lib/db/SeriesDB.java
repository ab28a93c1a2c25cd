/*
 * Remembers one stored item per series id in its own SQLite file, as JSON in the data column.
 * Adding an episode either inserts a row or overwrites the data of the existing row for that
 * series id, so the table holds the most recently added episode of each series. getItem reads that
 * JSON back as a GalleryItem through ApiHelpers, and getSerie reads it as a Movie through Gson.
 * Each returns null when no row matches or reading fails.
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

import org.json.JSONObject;

/**
 * An abstraction layer for the series table in the app's local database</br>
 * */
public final class SeriesDB {

	private static final String DB_NAME 	= "WallaVOD_Series.db";
	private static final int DB_VERSION 	= 1;
	
	private static final String TABLE_ITEMS = "items";
	private static final String ROW_ID 		= "id";
	/**
	 * The key column holds a series id, not an item id, so all episodes of one series share a
	 * single row.
	 */
	private static final String SERIES_ID		= "seriesid";
	private static final String ITEM_DATA 	= "data";
	
	private Context mContext;
	private SQLiteDatabase mDbHolder;
	private Enums.ApplicationType mAppType; 

	
	SeriesDB(final Context ctx) {
		mContext = ctx;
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
			sb.append(String.format(ITEMS_COLUMNS, ROW_ID, SERIES_ID, ITEM_DATA));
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
	 * Both public entry points discard the boolean from addEpisode and return nothing.
	 */
	public final void addItemToSeries(GalleryItem item, String seriesId){
		addEpisode(item, seriesId);
	}
	
	public final void addItemToSeries(Movie item, String seriesId){
		addEpisode(item, seriesId);
	}
	
	private boolean addEpisode(final GalleryItem item, String seriesId) {
		final ContentValues cv = new ContentValues();
		cv.put(SERIES_ID, seriesId);
		// GalleryItem rows store the item's rawData as it is, while the Movie overload stores Gson
		// JSON. getItem and getSerie both read either form from the same column.
		cv.put(ITEM_DATA, item.rawData); //json string sample
		return addEpisode(TABLE_ITEMS, cv);
		
	}
	
	private boolean addEpisode(final Movie item, String seriesId) {
		final ContentValues cv = new ContentValues();
		cv.put(SERIES_ID, seriesId);
		cv.put(ITEM_DATA, new Gson().toJson(item)); //json string sample
		return addEpisode(TABLE_ITEMS, cv);
		
	}
	
	private boolean addEpisode(final String table, final ContentValues item) {
		final String query = String.format("SELECT %s FROM %s WHERE %s LIKE ?", SERIES_ID, table, SERIES_ID);
		   
		boolean inserted = false;
		mDbHolder.beginTransaction();
		try {
			// The same upsert as the playlist: with no row for this series id the values are
			// inserted, otherwise every row with the id gets the new data, all inside one
			// transaction.
			final Cursor c = mDbHolder.rawQuery(query, new String[]{String.valueOf(item.get(SERIES_ID))});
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
				// The row keeps its row id. Only seriesid and data are replaced, so the previous
				// episode's JSON is lost.
				long res = mDbHolder.update(table, item, SERIES_ID + "=?", new String[]{item.getAsString(SERIES_ID)});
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
	
	public GalleryItem getItem(String seriesId){
		GalleryItem episode = null;
		mDbHolder.beginTransaction();
		try {
			// Every row with the id is parsed, but each pass overwrites episode, so the last row
			// read wins. With the single-row upsert that is the only row.
			final Cursor c = mDbHolder.query(TABLE_ITEMS, new String[]{SERIES_ID, ITEM_DATA}, SERIES_ID + "=?", new String[]{seriesId}, null, null, null);
			if(c.moveToFirst()) {
				do {
					final String json = c.getString(1);
					episode   = ApiHelpers.parseItem(new JSONObject(json), mAppType);
				}while(c.moveToNext());
			}
			c.close();
			mDbHolder.setTransactionSuccessful();
		} catch (Exception e) {
			// A JSON or parse exception returns null from inside the try; the finally block still
			// ends the transaction.
			return null;
		} finally {
			mDbHolder.endTransaction();
		}
		return episode;
	}
	
	public Movie getSerie(String seriesId){
		Movie episode = null;
		mDbHolder.beginTransaction();
		try {
			final Cursor c = mDbHolder.query(TABLE_ITEMS, new String[]{SERIES_ID, ITEM_DATA}, SERIES_ID + "=?", new String[]{seriesId}, null, null, null);
			if(c.moveToFirst()) {
				do {
					final String json = c.getString(1);
					// Gson fills a Movie from the stored JSON, including data saved from a
					// GalleryItem's rawData. Unknown JSON fields are ignored, and fields missing
					// from the JSON keep their defaults.
					episode = new Gson().fromJson(json, Movie.class);
				}while(c.moveToNext());
			}
			c.close();
			mDbHolder.setTransactionSuccessful();
		} catch (Exception e) {
			return null;
		} finally {
			mDbHolder.endTransaction();
		}
		return episode;
	}
	
	/**Reopens the database*/
	public final void open() {
		// Opens a writable handle through a new OpenHelper and stores it for all later calls on
		// this instance.
		mDbHolder = new OpenHelper(mContext).getWritableDatabase();
	}
}
