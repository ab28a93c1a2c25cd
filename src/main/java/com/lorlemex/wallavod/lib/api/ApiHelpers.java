/*
 * Turns JSON objects from the API into the app's model objects: autocomplete and general search
 * results, gallery items with nested events, seasons and episodes, menu entries, genre trees and
 * image records. Most parsers start from an empty model and copy only the keys that are present,
 * so a missing key leaves the model's default. Failures are logged through Logger; some parsers
 * then return the partly filled object, while others return null. Image URLs are built from the
 * base media URL in the PrefUtils settings. The new and last-chance flags come from publication
 * and removal timestamps. A separate helper clears the stored settings after an app version
 * change.
 */
package com.lorlemex.wallavod.lib.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.objects.AutoCompleteSearch;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.objects.GalleryItem;
import com.lorlemex.wallavod.lib.objects.GeneralSearch;
import com.lorlemex.wallavod.lib.objects.GenreSummary;
import com.lorlemex.wallavod.lib.objects.Media;
import com.lorlemex.wallavod.lib.objects.MenuItem;
import com.lorlemex.wallavod.lib.objects.MiniItem;
import com.lorlemex.wallavod.lib.objects.More;
import com.lorlemex.wallavod.lib.objects.SideNav;
import com.lorlemex.wallavod.lib.retrofit.ApiConsts;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiHelpers {

    /**
     * Both lists are created before any key is read, so callers get empty lists rather than null
     * when events, movies or tvshows is missing. Movies and shows come from the nested events
     * object. Any exception is logged and the partly built result is still returned.
     */
    static AutoCompleteSearch parseAutoCompleteSearch(JSONObject inJSONObject) {
        AutoCompleteSearch retval = new AutoCompleteSearch();

        try {

            retval.mMovies = new ArrayList<>();
            retval.mShows = new ArrayList<>();

            if (inJSONObject.has("query")) {
                retval.mQuery = inJSONObject.getString("query");
            }

            if (inJSONObject.has("events")) {
                JSONObject eventsObject = inJSONObject.getJSONObject("events");

                if (eventsObject.has("movies")) {
                    JSONArray movies = eventsObject.getJSONArray("movies");
                    for (int i = 0; i < movies.length(); i++) {
                        JSONObject media = movies.getJSONObject(i);
                        MiniItem item = parseMiniItem(media);
                        retval.mMovies.add(item);
                    }
                }

                if (eventsObject.has("tvshows")) {
                    JSONArray tvShows = eventsObject.getJSONArray("tvshows");
                    for (int i = 0; i < tvShows.length(); i++) {
                        JSONObject media = tvShows.getJSONObject(i);
                        MiniItem item = parseMiniItem(media);
                        retval.mShows.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        return retval;
    }

    /**
     * Copies whichever of the six fields are present. Here media is read as a plain string, not as
     * the media object that parseItem expects. On error the partly filled item is returned, so
     * this never returns null.
     */
    private static MiniItem parseMiniItem(JSONObject inJSONObject) {
        MiniItem retval = new MiniItem();
        try {

            if (inJSONObject.has("id")) {
                retval.ID = inJSONObject.getString("id");
            }

            if (inJSONObject.has("title")) {
                retval.Title = inJSONObject.getString("title");
            }

            if (inJSONObject.has("englishTitle")) {
                retval.EnglishTitle = inJSONObject.getString("englishTitle");
            }

            if (inJSONObject.has("media")) {
                retval.Media = inJSONObject.getString("media");
            }

            if (inJSONObject.has("typeName")) {
                retval.TypeName = inJSONObject.getString("typeName");
            }

            if (inJSONObject.has("eventTypeId")) {
                retval.EventTypeId = inJSONObject.getInt("eventTypeId");
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        return retval;
    }

    /**
     * Copies the scalar fields first, then the sideNav entries and the events. Each event goes
     * through parseItem with applicationType, which picks the image sizes. mSideNav and mEvents
     * are assigned only when their keys exist. An exception part way through leaves the later
     * fields unset, but the object is still returned.
     */
    static GeneralSearch parseSearch(JSONObject inJSONObject, Enums.ApplicationType applicationType) {
        GeneralSearch retval = new GeneralSearch();
        try {

            if (inJSONObject.has("pageName")) {
                retval.mPageName = inJSONObject.getString("pageName");
            }

            if (inJSONObject.has("amount")) {
                retval.mAmount = inJSONObject.getInt("amount");
            }

            if (inJSONObject.has("query")) {
                retval.mQuery = inJSONObject.getString("query");
            }

            if (inJSONObject.has("sort")) {
                retval.mSort = inJSONObject.getString("sort");
            }

            if (inJSONObject.has("limit")) {
                retval.mLimit = inJSONObject.getInt("limit");
            }

            // Entries come from parseSideNav, which always returns an object, so this list holds
            // no nulls.
            if (inJSONObject.has("sideNav")) {
                JSONArray sideNav = inJSONObject.getJSONArray("sideNav");
                retval.mSideNav = new ArrayList<>();
                for (int i = 0; i < sideNav.length(); i++) {
                    JSONObject genre = sideNav.getJSONObject(i);
                    SideNav sideNavItem = parseSideNav(genre);
                    retval.mSideNav.add(sideNavItem);
                }
            }


            if (inJSONObject.has("events")) {
                JSONArray events = inJSONObject.getJSONArray("events");
                retval.mEvents = new ArrayList<>();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject media = events.getJSONObject(i);
                    GalleryItem galleryItem = parseItem(media, applicationType);
                    retval.mEvents.add(galleryItem);
                }
            }


        } catch (Exception ex) {
            Logger.logException(ex);
        }

        return retval;
    }

    /**
     * EnglishName falls back to an empty string when absent; it is the only field here given a
     * default. On error the partly filled entry is returned.
     */
    private static SideNav parseSideNav(JSONObject inJSONObject) {
        SideNav retval = new SideNav();

        try {
            if (inJSONObject.has("id")) {
                retval.ID = inJSONObject.getString("id");
            }

            if (inJSONObject.has("name")) {
                retval.Name = inJSONObject.getString("name");
            }

            if (inJSONObject.has("englishName")) {
                retval.EnglishName = inJSONObject.getString("englishName");
            } else {
                retval.EnglishName = "";
            }

            if (inJSONObject.has("amount")) {
                retval.Amount = inJSONObject.getInt("amount");
            }

            if (inJSONObject.has("isKidsEvents")) {
                retval.IsKidsEvents = inJSONObject.getBoolean("isKidsEvents");
            }

        } catch (Exception e) {
            Logger.logException(e);
        }

        return retval;
    }

    /**
     * Allocates the item and delegates to the private overload, so a non-null item comes back even
     * when parsing fails part way.
     */
    public static GalleryItem parseItem(JSONObject inJSONObject, Enums.ApplicationType applicationType) {

        GalleryItem retval = new GalleryItem();

        parseItem(inJSONObject, retval, applicationType);

        return retval;
    }

    /**
     * Fills the given item in place, in this order: scalars, genre lists, credits, nested events,
     * seasons and episodes, then media images, and finally the new and last-chance flags. Nested
     * items are parsed recursively with the same applicationType. Any exception in the outer try
     * stops every remaining step, including the flag update, but keeps the fields already set.
     */
    private static void parseItem(JSONObject inJSONObject, GalleryItem retval, Enums.ApplicationType applicationType) {

        try {

            // Stored before any field is read, so the full JSON text is kept even if parsing fails
            // later.
            retval.rawData = inJSONObject.toString();

            // ID
            if (inJSONObject.has("id")) {
                retval.id = inJSONObject.getString("id");
            }

            if (inJSONObject.has("englishTitle")) {
                retval.englishTitle = inJSONObject.getString("englishTitle");
            }

            if (inJSONObject.has("showTitle")) {
                retval.showTitle = inJSONObject.getString("showTitle");
            }

            if (inJSONObject.has("parentControl")) {
                retval.isParentControl = inJSONObject.getBoolean("parentControl");
            }

            if (inJSONObject.has("fatherGenre")) {
                // This has its own try. A fatherGenre that is not an object, or a failure reading
                // its name, is logged at debug level, and parsing carries on with the following
                // fields.
                try {
                    JSONObject jsonObject = inJSONObject.getJSONObject("fatherGenre");
                    if (jsonObject != null)
                        if (jsonObject.has("name"))
                            retval.parent = jsonObject.getString("name");
                } catch (Exception e) {
                    Log.d("error", e.getMessage(), e.getCause());
                }
            }

            // Publication date
            if (inJSONObject.has("publicationDate")) {
                // isNewItem treats this value as seconds and multiplies it by 1000 before
                // comparing it with System.currentTimeMillis(). isLastChanceItem handles
                // removalDate the same way.
                retval.publicationDate = inJSONObject.getLong("publicationDate");
            }

            // Removal Date
            if (inJSONObject.has("removalDate")) {
                retval.removalDate = inJSONObject.getLong("removalDate");
            }

            // Release date
            if (inJSONObject.has("relaseDate")) {
                retval.realaseDate = inJSONObject.getString("relaseDate");
            }

            // Description
            if (inJSONObject.has("about")) {
                retval.summary = inJSONObject.getString("about");
            }

            // Name
            if (inJSONObject.has("title")) {
                retval.title = inJSONObject.getString("title");
            }

            // Type
            if (inJSONObject.has("eventTypeId")) {
                retval.type = inJSONObject.getInt("eventTypeId");
            }

            // Parent series ID
            if (inJSONObject.has("showId")) {
                retval.parentSeriesID = inJSONObject.getString("showId");
            }

            // WebLink
            if (inJSONObject.has("weblink")) {
                retval.webLink = inJSONObject.getString("weblink");
            }

            // Abstract
            if (inJSONObject.has("abstract")) {
                retval.Abstract = inJSONObject.getString("abstract");
            }

            // IsKids
            if (inJSONObject.has("isKidsEvent")) {
                retval.isKids = inJSONObject.getBoolean("isKidsEvent");
            }

            // languages
            if (inJSONObject.has("languageges")) {
                retval.languages = new ArrayList<>();
                JSONArray langs = inJSONObject.getJSONArray("languageges");
                for (int i = 0; i < langs.length(); i++) {
                    retval.languages.add(langs.getString(i));
                }
            }

            // Genre
            if (inJSONObject.has("genres")) {
                retval.genres = new ArrayList<>();
                JSONArray genres = inJSONObject.getJSONArray("genres");
                for (int i = 0; i < genres.length(); i++) {
                    JSONObject genre = genres.getJSONObject(i);
                    GenreSummary summary = new GenreSummary();
                    // Unlike most fields, id and genreName are read without a has check. A genre
                    // missing either key throws, and the outer catch then skips every later field
                    // of this item, including the images and flags.
                    summary.id = genre.getString("id");
                    summary.name = genre.getString("genreName");
                    retval.genres.add(summary);
                }
            }

            // SubGenres
            if (inJSONObject.has("subGenres")) {
                retval.subGenres = new ArrayList<>();
                JSONArray subGenres = inJSONObject.getJSONArray("subGenres");
                for (int i = 0; i < subGenres.length(); i++) {
                    JSONObject genre = subGenres.getJSONObject(i);
                    // Entries go through parseGenreSummary, which reads name rather than genreName
                    // and returns null on failure, so this list can contain null entries.
                    GenreSummary summary = parseGenreSummary(genre);
                    retval.subGenres.add(summary);
                }
            }

            // Credits
            if (inJSONObject.has("credits")) {
                JSONObject creditsObject = inJSONObject.getJSONObject("credits");

                // Actors
                if (creditsObject.has("actors")) {
                    JSONArray actors = creditsObject.getJSONArray("actors");
                    for (int i = 0; i < actors.length(); i++) {
                        // Actors, directors and producers are appended to lists the item already
                        // holds; no list is created here.
                        retval.actors.add(actors.getString(i));
                    }
                }

                // Directors
                if (creditsObject.has("directors")) {
                    JSONArray directors = creditsObject.getJSONArray("directors");
                    for (int i = 0; i < directors.length(); i++) {
                        retval.directors.add(directors.getString(i));
                    }
                }

                // Producers
                if (creditsObject.has("producer")) {
                    JSONArray producer = creditsObject.getJSONArray("producer");
                    for (int i = 0; i < producer.length(); i++) {
                        retval.producers.add(producer.getString(i));
                    }
                }
            }

            // Rating
            if (inJSONObject.has("rating")) {
                retval.rating = inJSONObject.getString("rating");
            }

            // Duration
            if (inJSONObject.has("duration")) {
                retval.duration = inJSONObject.getString("duration");
            }

            if (inJSONObject.has("genre")) {
                // The single genre object is parsed like a subGenres entry. A failure inside it
                // gives null instead of aborting the item.
                retval.genre = parseGenreSummary(inJSONObject.getJSONObject("genre"));
            }

            // Page
            if (inJSONObject.has("page")) {
                retval.pageIndex = inJSONObject.getInt("page");
            }

            if (inJSONObject.has("limit")) {
                retval.itemLimit = inJSONObject.getInt("limit");
            }

            // SeasonNumber
            if (inJSONObject.has("seasonNumber")) {
                retval.seasonNumber = inJSONObject.getString("seasonNumber");
            }

            // Sub Media
            if (inJSONObject.has("events")) {
                // Each nested event becomes a full GalleryItem, parsed recursively with the same
                // rules and applicationType.
                retval.subMovies = new ArrayList<>();
                JSONArray subEvents = inJSONObject.getJSONArray("events");
                for (int i = 0; i < subEvents.length(); i++) {
                    JSONObject embeddedJSONObject = subEvents.getJSONObject(i);
                    GalleryItem embeddedObject = parseItem(embeddedJSONObject, applicationType);
                    if (embeddedObject != null) {
                        retval.subMovies.add(embeddedObject);
                    }
                }
            }


            // Sub Media
            if (inJSONObject.has("episodesContainer")) {
                // Both episodesContainer and seasons fill the seasons list. When both keys are
                // present, the list built from seasons, which comes later, replaces this one.
                retval.seasons = new ArrayList<>();
                JSONArray subEvents = inJSONObject.getJSONArray("episodesContainer");
                for (int i = 0; i < subEvents.length(); i++) {
                    JSONObject embeddedJSONObject = subEvents.getJSONObject(i);
                    GalleryItem embeddedObject = parseItem(embeddedJSONObject, applicationType);
                    if (embeddedObject != null) {
                        retval.seasons.add(embeddedObject);
                    }
                }
            }

            // Sub Seasons
            if (inJSONObject.has("seasons")) {
                retval.seasons = new ArrayList<>();
                JSONArray subSeasons = inJSONObject.getJSONArray("seasons");
                for (int i = 0; i < subSeasons.length(); i++) {
                    JSONObject embeddedJSONObject = subSeasons.getJSONObject(i);
                    GalleryItem embeddedObject = parseItem(embeddedJSONObject, applicationType);
                    if (embeddedObject != null) {
                        retval.seasons.add(embeddedObject);
                    }
                }
            }

            // Sub episodes
            if (inJSONObject.has("episodes")) {
                retval.episodes = new ArrayList<>();
                JSONArray subEpisodes = inJSONObject.getJSONArray("episodes");
                for (int i = 0; i < subEpisodes.length(); i++) {
                    JSONObject embeddedJSONObject = subEpisodes.getJSONObject(i);
                    GalleryItem embeddedObject = parseItem(embeddedJSONObject, applicationType);
                    if (embeddedObject != null) {
                        retval.episodes.add(embeddedObject);
                    }
                }
            }

            // Media
            if (inJSONObject.has("media")) {
                // This has its own try, so a malformed media block is logged and skipped while the
                // new and last-chance flags below are still computed.
                try {

                    JSONObject mediaObject = inJSONObject.getJSONObject("media");

                    if (mediaObject.has("providerName")) {
                        retval.providerName = mediaObject.getString("providerName");
                    }

                    // Only the four type keys checked below are used; any other key under types is
                    // ignored.
                    if (mediaObject.has("types")) {
                        JSONObject types = mediaObject.getJSONObject("types");

                        // The number passed is the image size placed in the URL, and -1 selects
                        // parseMedia's fixed default of 700. For example, a poster is 300 on
                        // Tablet and 200 otherwise, while the showcase image always uses the
                        // default.
                        if (types.has("type_41")) {
                            JSONObject mediaType = types.getJSONObject("type_41");
                            if (applicationType == Enums.ApplicationType.Tablet) {
                                retval.imagePoster = parseMedia(mediaType, 300);
                            } else {
                                retval.imagePoster = parseMedia(mediaType, 200);
                            }
                        }

                        if (types.has("type_67")) {
                            JSONObject mediaType = types.getJSONObject("type_67");
                            retval.imageShowCase = parseMedia(mediaType, -1);
                        }

                        if (types.has("type_29")) {
                            JSONObject mediaType = types.getJSONObject("type_29");
                            // On Tablet the episode and series images use the default of 700.
                            // Other application types get 200 for episodes and 400 for series.
                            if (applicationType == Enums.ApplicationType.Tablet) {
                                retval.imageEpisode = parseMedia(mediaType, -1);
                            } else {
                                retval.imageEpisode = parseMedia(mediaType, 200);
                            }
                        }

                        if (types.has("type_54")) {
                            JSONObject mediaType = types.getJSONObject("type_54");
                            if (applicationType == Enums.ApplicationType.Tablet) {
                                retval.imageSeries = parseMedia(mediaType, -1);
                            } else {
                                retval.imageSeries = parseMedia(mediaType, 400);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            // Update flags
            retval.isNewItem = isNewItem(retval);
            retval.isLastChanceItem = isLastChanceItem(retval);

        } catch (Exception ex) {
            Logger.logException(ex);

        }

        return;
    }

    /**
     * The subGenres list is always created, and stays empty when there is no genres key. Any
     * exception discards the whole entry and returns null.
     */
    static MenuItem parseMenuItem(JSONObject inJSONObject) {
        MenuItem retval = new MenuItem();
        try {
            // id
            if (inJSONObject.has("id")) {
                retval.id = inJSONObject.getString("id");
            }

            // Name
            if (inJSONObject.has("name")) {
                retval.Name = inJSONObject.getString("name");
            }

            // English Name
            if (inJSONObject.has("englishName")) {
                retval.EnglishName = inJSONObject.getString("englishName");
            }

            // SubGenres
            retval.subGenres = new ArrayList<>();

            if (inJSONObject.has("genres")) {
                JSONArray subGenres = inJSONObject.getJSONArray("genres");
                for (int i = 0; i < subGenres.length(); i++) {
                    JSONObject genre = subGenres.getJSONObject(i);
                    GenreSummary summary = parseGenreSummary(genre);
                    retval.subGenres.add(summary);
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            retval = null;
        }

        return retval;
    }

    /**
     * Recursive: each object in a genres array becomes a child in SubGenres, so a nested tree is
     * parsed depth first. A failure at any level makes that level return null; its parent adds the
     * null and goes on with the next child.
     */
    static GenreSummary parseGenreSummary(JSONObject inJSONObject) {
        GenreSummary retval = new GenreSummary();
        try {
            if (inJSONObject.has("id")) {
                retval.id = inJSONObject.getString("id");
            }

            if (inJSONObject.has("name")) {
                retval.name = inJSONObject.getString("name");
            }

            if (inJSONObject.has("englishName")) {
                retval.englishName = inJSONObject.getString("englishName");
            }

            if (inJSONObject.has("amount")) {
                retval.count = inJSONObject.getInt("amount");
            }

            if (inJSONObject.has("isKidsEvent")) {
                retval.isKids = inJSONObject.getBoolean("isKidsEvent");
            }

            retval.SubGenres = new ArrayList<>();
            if (inJSONObject.has("genres")) {
                JSONArray subGenres = inJSONObject.getJSONArray("genres");
                for (int i = 0; i < subGenres.length(); i++) {
                    JSONObject genre = subGenres.getJSONObject(i);
                    GenreSummary summary = parseGenreSummary(genre);
                    retval.SubGenres.add(summary);
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            retval = null;
        }

        return retval;
    }

    /**
     * Passes the size and then the file path as format arguments to the base media URL pattern
     * from settings. A size of -1 is replaced by ApiConsts.DEFAULT_IMAGE_SIZE. For example, a size
     * of 200 and "a.jpg" are formatted in as 200, then "a.jpg".
     */
    public static String buildImageUrl(String url, int imageSize) {

        String baseMediaUrl = PrefUtils.getSettings().getBaseMediaUrl();
        String retval;
        if (imageSize != -1) {
            retval = String.format(baseMediaUrl, imageSize, url);
        } else {
            retval = String.format(baseMediaUrl, ApiConsts.DEFAULT_IMAGE_SIZE, url);
        }

        return retval;
    }

    /**
     * Builds the URL the same way as buildImageUrl, except that -1 maps to a fixed 700 here. Url
     * stays unset without a file key, while width and height are copied when present. Any
     * exception returns null, so the image fields of a GalleryItem can be null.
     */
    private static Media parseMedia(JSONObject inJSONObject, int imageSize) {

        Media retval = new Media();
        try {

            String baseMediaUrl = PrefUtils.getSettings().getBaseMediaUrl();

            if (inJSONObject.has("file")) {
                if (imageSize != -1) {

                    retval.Url = String.format(baseMediaUrl, imageSize, inJSONObject.getString("file"));
                } else {
                    retval.Url = String.format(baseMediaUrl, 700, inJSONObject.getString("file"));
                }
            }

            if (inJSONObject.has("width")) {
                retval.Width = inJSONObject.getInt("width");
            }

            if (inJSONObject.has("height")) {
                retval.Height = inJSONObject.getInt("height");
            }

        } catch (Exception ex) {
            Logger.logException(ex);
            retval = null;
        }

        return retval;
    }

    /**
     * The catagory string is converted through Enums.MediaItemType.fromStringToMediaContentType.
     * Any exception, including one from that conversion, returns null instead of a partial object.
     */
    static More parseMore(JSONObject inJSONObject) {
        More retval = new More();

        try {
            if (inJSONObject.has("title")) {
                retval.setTitle(inJSONObject.getString("title"));
            }

            if (inJSONObject.has("catagory")) {
                retval.setCategory(Enums.MediaItemType.fromStringToMediaContentType(inJSONObject.getString("catagory")));
            }

            if (inJSONObject.has("genreId")) {
                retval.setGenreID(inJSONObject.getString("genreId"));
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            retval = null;
        }

        return retval;
    }

    /**
     * Takes the milliseconds since publication and divides by 86,400,000 to get whole days; the
     * Calendar round trip gives back the same millisecond value. For example, 10 days ago gives 10
     * and true, 21.9 days gives 21 and true, and 22 days gives false. A future date gives a
     * negative count, which also passes. A publicationDate of 0 yields false.
     */
    private static boolean isNewItem(GalleryItem item) {
        // Is new
        boolean retval = false;

        if (item != null) {
            if (item.publicationDate != 0) {
                long publishedDate = (System.currentTimeMillis() - (item.publicationDate * 1000));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(publishedDate);
                long days = calendar.getTime().getTime() / (24 * 60 * 60 * 1000);
                retval = (days <= 21);
            }
        }

        return retval;
    }

    /**
     * Counts whole days until removal the same way and requires 0 to 21. For example, removal in 3
     * days gives 3 and true. Twelve hours past removal truncates toward zero to 0, which still
     * passes, while 2 days past gives -2 and false. A removalDate of 0 yields false.
     */
    private static boolean isLastChanceItem(GalleryItem item) {
        // Last chance
        boolean retval = false;

        if (item != null) {
            if (item.removalDate != 0) {
                long removalDate = ((item.removalDate * 1000) - System.currentTimeMillis());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(removalDate);
                long days = calendar.getTime().getTime() / (24 * 60 * 60 * 1000);
                retval = (days >= 0 && days <= 21);
            }
        }

        return retval;
    }

    /**
     * When the installed versionCode is higher than the stored appVersion, saves the new code and
     * sets the entry under Consts.SETTINGS_KEY to an empty string; Consts here is the api
     * package's class. With nothing stored, the -9999 default counts as older, so the entry is
     * cleared on first run. Equal or lower versions, or a failed package lookup, leave both values
     * untouched.
     */
    public static void checkPrefSettingsVersion(Context ctx) {
        int old_version = PrefUtils.getInt("appVersion", -9999);
        try {
            int cur_version = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionCode;
            if (old_version < cur_version) {
                PrefUtils.setInt("appVersion", cur_version);
                PrefUtils.setString(Consts.SETTINGS_KEY, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
