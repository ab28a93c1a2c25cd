package com.lorlemex.wallavod.lib.db;

import android.content.Context;

/**
 * This class provides database handlers for the application.</br>
 * Any database manipulation (e.g adding, editing, deleting items) is done using these handlers </br>
 * For any ne database handler added the code to be added to this class.</br>
 * */
public class DatabaseFactory {

	/**
	 * The sole instance of this class (To follow the Singleton design pattern)
	 * */
	private static DatabaseFactory instance;
	/**
	 * Guards lazy creation so that concurrent first callers all get the same instance and each
	 * database is opened only once.
	 */
	private static final Object lock = new Object();
	
	/**
	 * This object acts as a database handler to be used by the application</br>
	 * This class must be used to manipulate any history data (retrieve, add, delete)
	 * */
	private HistoryDB historyDataBase;
	private PlaylistDB playListDataBase;
	private SeriesDB seriesDataBase;
	
	
	/**
	 * Singleton:
	 * This class must be created from factory method {@link #getInstance(Context)}
	 * */
	private DatabaseFactory(final Context ctx) {
		// Each handler opens its own database file and a writable connection here, so the first
		// getInstance call does disk I/O on the calling thread.
		historyDataBase = new HistoryDB(ctx);
		playListDataBase = new PlaylistDB(ctx);
		seriesDataBase = new SeriesDB(ctx);
	}
	
	public static HistoryDB getHistoryDataBase(final Context ctx) {
		return getInstance(ctx).historyDataBase;
	}
	
	public static PlaylistDB getPlayListDataBase(final Context ctx) {
		return getInstance(ctx).playListDataBase;
	}
	
	public static SeriesDB getSeriesDataBase(final Context ctx) {
		return getInstance(ctx).seriesDataBase;
	}
	
	/**
	 * Singleton getter.
	 * */
	public static DatabaseFactory getInstance(final Context ctx) {
		synchronized (lock) {
			if(instance == null) {
				// The application context is used so the singleton does not hold an Activity. The
				// ctx passed to later calls is ignored.
				instance = new DatabaseFactory(ctx.getApplicationContext());
			}
			return instance;
		}
	}
}
