/*
 * Gson fills the fields by their serialized names. The outer object only exposes the result and
 * the topic list, while each topic's registered flag can be changed in place with setRegistered.
 */
package com.lorlemex.notifications_api.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of subscriptions-info: the result ("success") and every topic with whether this device is
 * registered to it.
 */
public class SubscribeInfo {

    @SerializedName("result")
    private String result;

    @SerializedName("topics")
    private List<TopicsEntity> topics;

    public String getResult() {
        return result;
    }

    /**
     * Null when the reply has no "topics" key.
     */
    public List<TopicsEntity> getTopics() {
        return topics;
    }

    public static class TopicsEntity {

        @SerializedName("topic_id")
        private String topic_id;

        @SerializedName("title")
        private String title;

        /**
         * A missing "registered" key leaves this false, the primitive default.
         */
        @SerializedName("registered")
        private boolean registered;

        public String getTopic_id() {
            return topic_id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isRegistered() {
            return registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }
    }
}
