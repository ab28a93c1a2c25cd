/*
 * Carries a recommended movie list and its success flag; the shared throwable field is never set
 * here.
 */
package com.lorlemex.wallavod.lib.bus;

import com.lorlemex.wallavod.lib.retrofit.response.Movie;

import java.util.List;

public class ResponseEventRecommended extends BaseEvent {
    private final List<Movie> recommended;

    public ResponseEventRecommended(List<Movie> recommended, boolean isSuccessful) {
        this.recommended = recommended;
	this.isSuccessful = isSuccessful;
    }

    public List<Movie> getRecommended() {
        return recommended;
    }
}
