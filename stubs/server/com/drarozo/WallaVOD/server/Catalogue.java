package com.drarozo.WallaVOD.server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;

/**
 * The data VodServer answers from: stubs/data/catalogue.json (categories with genres and sub-genres, items,
 * page layouts, push topics) and stubs/data/apps.json. Shows hold seasons, seasons hold episodes; loading
 * flattens them into items and links every item to its show, season and category.
 */
final class Catalogue {

    static final class Category {
        int id;
        String name;
        String englishName;
        List<Genre> genres = new ArrayList<>();
    }

    /** A genre of a category, or a sub-genre of a genre (then parent is set). */
    static final class Genre {
        String id;
        String name;
        String englishName;
        List<Genre> subGenres = new ArrayList<>();
        transient Genre parent;
        transient Category category;
    }

    static final class Credits {
        List<String> directors = new ArrayList<>();
        List<String> actors = new ArrayList<>();
        List<String> producer = new ArrayList<>();
    }

    /**
     * A movie, show, season, episode or special page. Seasons and episodes take what they leave out
     * (about, genres, credits, provider, languages, subtitles, release year, rating, flags) from their show.
     */
    static final class Item {
        String id;
        /** movie, tvshow, special; season and episode are set while loading. */
        String type;
        String title;
        String englishTitle;
        String about;
        @SerializedName("abstract")
        String abstractText;
        /** Genre and sub-genre ids. */
        List<String> genres = new ArrayList<>();
        int daysAgo;
        /** Days until removal; absent means the item is not being removed. */
        Integer removalInDays;
        String releaseDate;
        boolean parentControl;
        boolean israeli;
        /** Minutes. */
        Integer duration;
        double rating;
        int views;
        String providerId;
        String providerName;
        Credits credits;
        List<String> languages;
        /** Language codes ("he", "en") with an SRT file each. */
        List<String> subtitles;
        /** Season number of a season, episode number of an episode. */
        int number;
        List<Item> seasons = new ArrayList<>();
        List<Item> episodes = new ArrayList<>();
        Layout layout;
        transient Item show;
        transient Item season;
        transient Category category;

        boolean playable() {
            return type.equals("movie") || type.equals("episode");
        }
    }

    /** Either explicit item ids or a genre/sub-genre/category id, optionally sorted and limited. */
    static final class Source {
        List<String> items;
        String genre;
        String sort;
        Integer limit;
    }

    /** Serialised as is into MainSection.more. */
    static final class More {
        String title;
        String catagory;
        String genreId;
    }

    static final class Section {
        String title;
        int compId;
        Source source;
        More more;
    }

    static final class Layout {
        Source slider;
        List<Section> sections = new ArrayList<>();
    }

    static final class Topic {
        String id;
        String title;
        int app;
        @SerializedName("default")
        boolean isDefault;
    }

    static final class App {
        String title;
        String subtitle;
        String titleFontColor;
        String subtitleFontColor;
        String launchURL;
        String downloadURL;
        int sortIndex;
        String logo;
    }

    List<Category> categories = new ArrayList<>();
    List<Item> items = new ArrayList<>();
    Map<String, Layout> pages = new HashMap<>();
    List<Topic> topics = new ArrayList<>();
    transient List<App> apps = new ArrayList<>();
    /** Every item, shows' seasons and episodes included, in file order. */
    transient List<Item> all = new ArrayList<>();
    transient Map<String, Item> byId = new HashMap<>();
    transient Map<String, Genre> genreById = new HashMap<>();

    static Catalogue load(Path dir) throws IOException {
        Gson gson = new Gson();
        Catalogue c;
        try (Reader r = Files.newBufferedReader(dir.resolve("catalogue.json"), StandardCharsets.UTF_8)) {
            c = gson.fromJson(r, Catalogue.class);
        }
        try (Reader r = Files.newBufferedReader(dir.resolve("apps.json"), StandardCharsets.UTF_8)) {
            c.apps = gson.fromJson(r, new TypeToken<List<App>>() { }.getType());
        }
        c.all = new ArrayList<>();
        c.byId = new HashMap<>();
        c.genreById = new HashMap<>();
        for (Category cat : c.categories) {
            for (Genre g : cat.genres) {
                g.category = cat;
                c.genreById.put(g.id, g);
                for (Genre s : g.subGenres) {
                    s.parent = g;
                    s.category = cat;
                    c.genreById.put(s.id, s);
                }
            }
        }
        for (Item it : c.items) {
            c.add(it);
            it.category = it.genres.isEmpty() ? null : c.genreById.get(it.genres.get(0)).category;
            for (Item season : it.seasons) {
                season.type = "season";
                season.show = it;
                season.category = it.category;
                if (season.title == null) season.title = "עונה " + season.number;
                if (season.englishTitle == null) season.englishTitle = "Season " + season.number;
                inherit(season, it);
                c.add(season);
                for (Item ep : season.episodes) {
                    ep.type = "episode";
                    ep.show = it;
                    ep.season = season;
                    ep.category = it.category;
                    inherit(ep, it);
                    c.add(ep);
                }
            }
        }
        return c;
    }

    /** What a season or episode leaves out comes from its show; the flags always do. */
    private static void inherit(Item it, Item show) {
        if (it.about == null) it.about = show.about;
        if (it.genres.isEmpty()) it.genres = show.genres;
        if (it.credits == null) it.credits = show.credits;
        if (it.languages == null) it.languages = show.languages;
        if (it.subtitles == null) it.subtitles = show.subtitles;
        if (it.providerId == null) it.providerId = show.providerId;
        if (it.providerName == null) it.providerName = show.providerName;
        if (it.releaseDate == null) it.releaseDate = show.releaseDate;
        if (it.rating == 0) it.rating = show.rating;
        it.israeli = show.israeli;
        it.parentControl = show.parentControl;
    }

    /** Generated movies for VodServer.addMovies. */
    void addMovies(String genreId, int n) {
        Genre g = genreById.get(genreId);
        for (int i = 1; i <= n; i++) {
            Item it = new Item();
            it.id = String.valueOf(9000 + i);
            it.type = "movie";
            it.title = "סרט " + i;
            it.englishTitle = "Movie " + i;
            it.about = "סרט מספר " + i + ".";
            it.genres.add(genreId);
            it.daysAgo = i;
            it.views = 100 * i;
            it.releaseDate = String.valueOf(2000 + i);
            it.duration = 90;
            it.subtitles = new ArrayList<>();
            it.category = g.category;
            items.add(it);
            add(it);
        }
    }

    private void add(Item it) {
        all.add(it);
        byId.put(it.id, it);
    }

    Item item(String id) {
        return id == null ? null : byId.get(id);
    }

    Category category(String englishNameOrId) {
        for (Category cat : categories) {
            if (cat.englishName.equals(englishNameOrId) || String.valueOf(cat.id).equals(englishNameOrId)) return cat;
        }
        return null;
    }

    /** Movies, shows and kids titles: what genres, search and recommendations list. */
    List<Item> titles() {
        List<Item> list = new ArrayList<>();
        for (Item it : items) {
            if (!it.type.equals("special")) list.add(it);
        }
        return list;
    }

    /** The titles of a category id, genre id or sub-genre id, in file order. */
    List<Item> titlesIn(String id) {
        Category cat = category(id);
        Genre g = genreById.get(id);
        List<Item> list = new ArrayList<>();
        for (Item it : titles()) {
            if (cat != null ? it.category == cat : g != null && inGenre(it, g)) list.add(it);
        }
        return list;
    }

    static boolean inGenre(Item it, Genre g) {
        if (it.genres.contains(g.id)) return true;
        for (Genre s : g.subGenres) {
            if (it.genres.contains(s.id)) return true;
        }
        return false;
    }

    /** The top-level genres of an item (a sub-genre id counts as its parent genre). */
    List<Genre> genresOf(Item it) {
        Set<Genre> set = new LinkedHashSet<>();
        for (String id : it.genres) {
            Genre g = genreById.get(id);
            if (g != null) set.add(g.parent != null ? g.parent : g);
        }
        return new ArrayList<>(set);
    }

    /** The show's episodes in season then episode order. */
    static List<Item> episodesOf(Item show) {
        List<Item> list = new ArrayList<>();
        for (Item season : show.seasons) list.addAll(season.episodes);
        return list;
    }

    /**
     * Sorts in place: "newest" by publication date, "views" by views, "release-date" by relaseDate, all
     * descending; anything else keeps file order. Ties keep file order.
     */
    static void sort(List<Item> list, String sort, ToLongFunction<Item> publication, ToLongFunction<Item> views) {
        if ("newest".equals(sort)) {
            list.sort(Comparator.comparingLong(publication).reversed());
        } else if ("views".equals(sort)) {
            list.sort(Comparator.comparingLong(views).reversed());
        } else if ("release-date".equals(sort)) {
            list.sort(Comparator.comparing((Item it) -> it.releaseDate == null ? "" : it.releaseDate).reversed());
        }
    }
}
