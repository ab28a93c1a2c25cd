/*
 * Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest (Ad Manager request) of
 * Google Mobile Ads (play-services-ads), which this build does not use. The builder collects the
 * custom targeting into the request as the real one does (a later value for a key replaces the
 * earlier one); no ad service ever reads it.
 */
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PublisherAdRequest {

    private final Map<String, Object> mCustomTargeting;

    private PublisherAdRequest(Map<String, Object> customTargeting) {
        mCustomTargeting = customTargeting;
    }

    public static final class Builder {

        private final Map<String, Object> mCustomTargeting = new LinkedHashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            mCustomTargeting.put(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            mCustomTargeting.put(key, new ArrayList<>(values));
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new LinkedHashMap<>(mCustomTargeting));
        }
    }
}
