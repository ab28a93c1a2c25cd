/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics v4 for Android,
 * play-services-analytics), which this build does not use. The builders the app calls; build()
 * returns the hit's parameter map with the GA v4 keys: "&t" hit type, "&ec" "&ea" "&el" "&ev" for
 * events, "&utc" "&utv" "&utl" "&utt" for timings, and the campaign keys ("&cs" "&cm" "&cn" "&ck"
 * "&cc" "&ci", "&gclid" "&dclid" "&aclid" "&anid" "&gmob_t") taken from a URL's utm_* query.
 */
package com.google.android.gms.analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {

        final Map<String, String> mParams = new LinkedHashMap<>();

        HitBuilder(String hitType) {
            mParams.put("&t", hitType);
        }

        void put(String key, String value) {
            if (value != null) {
                mParams.put(key, value);
            }
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {

        private static final String[][] CAMPAIGN_KEYS = {
                {"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"utm_id", "&ci"},
                {"gclid", "&gclid"}, {"dclid", "&dclid"}, {"aclid", "&aclid"},
                {"anid", "&anid"}, {"gmob_t", "&gmob_t"}};

        public ScreenViewBuilder() {
            super("screenview");
        }

        /**
         * Reads the query of the URL (the part after '?', or the whole string when there is none, up
         * to any '#'); query keys not listed above are ignored.
         */
        public ScreenViewBuilder setCampaignParamsFromUrl(String utmParams) {
            if (utmParams == null) {
                return this;
            }
            String query = utmParams;
            int q = query.indexOf('?');
            if (q >= 0) {
                query = query.substring(q + 1);
            }
            int hash = query.indexOf('#');
            if (hash >= 0) {
                query = query.substring(0, hash);
            }
            Map<String, String> values = new HashMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
            for (String[] key : CAMPAIGN_KEYS) {
                put(key[1], values.get(key[0]));
            }
            return this;
        }

        private static String decode(String value) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return value;
            }
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            put("&ev", Long.toString(value));
            return this;
        }
    }

    public static class TimingBuilder extends HitBuilder {

        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            put("&utc", category);
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            put("&utv", variable);
            return this;
        }

        public TimingBuilder setLabel(String label) {
            put("&utl", label);
            return this;
        }

        public TimingBuilder setValue(long value) {
            put("&utt", Long.toString(value));
            return this;
        }
    }
}
