/*
 * Groups enums that map between integer or string codes and typed values. Most lookups fall back
 * to a default on unknown input: CompType to PosterPortrait, ContentType to Movie and
 * MediaItemType to movies, while SortType returns null. ContentType can also turn a raw code
 * straight into a lowercase name.
 */
package com.lorlemex.wallavod.lib.objects;

public class Enums {

    public enum ApplicationType {
        Handset, Tablet
    }

    public enum CompType {

        /**
         * The int is the external code, not the ordinal, and the codes have gaps.
         */
        PosterPortrait(1), PosterLandscape(10), Character(11);
        int compType;

        CompType(int compType) {
            this.compType = compType;
        }

        /**
         * For example, 10 gives PosterLandscape and 2 gives PosterPortrait; this never returns
         * null.
         */
        public static CompType fromInteger(int i) {
            switch (i) {
                case 1:
                    return PosterPortrait;
                case 10:
                    return PosterLandscape;
                case 11:
                    return Character;
                default:
                    return PosterPortrait;
            }
        }
    }

    public enum ContentType {
        /**
         * These codes are what getIntContentType returns and what fromInteger accepts.
         */
        Movie(178), Episode(129), Serie(166), Special(10215);
        private int contentType;

        private ContentType(int contentType) {
            this.contentType = contentType;
        }

        /**
         * Any other code, such as 0, yields Movie.
         */
        public static ContentType fromInteger(int i) {
            switch (i) {
                case 129:
                    return Episode;
                case 166:
                    return Serie;
                case 178:
                    return Movie;
                case 10215:
                    return Special;
                default:
                    return Movie;
            }

        }

        public int getIntContentType() {
            return contentType;
        }

        /**
         * Works on the raw code rather than the enum; 166 gives "tvshow", not the constant's name.
         * Unknown codes give "movie", which matches fromInteger's default.
         */
        public static String getStringContentType(int contentType) {
            switch (contentType) {
                case 129:
                    return "episode";
                case 166:
                    return "tvshow";
                case 178:
                    return "movie";
                case 10215:
                    return "special";
                default:
                    return "movie";
            }
        }

    }

    public enum MediaItemType {
        /**
         * Here each code equals the constant's ordinal, and fromInteger reverses getIntValue.
         */
        movies(0), series(1), kids(2), special(3);
        private int msource;

        MediaItemType(int val) {
            msource = val;

        }

        /**
         * Matching is exact and case-sensitive, and "tvshows" maps to series. Unknown strings give
         * movies, while a null value throws NullPointerException because equals is called on it.
         */
        public static MediaItemType fromStringToMediaContentType(String value) {
            if (value.equals("movies")) {
                return MediaItemType.movies;
            } else if (value.equals("tvshows")) {
                return MediaItemType.series;
            } else if (value.equals("kids")) {
                return MediaItemType.kids;
            } else if (value.equals("special")) {
                return MediaItemType.special;
            } else {
                return MediaItemType.movies;
            }
        }

        public int getIntValue() {
            return msource;
        }

        /**
         * For example, 2 gives kids and 7 falls back to movies.
         */
        public static MediaItemType fromInteger(int value) {
            switch (value) {
                case 0:
                    return movies;
                case 1:
                    return series;
                case 2:
                    return kids;
                case 3:
                    return special;
                default:
                    return movies;
            }
        }
    }

    public enum ShareItemType {
        Facebook(0), Twiter(1), Email(2);
        private int mShareTypeId;

        ShareItemType(int sourceForContentType) {
            mShareTypeId = sourceForContentType;

        }

        public int getIntShareItemId() {
            return mShareTypeId;
        }
    }

    public enum ListenerStatus {
        Fail(-1), Success(0);
        private int mstatus;

        ListenerStatus(int status) {

            mstatus = status;
        }

        public int getIntListenerStatus() {
            return mstatus;
        }
    }


    public enum ListenerSource {
        Toolbar(0), Images(1), Weather(2), MainPageData(3), WeatherCityList(4), Sponsorship(5), VerticalsWithAds(6);
        private int msource;

        ListenerSource(int sourceForContentType) {

            msource = sourceForContentType;
        }

        public int getIntListenerSource() {
            return msource;
        }
    }

    public enum SortType {
        Newest(0), Views(1), Year(2);

        private int msource;

        SortType(int orderBy) {
            msource = orderBy;
        }

        public int getIntValue() {
            return msource;
        }

        /**
         * Year sends "release-date"; every declared constant has a string, so null appears only
         * for a code outside 0 to 2.
         */
        public String getStringValue() {
            switch (msource) {
                case 0:
                    return "newest";
                case 1:
                    return "views";
                case 2:
                    return "release-date";
                default:
                    return null;
            }
        }

        /**
         * Unlike the other lookups, an unknown code such as 5 returns null, so callers must check.
         */
        public static SortType fromInteger(int value) {
            switch (value) {
                case 0:
                    return Newest;
                case 1:
                    return Views;
                case 2:
                    return Year;
                default:
                    return null;
            }
        }
    }

}
