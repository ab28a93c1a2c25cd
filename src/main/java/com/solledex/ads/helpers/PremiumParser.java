/*
 * Turns a JSON array of groups, each holding an "items" array, into one flat list of Item objects
 * kept in mResult, with items from all groups in source order. The constructor parses right away.
 * A field is copied only when its key is present. Image fields are built only when baseMediaUrl is
 * present, by joining it with each media id through MEDIA_FORMAT.
 */
package com.solledex.ads.helpers;

import com.lorlemex.objects.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumParser {
    /**
     * Example: base "B/" and media id "abc" give "B/w/w-300/abc"; the base is used as given, so it
     * must end with whatever separator it needs.
     */
    private String MEDIA_FORMAT = "%sw/w-300/%s";
    public PremiumParser(String data) {
        // parse handles JSONException itself, so mResult stays null only when some other exception
        // escapes; otherwise it holds a list, which may be empty.
        try {
            mResult = parse(data);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Public and mutable; callers read it right after construction.
     */
    public ArrayList<Item> mResult;

    private ArrayList<Item> parse (String data) {
        ArrayList<Item> items = new ArrayList<>();

        // Null or empty input gives an empty list, not null.
        if ((data == null) || data.isEmpty()) {
            return items;
        }

        try {
            // The top level must be an array; an object or malformed text throws JSONException and
            // yields an empty list.
            JSONArray groupsArr = new JSONArray(data);
            JSONArray itemsArr;
            JSONObject item;
            Item tempItem;
            for (int i = 0; i < groupsArr.length(); i++) {
                // getJSONArray throws when "items" is missing or not an array, so one bad group
                // ends the parse there: items from earlier groups are kept and later groups are
                // lost.
                itemsArr = groupsArr.getJSONObject(i).getJSONArray("items");

                if (itemsArr == null) {
                    continue;
                }

                for (int j = 0; j < itemsArr.length(); j++) {
                    // getJSONObject also throws for an entry that is not an object, which cuts the
                    // parse off in the same way.
                    item = itemsArr.getJSONObject(j);

                    if (item != null) {
                        tempItem = new Item();

                        if (item.has("id")) {
                            // getString converts values that are not strings, so a numeric id 42
                            // is stored as "42".
                            tempItem.ID = item.getString("id");
                        }
                        if (item.has("pathId")) {
                            tempItem.PathID = item.getString("pathId");
                        }
                        if (item.has("verticalId")) {
                            tempItem.VerticalID = item.getString("verticalId");
                        }
                        if (item.has("type")) {
                            tempItem.Type = item.getString("type");
                        }
                        if (item.has("link")) {
                            tempItem.Link = item.getString("link");
                        }
                        if (item.has("baseMediaUrl")) {
                            // Media fields depend on baseMediaUrl; without it no MediaUrl field is
                            // set, even when media keys exist.
                            tempItem.BaseMediaUrl = item.getString("baseMediaUrl");

                            if (item.has("media_18")) {
                                tempItem.MediaUrl_18 = String.format(MEDIA_FORMAT, tempItem.BaseMediaUrl, item.getString("media_18"));
                            }
                            if (item.has("media_19")) {
                                tempItem.MediaUrl_19 = String.format(MEDIA_FORMAT, tempItem.BaseMediaUrl, item.getString("media_19"));
                            }
                            if (item.has("media_29")) {
                                tempItem.MediaUrl_29 = String.format(MEDIA_FORMAT, tempItem.BaseMediaUrl, item.getString("media_29"));
                            }
                            if (item.has("media_38")) {
                                tempItem.MediaUrl_38 = String.format(MEDIA_FORMAT, tempItem.BaseMediaUrl, item.getString("media_38"));
                            }
                            if (item.has("media_41")) {
                                tempItem.MediaUrl_41 = String.format(MEDIA_FORMAT, tempItem.BaseMediaUrl, item.getString("media_41"));
                            }

                            if (item.has("media_54")) {
                                // The media_54 key fills the field named MediaUrl_54_Small.
                                tempItem.MediaUrl_54_Small = String.format(MEDIA_FORMAT, tempItem.BaseMediaUrl, item.getString("media_54"));
                            }
                            if (item.has("media_72")) {
                                tempItem.MediaUrl_72 = String.format(MEDIA_FORMAT, tempItem.BaseMediaUrl, item.getString("media_72"));
                            }
                        }
                        if (item.has("date")) {
                            tempItem.Date = item.getString("date");
                        }
                        if (item.has("time")) {
                            tempItem.Time = item.getString("time");
                        }
                        if (item.has("title")) {
                            tempItem.Title = item.getString("title");
                        }
                        if (item.has("subtitle")) {
                            tempItem.SubTitle = item.getString("subtitle");
                        }
                        if (item.has("url")) {
                            tempItem.Url = item.getString("url");
                        }
                        if (item.has("webUrl")) {
                            tempItem.WebUrl = item.getString("webUrl");
                        }
                        if (item.has("sectionTitle")) {
                            tempItem.SectionTitle = item.getString("sectionTitle");
                        }
                        if (item.has("providerId")) {
                            tempItem.ProviderId = item.getString("providerId");
                        }
                        if (item.has("redLine")) {
                            tempItem.RedLine = item.getString("redLine");
                        }
                        if (item.has("logoLiveFlag")) {
                            // getBoolean accepts true, false, or the strings "true" and "false" in
                            // any case; any other value throws JSONException and stops the parse.
                            tempItem.LogoLiveFlag = item.getBoolean("logoLiveFlag");
                        }
                        if (item.has("isPlayer")) {
                            tempItem.IsPlayer = item.getBoolean("isPlayer");
                        }
                        if (item.has("isGallery")) {
                            tempItem.IsGallery = item.getBoolean("isGallery");
                        }
                        if (item.has("isAudio")) {
                            tempItem.IsAudio = item.getBoolean("isAudio");
                        }

                        items.add(tempItem);
                    }
                }
            }
        }
        catch (JSONException e) {
            // The error is dropped, and the items gathered so far are returned.
            e.getMessage();
        }

        return items;
    }
}
