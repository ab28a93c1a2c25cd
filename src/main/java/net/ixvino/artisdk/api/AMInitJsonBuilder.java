/*
 * Builds and reads a nested JSON tree of initialization parameters. The tree has placement,
 * content, subscriber and technical sections, and the technical section holds id, location, app
 * and device objects. Both constructors fill the technical section from the Android context, from
 * ConfigManager and from the device build; the put methods then write caller values into one
 * section each and return the builder so calls can be chained. Every lookup runs JSONObject.get
 * inside a try block, so a missing section or a wrong value type is logged and skipped rather than
 * thrown. backwardCompatibility also copies some fields to the root of the tree, so a flat copy
 * sits beside the nested one.
 */
package net.ixvino.artisdk.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

import net.ixvino.artisdk.impl.config.ConfigManager;
import net.ixvino.artisdk.impl.util.JsonHelper;
import net.ixvino.artisdk.impl.util.Logger2;

import org.json.JSONObject;

/**
 * All state lives in the one mParams tree. Each getter and setter looks up its section by key on
 * every call instead of caching it, so a section that is replaced in the tree is seen by the next
 * call.
 */
public class AMInitJsonBuilder {

    /**
     * Every Logger2.error call in this class uses this tag, an empty message and the caught
     * exception, so the log shows only the exception to tell the failures apart.
     */
    private static final String LOG_TAG = AMInitJsonBuilder.class.getSimpleName();

    /**
     * putTechnicalVersion writes this as technical.paramsVersion in both constructors. It is not
     * mirrored to the root.
     */
    public static final String PARAMS_VERSION = "2.0";

    /**
     * Root of the parameter tree. With the second constructor this is the caller's own object,
     * stored without copying, so the caller sees every change the builder makes.
     */
    private JSONObject mParams;
    /**
     * Used to read the package name and version name, and passed to ConfigManager and
     * NetworkTypeProvider. getTechnicalAid and getTechnicalUuid consult ConfigManager through it
     * again after construction.
     */
    private Context mContext;



    //--------------------------------------//
    //								        //
    //               CONSTRUCTOR            //
    //								        //
    //--------------------------------------//
    public AMInitJsonBuilder(Context context) {
        mContext = context;
        // createParamsSkeleton already adds the four technical sub-objects. The next call
        // therefore finds them present and changes nothing, because it only fills gaps.
        createParamsSkeleton();
        createTechnicalParamsSkeleton();
        // Must run after the skeleton exists. Each of its steps looks up technical and a
        // sub-object, and skips its write with a logged error when the lookup fails.
        putInnerParams();
    }

    /**
     * Wraps a tree the caller supplies. No placement, content or subscriber section is created
     * here, so if one is missing the matching put methods log and drop their values. A null params
     * is not rejected: each access then throws inside its try and is only logged.
     */
    public AMInitJsonBuilder(Context context, JSONObject params) {
        mContext = context;
        mParams = params;
        // Adds empty id, location, app and device objects under the received "technical" object
        // where they are missing, before putInnerParams fills them. If params has no "technical"
        // object, or it is not a JSONObject, nothing under it is written and each step only logs.
        createTechnicalParamsSkeleton();
        // This also runs on the received tree, so fresh values replace the caller's platform,
        // isLAT, initTimeout, model, os and app fields whenever the reads succeed. aid and network
        // are replaced only when the fresh value is non-empty. For example, a supplied initTimeout
        // of 20 becomes 7 until putTechnicalInitTimeout is called after construction.
        putInnerParams();
        // Must come after putInnerParams so the root copies of platform and aid take the values
        // just written. It mirrors nested fields the caller placed in the tree directly, without
        // going through the put methods that mirror them.
        addBackwardCompatibilityToReceivedJsonParams();
    }




    //--------------------------------------//
    //								        //
    //               PUBLIC                 //
    //								        //
    //--------------------------------------//
    public JSONObject toJSONObject() {
        // JsonHelper.prepare is applied to the live tree, and the same mParams object is returned.
        // Put calls made on the builder afterwards therefore change the object the caller already
        // holds.
        JsonHelper.prepare(mParams);
        return mParams;
    }

    /**
     * Returns null if placement or siteKey is absent, because get throws and the error is logged.
     * It also returns null if siteKey holds a non-string such as the number 12 or JSONObject.NULL,
     * because the cast then fails inside the same try.
     */
    public String getPlacementSiteKey() {
        String siteKey = null;

        JSONObject placement = null;
        try {
            placement = (JSONObject) mParams.get("placement");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (placement != null) {
            try {
                siteKey = (String) placement.get("siteKey");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return siteKey;
    }

    /**
     * Same lookup rules as getPlacementSiteKey: an absent or non-string category gives null, with
     * a logged error.
     */
    public String getPlacementCategory() {
        String category = null;

        JSONObject placement = null;
        try {
            placement = (JSONObject) mParams.get("placement");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (placement != null) {
            try {
                category = (String) placement.get("category");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return category;
    }

    /**
     * Gives false when placement or isLive is absent, or when isLive is not a Boolean. For
     * example, a stored string "true" fails the cast and yields false.
     */
    public boolean getPlacementIsLive() {
        boolean isLive = false;

        JSONObject placement = null;
        try {
            placement = (JSONObject) mParams.get("placement");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (placement != null) {
            try {
                isLive = (boolean) placement.get("isLive");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return isLive;
    }

    /**
     * Reads content.id, which putContentId writes. An absent key or a non-string value yields null
     * after a logged error.
     */
    public String getContentId() {
        String id = null;

        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                id = (String) content.get("id");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return id;
    }

    /**
     * Unlike getContentId, this checks has first, so an absent videoURL returns null without
     * logging. A present value that is not a string still fails the cast and is logged.
     */
    public String getContentVideoUrl() {
        String videoURL = null;

        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        try {
            if (content != null && content.has("videoURL")) {
                videoURL = (String) content.get("videoURL");
            }
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        return videoURL;
    }

    /**
     * The key is spelled publisherID here and in putContentPublisherId. As in getContentVideoUrl,
     * a missing key returns null silently.
     */
    public String getContentPublisherId() {
        String publisherId = null;

        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        try {
            if (content != null && content.has("publisherID")) {
                publisherId = (String) content.get("publisherID");
            }
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        return publisherId;
    }

    /**
     * The default 0 is also a valid latitude, so a caller cannot tell a missing location from one
     * on the equator. The cast unboxes only a Double. A stored Integer, for example from parsed
     * JSON "lat": 45, throws ClassCastException and gives 0, while putTechnicalLocationLat always
     * stores a Double.
     */
    public double getTechnicalLocationLat() {
        double lat = 0;

        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject location = null;
            try {
                location = (JSONObject) technical.get("location");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (location != null) {
                try {
                    lat = (double) location.get("lat");
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return lat;
    }

    /**
     * Same rules as getTechnicalLocationLat: an absent key or a non-Double value gives 0.
     */
    public double getTechnicalLocationLon() {
        double lon = 0;

        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject location = null;
            try {
                location = (JSONObject) technical.get("location");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (location != null) {
                try {
                    lon = (double) location.get("lon");
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return lon;
    }

    /**
     * Starts from 7, the same value putTechnicalDefaultInitTimeout writes during construction.
     */
    public int getTechnicalInitTimeout() {
        int initTimeout = 7;

        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            try {
                // The cast accepts only an Integer. A Double such as 7.5 or a string such as "10"
                // throws and leaves the default in place.
                int specifiedInitTimeout = (int) technical.get("initTimeout");
                // Values that are zero or below are ignored. For example, 0 gives 7, -5 gives 7
                // and 12 gives 12.
                if (specifiedInitTimeout > 0) {
                    initTimeout = specifiedInitTimeout;
                }
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return initTimeout;
    }

    /**
     * Checks has before get, so a missing flag returns false without an error log. A non-boolean
     * value is logged and also returns false.
     */
    public boolean getTechnicalIsExternalAdPlayer() {
        boolean isExternalAdPlayer = false;

        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            try {
                if (technical.has("isExternalAdPlayer")) {
                    isExternalAdPlayer = (boolean) technical.get("isExternalAdPlayer");
                }
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return isExternalAdPlayer;
    }

    /**
     * The list is put under cuePoints as the given object, with no conversion in this method. As
     * with every setter here, nothing is written when the content section is missing, which can
     * only happen with a received tree.
     */
    public AMInitJsonBuilder putContentCuePoints(ArrayList cuePoints) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("cuePoints", cuePoints);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * The duration is stored exactly as the string passed. A null argument removes any existing
     * duration key, because org.json's put drops the mapping for a null value. The same null rule
     * applies to every setter here that takes an object argument.
     */
    public AMInitJsonBuilder putContentDuration(String duration) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("duration", duration);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentEpisode(String episode) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("episode", episode);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentGenre(String genre) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("genre", genre);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * Writes content.id, which getContentId reads. This key is separate from subscriber.id and
     * from the technical.id object.
     */
    public AMInitJsonBuilder putContentId(String id) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("id", id);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentProgramName(String programName) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("programName", programName);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentProvider1(String provider1) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("provider1", provider1);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentProvider2(String provider2) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("provider2", provider2);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentProvider3(String provider3) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("provider3", provider3);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * The key publisherID must stay spelled the same as in getContentPublisherId, or the value
     * written here can no longer be read back.
     */
    public AMInitJsonBuilder putContentPublisherId(String publisherId) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("publisherID", publisherId);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentSeason(String season) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("season", season);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentTargetAudience(String targetAudience) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("targetAudience", targetAudience);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putContentType(String type) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("type", type);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * Writes videoURL, the key getContentVideoUrl checks with has before reading.
     */
    public AMInitJsonBuilder putContentVideoUrl(String videoUrl) {
        JSONObject content = null;
        try {
            content = (JSONObject) mParams.get("content");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (content != null) {
            try {
                content.put("videoURL", videoUrl);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * Besides placement.category, a copy is kept at the root of the tree for the flat layout.
     */
    public AMInitJsonBuilder putPlacementCategory(String category) {
        JSONObject placement = null;
        try {
            placement = (JSONObject) mParams.get("placement");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (placement != null) {
            try {
                placement.put("category", category);
                // The root copy is written only after the nested put succeeds, because both share
                // one try. On a tree without a placement section, neither copy is written.
                backwardCompatibility("category", category);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * Stored as a Boolean in placement.isLive and at the root, which is the form
     * getPlacementIsLive can read back.
     */
    public AMInitJsonBuilder putPlacementIsLive(boolean isLive) {
        JSONObject placement = null;
        try {
            placement = (JSONObject) mParams.get("placement");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (placement != null) {
            try {
                placement.put("isLive", isLive);
                backwardCompatibility("isLive", isLive);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * A null siteKey removes both placement.siteKey and the root siteKey, since both puts receive
     * null.
     */
    public AMInitJsonBuilder putPlacementSiteKey(String siteKey) {
        JSONObject placement = null;
        try {
            placement = (JSONObject) mParams.get("placement");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (placement != null) {
            try {
                placement.put("siteKey", siteKey);
                backwardCompatibility("siteKey", siteKey);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * Subscriber fields are never mirrored to the root, and no getter reads them. They leave the
     * builder only through toJSONObject.
     */
    public AMInitJsonBuilder putSubscriberBirthYear(String birthYear) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("birthYear", birthYear);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberCity(String city) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("city", city);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberCountry(String country) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("country", country);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberGender(String gender) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("gender", gender);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberId(String id) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("id", id);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberLanguage(String language) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("language", language);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberPlan(String plan) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("plan", plan);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberReligion(String religion) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("religion", religion);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberState(String state) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("state", state);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberType(String type) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("type", type);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    public AMInitJsonBuilder putSubscriberZipCode(String zipCode) {
        JSONObject subscriber = null;
        try {
            subscriber = (JSONObject) mParams.get("subscriber");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (subscriber != null) {
            try {
                subscriber.put("zipCode", zipCode);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * 7 matches the fallback in getTechnicalInitTimeout. Changing one without the other makes the
     * getter's default differ from the value written here.
     */
    public AMInitJsonBuilder putTechnicalDefaultInitTimeout() {
        return putTechnicalInitTimeout(7);
    }

    /**
     * No range check is made here. 0 or a negative value is stored as given, but
     * getTechnicalInitTimeout reports 7 for it.
     */
    public AMInitJsonBuilder putTechnicalInitTimeout(int initTimeout) {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            try {
                technical.put("initTimeout", initTimeout);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * Stored as a Boolean, which the cast in getTechnicalIsExternalAdPlayer requires.
     */
    public AMInitJsonBuilder putTechnicalIsExternalAdPlayer(boolean isExternalAdPlayer) {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            try {
                technical.put("isExternalAdPlayer", isExternalAdPlayer);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * org.json rejects NaN and infinities with a JSONException, which is logged, and the root copy
     * is then skipped as well. Out-of-range numbers such as 200 are stored unchanged.
     */
    public AMInitJsonBuilder putTechnicalLocationLat(double lat) {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject location = null;
            try {
                location = (JSONObject) technical.get("location");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (location != null) {
                try {
                    location.put("lat", lat);
                    backwardCompatibility("lat", lat);
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * Same rules as putTechnicalLocationLat: location.lon and the root lon are written together,
     * or neither is.
     */
    public AMInitJsonBuilder putTechnicalLocationLon(double lon) {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject location = null;
            try {
                location = (JSONObject) technical.get("location");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (location != null) {
                try {
                    location.put("lon", lon);
                    backwardCompatibility("lon", lon);
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }




    //--------------------------------------//
    //								        //
    //               PRIVATE                //
    //								        //
    //--------------------------------------//
    private void createParamsSkeleton() {
        // Replaces mParams with a fresh tree, which is why only the first constructor calls this
        // method. The second constructor must keep the caller's object.
        mParams = new JSONObject();

        // Each section is added in its own try, so a failure on one does not stop the others.
        try {
            mParams.put("placement", new JSONObject());
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        try {
            mParams.put("content", new JSONObject());
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        try {
            mParams.put("subscriber", new JSONObject());
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        try {
            mParams.put("technical", new JSONObject());
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        createTechnicalParamsSkeleton();
    }

    /**
     * optJSONObject returns null both for an absent key and for a value that is not an object. A
     * received "location": "none" is therefore replaced by an empty object and its value is lost,
     * while an existing object keeps its content.
     */
    private void createTechnicalParamsSkeleton() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            try {
                if (technical.optJSONObject("id") == null)
                    technical.put("id", new JSONObject());
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            try {
                if (technical.optJSONObject("location") == null)
                    technical.put("location", new JSONObject());
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            try {
                if (technical.optJSONObject("app") == null)
                    technical.put("app", new JSONObject());
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            try {
                if (technical.optJSONObject("device") == null)
                    technical.put("device", new JSONObject());
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }
    }

    /**
     * Each step looks up its section on its own and logs its own failure. One failing read, such
     * as the package lookup, does not stop the later steps.
     */
    private void putInnerParams() {
        // "HDK" is written both to technical.platform and to the root platform.
        putTechnicalPlatform("HDK");
        putTechnicalVersion();
        putTechnicalAid();
        putTechnicalIsLAT();
        putTechnicalHdkVersion();
        putTechnicalAppVersion();
        putTechnicalAppBundle();
        putTechnicalDeviceModel();
        putTechnicalDeviceOs();
        putTechnicalDeviceNetwork();
        putTechnicalDefaultInitTimeout();
    }

    /**
     * The version goes only into technical.paramsVersion.
     */
    private AMInitJsonBuilder putTechnicalVersion() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            try {
                technical.put("paramsVersion", PARAMS_VERSION);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    private AMInitJsonBuilder putTechnicalPlatform(String platform) {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            try {
                technical.put("platform", platform);
                backwardCompatibility("platform", platform);
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return this;
    }

    /**
     * Only addBackwardCompatibilityToReceivedJsonParams calls this. Because putInnerParams has
     * already written "HDK", on a received tree it yields "HDK" whenever technical is an object.
     */
    private String getTechnicalPlatform() {
        String platform = null;

        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            try {
                platform = (String) technical.get("platform");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return platform;
    }

    /**
     * A fixed version string is placed in technical.app on every construction. For a received
     * tree, this replaces any supplied value.
     */
    private AMInitJsonBuilder putTechnicalHdkVersion() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject app = null;
            try {
                app = (JSONObject) technical.get("app");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (app != null) {
                try {
                    app.put("hdkVersion", "1.4.000");
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * A failed package lookup is logged and the key is left as it was. If versionName is null, put
     * removes any existing appVersion key.
     */
    private AMInitJsonBuilder putTechnicalAppVersion() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject app = null;
            try {
                app = (JSONObject) technical.get("app");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (app != null) {
                try {
                    app.put("appVersion", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * Stores the package name from the context in technical.app.appBundle.
     */
    private AMInitJsonBuilder putTechnicalAppBundle() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject app = null;
            try {
                app = (JSONObject) technical.get("app");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (app != null) {
                try {
                    app.put("appBundle", mContext.getPackageName());
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * A null or empty advertising id leaves aid unwritten. On a received tree this keeps whatever
     * aid the caller supplied.
     */
    private AMInitJsonBuilder putTechnicalAid() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject id = null;
            try {
                id = (JSONObject) technical.get("id");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (id != null) {
                try {
                    ConfigManager configManager = ConfigManager.getInstance(mContext);
                    String aid = configManager.getAdvertisingId();
                    if (!TextUtils.isEmpty(aid)) {
                        id.put("aid", aid);
                        backwardCompatibility("aid", aid);
                    }
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * Falls back to ConfigManager only when aid is present but empty. For example, {"aid": ""}
     * yields the configured id, while {} makes get throw, so the fallback is skipped and the
     * method returns null. A non-string aid fails the cast and also returns null.
     */
    private String getTechnicalAid() {
        String aid = null;

        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject id = null;
            try {
                id = (JSONObject) technical.get("id");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (id != null) {
                try {
                    aid = (String) id.get("aid");
                    if (TextUtils.isEmpty(aid)) {
                        ConfigManager configManager = ConfigManager.getInstance(mContext);
                        aid = configManager.getAdvertisingId();
                    }
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return aid;
    }

    /**
     * Unlike aid, the flag is written whenever the ConfigManager call succeeds, both as id.isLAT
     * and at the root. For this reason, backward compatibility does not list it.
     */
    private AMInitJsonBuilder putTechnicalIsLAT() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject id = null;
            try {
                id = (JSONObject) technical.get("id");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (id != null) {
                try {
                    ConfigManager configManager = ConfigManager.getInstance(mContext);
                    boolean isLAT = configManager.isLimitAdTrackingEnabled();
                    id.put("isLAT", isLAT);
                    backwardCompatibility("isLAT", isLAT);
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * Returns false when id or isLAT is absent, or when the stored value is not a Boolean.
     */
    private boolean getTechnicalIsLAT() {
        boolean isLAT = false;

        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject id = null;
            try {
                id = (JSONObject) technical.get("id");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (id != null) {
                try {
                    isLAT = (boolean) id.get("isLAT");
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return isLAT;
    }

    /**
     * The result is gated on ConfigManager's advertising id, not on the aid stored in the tree.
     * With an empty configured id this returns null even if a uuid is stored.
     */
    private String getTechnicalUuid() {
        String uuid = null;

        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject id = null;
            try {
                id = (JSONObject) technical.get("id");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            try {
                // When the advertising id is empty, id.get is never called, so a missing uuid is
                // not logged in that case.
                if (id != null && !TextUtils.isEmpty(ConfigManager.getInstance(mContext).getAdvertisingId())) {
                    uuid = (String) id.get("uuid");
                }
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }
        }

        return uuid;
    }

    /**
     * Nothing in construction calls this setter. A uuid therefore exists only if the caller sets
     * it here or supplies it in a received tree.
     */
    public AMInitJsonBuilder putTechnicalUuid(String uuid) {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject id = null;
            try {
                id = (JSONObject) technical.get("id");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (id != null) {
                try {
                    id.put("uuid", uuid);
                    backwardCompatibility("uuid", uuid);
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * Joins the two build fields with one space. For example, MANUFACTURER "maker" and MODEL "m1"
     * give "maker m1".
     */
    private AMInitJsonBuilder putTechnicalDeviceModel() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject device = null;
            try {
                device = (JSONObject) technical.get("device");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (device != null) {
                try {
                    device.put("model", Build.MANUFACTURER + " " + Build.MODEL);
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * On release builds CODENAME is "REL", so an SDK 33 device gives "REL 33".
     */
    private AMInitJsonBuilder putTechnicalDeviceOs() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject device = null;
            try {
                device = (JSONObject) technical.get("device");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (device != null) {
                try {
                    device.put("os", Build.VERSION.CODENAME + " " + Build.VERSION.SDK_INT);
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * The key is omitted when the provider returns null or an empty string. On a received tree,
     * the caller's network value is then kept.
     */
    private AMInitJsonBuilder putTechnicalDeviceNetwork() {
        JSONObject technical = null;
        try {
            technical = (JSONObject) mParams.get("technical");
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        if (technical != null) {
            JSONObject device = null;
            try {
                device = (JSONObject) technical.get("device");
            } catch (Exception ex) {
                Logger2.error(LOG_TAG, "", ex);
            }

            if (device != null) {
                try {
                    String network = getNetworkType();
                    if (!TextUtils.isEmpty(network)) {
                        device.put("network", network);
                    }
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, "", ex);
                }
            }
        }

        return this;
    }

    /**
     * Returns null if the provider throws, so the failure surfaces in putTechnicalDeviceNetwork as
     * an omitted key.
     */
    private String getNetworkType() {
        String networkType = null;

        try {
            networkType = net.ixvino.artisdk.impl.network.info.NetworkTypeProvider.getInstance(mContext).getNetworkType();
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }

        return networkType;
    }

    /**
     * Writes the value at the root of mParams under the same field name, beside the sections. A
     * null value removes that root key. Failures are only logged.
     */
    private void backwardCompatibility(String filed, Object value) {
        try {
            mParams.put(filed, value);
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, "", ex);
        }
    }




    //--------------------------------------//
    //								        //
    //         BACKWARD COMPATIBILITY       //
    //								        //
    //--------------------------------------//
    private void addBackwardCompatibilityToReceivedJsonParams() {
        // The getters' defaults go straight to the root. A missing siteKey, category or aid yields
        // null and removes any root key of that name, a missing isLive writes false, and a missing
        // lat or lon writes 0.0.
        backwardCompatibility("siteKey", getPlacementSiteKey());
        backwardCompatibility("category", getPlacementCategory());
        backwardCompatibility("isLive", getPlacementIsLive());

        backwardCompatibility("platform", getTechnicalPlatform());
        backwardCompatibility("aid", getTechnicalAid());
        // Because getTechnicalUuid returns null when the configured advertising id is empty, the
        // root uuid is removed in that case even if technical.id.uuid is set.
        backwardCompatibility("uuid", getTechnicalUuid());

        backwardCompatibility("lat", getTechnicalLocationLat());
        backwardCompatibility("lon", getTechnicalLocationLon());
    }
}
