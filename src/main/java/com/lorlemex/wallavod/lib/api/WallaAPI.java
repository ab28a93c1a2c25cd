/*
 * Holds the application type and the shared application instance, plus one parser object per
 * response type kept in static fields. The parsers are created once when the class loads and
 * reused for every parse; each parse call replaces the result stored inside its parser. The
 * application type held here matches the third argument that each parser's parse method takes.
 */
package com.lorlemex.wallavod.lib.api;

import com.lorlemex.shared.BaseMintApplication;
import com.lorlemex.wallavod.lib.objects.Enums;

/**
 * Main class comprising Walla API logic.
 *
 */
public class WallaAPI {
	
	// //////////////////////////////////////////////////////////////
	// Constants
	// ////////////////////////////////////////////////////////////////////
	
	// Basic
	private static final String STREAM_ERROR = "Can't open stream";
	
	// Parsers
	public static final WallaResponse.JSONParser<MainDataResponse> MAIN_DATA_PARSER = new MainDataResponse.MainDataParser();
	/**
	 * Only the main data parser is public; this and the parsers below are private to this class.
	 */
	private static final WallaResponse.JSONParser<ItemResponse>   ITEM_PARSER   = new ItemResponse.ItemParser();
	private static final WallaResponse.JSONParser<ItemListResponse>   ITEM_LIST_PARSER   = new ItemListResponse.ItemListParser();
	private static final WallaResponse.JSONParser<MenuItemListResponse>  MENU_ITEM_LIST_PARSER   = new MenuItemListResponse.MenuItemListParser();
	private static final WallaResponse.JSONParser<GenreSummaryListResponse>   GENRESUMMARY_LIST_PARSER   = new GenreSummaryListResponse.GenreSummaryListParser();
	private static final WallaResponse.JSONParser<GenreListResponse>   GENRELIST_PARSER   = new GenreListResponse.GenreListParser();	
	private static final WallaResponse.JSONParser<AutoCompleteSearchResponse>   AUTO_COMPLETE_SEARCH_PARSER   = new AutoCompleteSearchResponse.AutoCompleteSearchParser();
	private static final WallaResponse.JSONParser<GeneralSearchResponseOld>   GENERAL_SEARCH_PARSER   = new GeneralSearchResponseOld.GeneralSearchParser();	

	
	// //////////////////////////////////////////////////////////////
	// Variables
	// ////////////////////////////////////////////////////////////////////
	
	private Enums.ApplicationType mAppType;
	/**
	 * Taken from the application singleton when this object is built, not passed in by the caller.
	 */
	private BaseMintApplication mAppContext;
	
	// //////////////////////////////////////////////////////////////
	// Getters
	// ////////////////////////////////////////////////////////////////////
	
	public Enums.ApplicationType getAppType() {
		// Returns the type fixed at construction; there is no setter.
		return mAppType;
	}
	
	// //////////////////////////////////////////////////////////////
	// C-tor
	// ////////////////////////////////////////////////////////////////////

	public WallaAPI(Enums.ApplicationType appType) {
		this.mAppType = appType;
		// Reads the global application instance at construction, so it must already exist when
		// this constructor runs.
		this.mAppContext = BaseMintApplication.getInstance();
	}
}
