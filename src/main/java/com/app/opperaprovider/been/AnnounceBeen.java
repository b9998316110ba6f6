/*
 * Holds one page of announcements as Gson maps them from JSON: a list of title, message and
 * creation-time strings, read only through getters.
 */
package com.app.opperaprovider.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the Notification call, built from JSON by Gson.
 */
public class AnnounceBeen {

    /**
     * Stays null when the JSON has no notification key, so callers must check it before iterating.
     */
    @SerializedName("notification")
    @Expose
    private List<AnnounceData> notification;

    public List<AnnounceData> getNotification() {
        return notification;
    }

    /**
     * One announcement; created is "yyyy-MM-dd HH:mm:ss".
     */
    public static class AnnounceData {

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * The JSON key is created while the field is createdAt, so only the annotation ties them
         * together.
         */
        @SerializedName("created")
        @Expose
        private String createdAt;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
