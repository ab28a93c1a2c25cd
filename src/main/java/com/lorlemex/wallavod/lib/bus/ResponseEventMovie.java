/*
 * Carries one movie load result, reusing the shared flag and error fields; the constructor used
 * decides whether movie or throwable is filled.
 */
package com.lorlemex.wallavod.lib.bus;

import com.lorlemex.wallavod.lib.retrofit.response.Movie;

public class ResponseEventMovie extends BaseEvent {
    private Movie movie;

    public ResponseEventMovie(Movie movie, boolean isSuccessful) {
        this.movie = movie;
	this.isSuccessful = isSuccessful;
    }

    public ResponseEventMovie(Throwable throwable, boolean isSuccessful){
	this.throwable = throwable;
	this.isSuccessful =  isSuccessful;
    }

    public Movie getMovie() {
        return movie;
    }
}
