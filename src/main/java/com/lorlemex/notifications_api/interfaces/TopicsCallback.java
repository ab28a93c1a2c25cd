/*
 * Declares one no-argument callback method, onTopicsFetchFinished, for implementers.
 */
package com.lorlemex.notifications_api.interfaces;

public interface TopicsCallback {

    void onTopicsFetchFinished();
}
