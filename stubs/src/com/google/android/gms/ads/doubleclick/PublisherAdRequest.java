/*
 * Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest (Ad Manager request) of
 * Google Mobile Ads (play-services-ads), which this build does not use. No ad service reads the
 * custom targeting, so the builder keeps none of it.
 */
package com.google.android.gms.ads.doubleclick;

import java.util.List;

public class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
