/*
 * Maps the support-ticket list answer from JSON into ticket id, title and status strings through
 * Gson, with no logic of its own.
 */
package com.app.opperaprovider.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ticketList answer, built from JSON by Gson.
 */
public class TicketBeen {

    /**
     * Null when the JSON lacks a tickets key.
     */
    @SerializedName("tickets")
    @Expose
    private List<TicketData> tickets;

    public List<TicketData> getTickets() {
        return tickets;
    }

    /**
     * One support ticket; Status is "0" pending, "1" processing, "2" resolved.
     */
    public static class TicketData {

        @SerializedName("TicketId")
        @Expose
        private String ticketId;
        @SerializedName("TicketTitle")
        @Expose
        private String ticketTitle;
        /**
         * Status stays a string, so the three codes are matched as the texts "0", "1" and "2", not
         * as ints.
         */
        @SerializedName("Status")
        @Expose
        private String status;

        public String getTicketId() {
            return ticketId;
        }

        public String getTicketTitle() {
            return ticketTitle;
        }

        public String getStatus() {
            return status;
        }
    }
}
