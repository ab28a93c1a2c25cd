/*
 * Stores, per item id, a playback position and duration in a one-table SQLite database opened
 * writable at construction. addToHistory inserts a new row or updates the existing one, and the
 * getters read a value back and parse it to an int. Each public method runs inside a transaction
 * on the shared handle. After close(), open() must be called before further use. A missing row or
 * unparsable value yields -1.
 */
package com.lorlemex.video;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * A quasi-DB that maps item IDs to their current positions and durations. EX: itemID_l -> position (int) 
 */
public final class PlayerHistoryDB
{
	private static final String DB_NAME = "MintLib_PlayerHistory.db";
	private static final int DB_VERSION = 1;
	
	/**
	 * The single handle every method uses; it is replaced by open() and released by close().
	 */
	private SQLiteDatabase mDbHolder;
	private Context mContext;
	
	private static final String TABLE_ITEMS = "items";
	private static final String ID = "id";
	private static final String POSITION = "position";
	private static final String DURATION = "duration";
	
	private static final class OpenHelper extends SQLiteOpenHelper
	{

		private static final String CREATE_T = "CREATE TABLE ";
		private static final String DROP_T = "DROP TABLE IF EXISTS ";
		/**
		 * id is the primary key, so each item has at most one row; position and duration are
		 * declared TEXT and read back as strings.
		 */
		private static final String ITEMS_COLUMNS = " (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT)";
		
		public OpenHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			String cols = String.format(ITEMS_COLUMNS, ID, POSITION, DURATION);
			db.execSQL(CREATE_T + TABLE_ITEMS + cols);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.i("onUpgrate ", "");
			// Upgrading discards all history by dropping and recreating the table.
			db.execSQL(DROP_T + TABLE_ITEMS);
			
			onCreate(db);
		}
		
	}
	
	public PlayerHistoryDB(Context context)
	{
		mContext = context;
		mDbHolder = new OpenHelper(mContext).getWritableDatabase();
	}
	
	public boolean addToHistory(String id, int position, int duration)
	{
		ContentValues vals = new ContentValues();
		vals.put(ID, id);
		vals.put(POSITION, position);
		vals.put(DURATION, duration);
		return addToHistory(TABLE_ITEMS, vals);
	}
	
	private boolean addToHistory(String table, ContentValues vals)
	{
		// Select to see if exists
		String qString = "SELECT %s FROM %s WHERE %s LIKE ?";
		// The existence check uses LIKE, where % and _ in an id act as wildcards, while the update
		// below matches with =.
		String query = String.format(qString, ID, table, ID);
		
		mDbHolder.beginTransaction();
		try
		{				
			Cursor c = mDbHolder.rawQuery(query, new String[] { String.valueOf(vals.getAsString(ID)) });
			if (!c.moveToFirst()) // New entry
			{
				// insert returns the new row id, or -1 when it fails; then control falls through
				// to return false.
				if (mDbHolder.insert(table, null, vals) >= 0)
				{
					c.close();
					mDbHolder.setTransactionSuccessful();
					return true;
				}
			}
			else // Update old entry
			{
				if (mDbHolder.update(table, vals, ID + "=?", new String[] { vals.getAsString(ID)}) >= 0)
				{
					c.close();
					mDbHolder.setTransactionSuccessful();
					return true;
				}
			}
			c.close();
			// Reached when the write did not succeed; the transaction is still committed and false
			// is returned.
			mDbHolder.setTransactionSuccessful();
		}
		finally
		{
			mDbHolder.endTransaction();
		}
		
		return false;
	}
	
	public boolean isInHistory(String id)
	{
		String table = TABLE_ITEMS;
		String[] cols = new String[] { ID, POSITION, DURATION };
		
		mDbHolder.beginTransaction();
		try
		{
			Cursor c = mDbHolder.query(table, cols, ID + "=?", new String[] { id }, null, null, null);
			// Exact match on the primary key, so the count is 0 or 1.
			if (c.getCount() == 1)
			{
				c.close();
				return true;
			}
			else
			{
				c.close();
				mDbHolder.setTransactionSuccessful();
			}
		}
		finally
		{
			mDbHolder.endTransaction();
		}
		
		return false;
	}
	
	public int getItemPosition(String id)
	{
		String pos = null;
		
		mDbHolder.beginTransaction();
		try
		{
			String table = TABLE_ITEMS;
			String[] cols = new String[] { ID, POSITION, DURATION };
			Cursor c = mDbHolder.query(table, cols, ID + "=?", new String[] { id }, null, null, null);
			if (c.moveToFirst()) // Will only go here once if item exists
			{
				do
				{
					// Index 1 is POSITION in the cols order above; a stored 1500 comes back as
					// "1500" and parses to 1500.
					pos = c.getString(1);
				}
				while (c.moveToNext());
			}
			c.close();
			mDbHolder.setTransactionSuccessful();
		}
		finally
		{
			mDbHolder.endTransaction();
		}
		
		if (pos == null)
			return -1;
		
		int position = -1;
		try
		{
			// An unparsable value leaves position at -1, the same as a missing row.
			position = Integer.parseInt(pos);
		}
		catch (Exception e)
		{
		}
		
		return position;
	}
	
	public int getItemDuration(String id)
	{
		String dur = null;
		int duration = -1;
		
		mDbHolder.beginTransaction();
		try
		{
			String table = TABLE_ITEMS;
			String[] cols = new String[] { ID, POSITION, DURATION };
			Cursor c = mDbHolder.query(table, cols, ID + "=?", new String[] { id }, null, null, null);
			if (c.moveToFirst()) // Will only go here once if item exists
			{
				do
				{
					// Index 2 is DURATION in the cols order above.
					dur = c.getString(2);
				}
				while (c.moveToNext());
			}
			c.close();
			mDbHolder.setTransactionSuccessful();
		}
		finally
		{
			mDbHolder.endTransaction();
		}
		
		if (dur == null)
			return -1;
		
		try
		{
			duration = Integer.parseInt(dur);
		}
		catch (Exception e)
		{
		}
		
		return duration;
	}
	
	public void removeFromHistory(String id)
	{
		mDbHolder.beginTransaction();
		try
		{
			// Deleting an id that is not stored changes nothing.
			mDbHolder.delete(TABLE_ITEMS, ID + "=?", new String[] { id });
			mDbHolder.setTransactionSuccessful();
		}
		finally
		{
			mDbHolder.endTransaction();
		}
	}
	
	public void close()
	{
		mDbHolder.close();
	}
	
	public void open()
	{
		// Builds a fresh helper and writable handle, which makes the object usable again after
		// close().
		mDbHolder = new OpenHelper(mContext).getWritableDatabase();
	}
}
