/*
 * Persists articles the user saved in a local SQLite table keyed by item id; the helper creates
 * the full table on first use and adds columns when upgrading. Public calls check presence with
 * isExists before inserting, toggle between saving and deleting, update rows in place, count rows
 * whose viewed flag is "0", and rebuild Item objects from every row. setValues is the one mapping
 * from an Item to row values: it stores booleans as the text "1" or "0" and stamps the current
 * date. getArticlesList reverses that mapping.
 */
package com.lorlemex.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlemex.objects.Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SavedArticleTable extends SQLiteOpenHelper
{
	// database properties
	private static final String	DATABASE_NAME	= "saved_articles.db";
	private static final String	TABLE_NAME		= "articles";
	/**
	 * Raising this runs onUpgrade on existing databases, while fresh installs get the whole
	 * current schema from onCreate.
	 */
	private static final int	DATABASE_VERSION	= 4;

	// table fields
	private final String		VERTICAL_ID		= "vertical_id";
	private final String		ITEM_ID			= "item_id";
	private final String		TITLE			= "title";
	private final String		RED_LINE		= "redline";
	private final String		DATE			= "date";
	private final String		MEDIA_URL		= "media_url";
	private final String		IS_VIEWED		= "is_viewed";

	// new fields
	private final String		IS_BLOG			= "is_blog";
	private final String		IS_QUOTE		= "is_quote";

	// constructor
	public SavedArticleTable(final Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// add saved article to database if it is not there yet
	public boolean addArticle(final Item item)
	{
		// if there's no item return false
		if (item != null)
		{
			// An id already present is not inserted again, so the result is false for a null item,
			// an item already saved, or a failed save.
			if (!isExists(item.ID))
			{
				return saveArticle(item);
			}
		}

		return false;
	}

	// add or delete saved article to database
	public boolean addRemoveArticle(final Item item)
	{
		// if there's no item return false
		if (item != null)
		{
			if (!isExists(item.ID))
			{
				return saveArticle(item);
			}
			else
			{
				// Returns true after a save and false after a delete that removed a row, so the
				// result tells whether the article is stored now.
				return !deleteArticle(item);
			}
		}

		return false;
	}

	private boolean saveArticle(final Item dataA)
	{
		try
		{
			final SQLiteDatabase db = this.getReadableDatabase();

			db.insert(TABLE_NAME, null, setValues(dataA));
			db.close();
			// Reports false only when opening the database or inserting throws.
			return true;
		}
		catch (Exception e)
		{
			return false;
		}

	}

	// check if exists
	public boolean isExists(final String itemId)
	{
		final String[] columns = new String[] { "_id" };
		final String[] idVal = new String[] { itemId };
		Cursor c;
		try
		{
			final SQLiteDatabase db = this.getReadableDatabase();
			// Matches item_id exactly, and one or more matching rows count as saved; a failure to
			// open or query is reported as not saved.
			c = db.query(TABLE_NAME, columns, ITEM_ID + "=?", idVal, null, null, null);

		}
		catch (Exception e)
		{
			return false;
		}
		if (c.getCount() > 0)
		{

			if (c != null)
			{
				c.close();
			}

			return true;
		}
		else
		{

			if (c != null)
			{
				c.close();
			}
			return false;
		}

	}

	// delete
	public boolean deleteArticle(final Item dataA)
	{
		boolean result = false;

		if (dataA != null)
		{
			final SQLiteDatabase db = this.getReadableDatabase();
			// Removes every row with this item id; the result is true when at least one row went.
			int delete = db.delete(TABLE_NAME, ITEM_ID + "=?", new String[] { String.valueOf(dataA.ID) });
			db.close();

			if (delete != 0)
			{
				result = true;
			}
		}

		return result;
	}

	// get saved article
	public ArrayList<Item> getArticlesList()
	{
		final ArrayList<Item> list = new ArrayList<Item>();
		// define column
		final String[] columns = getColumns();

		// set cursor
		Cursor cursor = null;
		try
		{
			final SQLiteDatabase db = this.getReadableDatabase();
			// If opening or querying throws, the cursor stays null and an empty list is returned.
			cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);

		}
		catch (Exception e)
		{

		}

		if (cursor != null)
		{
			// move to the first element
			if (cursor.moveToFirst())
			{
				do
				{
					final Item item = new Item();
					item.ID = cursor.getString(cursor.getColumnIndex(ITEM_ID));
					item.VerticalID = cursor.getString(cursor.getColumnIndex(VERTICAL_ID));
					item.Title = cursor.getString(cursor.getColumnIndex(TITLE));
					item.RedLine = cursor.getString(cursor.getColumnIndex(RED_LINE));
					item.Date = cursor.getString(cursor.getColumnIndex(DATE));
					item.MediaUrl_29 = cursor.getString(cursor.getColumnIndex(MEDIA_URL));
					// The is_viewed column fills IsPlayer, and any text other than "1" in these
					// three flag columns reads as false.
					item.IsPlayer = cursor.getString(cursor.getColumnIndex(IS_VIEWED)).equals("1") ? true : false;
					item.IsBlog = cursor.getString(cursor.getColumnIndex(IS_BLOG)).equals("1") ? true : false;
					item.IsQuote = cursor.getString(cursor.getColumnIndex(IS_QUOTE)).equals("1") ? true : false;

					list.add(item);
				}
				while (cursor.moveToNext());

			}

			cursor.close();
		}
		return list;
	}

	public int getUnreadArticles()
	{
		final String[] columns = new String[] { "_id" };
		// Counts rows whose is_viewed is "0"; -1 means the query threw, which is distinct from
		// zero unread.
		final String[] idVal = new String[] { "0" };
		Cursor c;
		try
		{
			final SQLiteDatabase db = this.getReadableDatabase();
			c = db.query(TABLE_NAME, columns, IS_VIEWED + "=?", idVal, null, null, null);

		}
		catch (Exception e)
		{
			return -1;
		}

		int length = c.getCount();

		if (c != null)
		{
			c.close();
		}

		return length;
	}

	// get date format
	private String getDateFormat()
	{
		// Day, month and two-digit year joined by hyphens, formatted in the device locale from the
		// current clock.
		return new SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(Calendar.getInstance().getTime());
	}

	// update saved article
	public boolean upDateArticle(final Item dataA)
	{
		int update = 0;
		if (dataA != null)
		{
			final SQLiteDatabase db = this.getReadableDatabase();

			// Rewrites every column from the item, including a fresh date, on rows matching its
			// id; true when at least one row changed.
			update = db.update(TABLE_NAME, setValues(dataA), ITEM_ID + "=?", new String[] { String.valueOf(dataA.ID) });
		}

		return update > 0 ? true : false;
	}

	// add value
	private ContentValues setValues(final Item dataA)
	{
		ContentValues value = new ContentValues();

		// A missing vertical id is stored as "1" and a missing MediaUrl_29 falls back to
		// MediaUrl_54_Small, since onCreate declares every column NOT NULL.
		value.put(VERTICAL_ID, dataA.VerticalID != null ? dataA.VerticalID : "1");
		value.put(ITEM_ID, dataA.ID);
		value.put(TITLE, dataA.Title);

		value.put(RED_LINE, dataA.RedLine);
		// The stored date is the time of saving, not the item's own Date, and getArticlesList
		// reads it back into item.Date.
		value.put(DATE, getDateFormat());
		value.put(MEDIA_URL, dataA.MediaUrl_29 != null ? dataA.MediaUrl_29 : dataA.MediaUrl_54_Small);
		value.put(IS_VIEWED, dataA.IsPlayer ? "1" : "0");
		value.put(IS_BLOG, dataA.IsBlog ? "1" : "0");
		value.put(IS_QUOTE, dataA.IsQuote ? "1" : "0");

		return value;
	}

	// table structure
	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		// item_id has no unique constraint, so duplicates are kept out only by the isExists check
		// in addArticle and addRemoveArticle.
		final String constructionString = "CREATE TABLE " + TABLE_NAME + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + VERTICAL_ID + " TEXT NOT NULL," + ITEM_ID + " TEXT NOT NULL," + TITLE + " TEXT NOT NULL," + RED_LINE + " TEXT NOT NULL," + DATE + " TEXT NOT NULL," + MEDIA_URL + " TEXT NOT NULL," + IS_VIEWED + " TEXT NOT NULL," + IS_BLOG + " TEXT NOT NULL," + IS_QUOTE + " TEXT NOT NULL" + ");";

		db.execSQL(constructionString);
	}

	// change db
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldV, final int newV)
	{
		// Adds each column the old version lacks: is_blog came with version 2, is_quote with
		// version 3; version 4 added none.
		if (oldV < 2)
		{

			// Rows that already exist receive '0', which getArticlesList reads as false.
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IS_BLOG + " TEXT DEFAULT '0' ");
		}
		if (oldV < 3)
		{
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IS_QUOTE + " TEXT DEFAULT '0' ");

		}
	}

	// define the columns
	private String[] getColumns()
	{
		// Order here does not affect reading, because getArticlesList looks up each column index
		// by name.
		final String[] cols = new String[] { VERTICAL_ID, ITEM_ID, TITLE, RED_LINE, DATE, MEDIA_URL, IS_VIEWED, IS_BLOG, IS_QUOTE };

		return cols;
	}

}
