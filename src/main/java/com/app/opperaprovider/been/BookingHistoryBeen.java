/*
 * Carries one list of bookings as Gson maps them from JSON, each booking a flat set of strings
 * read through getters. Nothing here parses or checks the values. Amounts, quantity, dates, times
 * and flags all stay text, and callers turn them into numbers or dates. Because each booking is
 * Serializable and holds only Strings, the whole object can be written into an Intent; a field of
 * a non-serializable type would make that fail.
 */
package com.app.opperaprovider.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The BookingHistory answer, built from JSON by Gson: the provider's bookings of one type.
 */
public class BookingHistoryBeen {

    /**
     * Null when the answer has no bookings key, as Gson leaves absent fields at their defaults.
     */
    @SerializedName("bookings")
    @Expose
    private List<HistoryData> historyData;

    public List<HistoryData> getHistoryData() {
        return historyData;
    }

    /**
     * One booking. Serializable so it can be passed to the detail screen in an Intent.
     */
    public static class HistoryData implements Serializable {

        /**
         * Text, not a number, so ids compare with equals and keep whatever form the server sends.
         */
        @SerializedName("Id")
        @Expose
        private String id;
        @SerializedName("ProviderId")
        @Expose
        private String providerId;
        /**
         * The customer who booked.
         */
        @SerializedName("UserId")
        @Expose
        private String userId;
        @SerializedName("CustomerName")
        @Expose
        private String customerName;
        /**
         * Image fields hold whatever location text the server sends; nothing here loads or checks
         * them.
         */
        @SerializedName("CustomerImage")
        @Expose
        private String customerImage;
        @SerializedName("ServiceName")
        @Expose
        private String serviceName;
        @SerializedName("ServiceImage")
        @Expose
        private String serviceImage;
        @SerializedName("CategoryName")
        @Expose
        private String categoryName;
        @SerializedName("SubcategoryName")
        @Expose
        private String subcategoryName;
        @SerializedName("Address")
        @Expose
        private String address;
        /**
         * Quantity, Price and GrandTotal are strings, so a caller that parses them has to handle
         * empty or non-numeric text.
         */
        @SerializedName("Quantity")
        @Expose
        private String quantity;
        @SerializedName("Price")
        @Expose
        private String price;
        @SerializedName("GrandTotal")
        @Expose
        private String grandTotal;
        /**
         * Full timestamp of when the booking was made, separate from the date and time the service
         * is due.
         */
        @SerializedName("CreatedAt")
        @Expose
        private String createdAt;
        /**
         * "yyyy-MM-dd"; ServiceStartTime is "HH:mm:ss" and CreatedAt "yyyy-MM-dd HH:mm:ss".
         */
        @SerializedName("ServiceDate")
        @Expose
        private String serviceDate;
        @SerializedName("ServiceStartTime")
        @Expose
        private String serviceStartTime;
        /**
         * pending, accepted, working, completed or cancelled.
         */
        @SerializedName("Status")
        @Expose
        private String status;
        /**
         * Pending, ToDo, Working or Past: the list the booking is in.
         */
        @SerializedName("HistoryType")
        @Expose
        private String historyType;
        /**
         * "1" once the provider has rated the customer, else "0".
         */
        @SerializedName("IsRatedByProvider")
        @Expose
        private String isRatedByProvider;
        /**
         * The customer's review comment on a completed booking.
         */
        @SerializedName("Comment")
        @Expose
        private String comment;

        public String getId() {
            return id;
        }

        public String getProviderId() {
            return providerId;
        }

        public String getUserId() {
            return userId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerImage() {
            return customerImage;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getServiceImage() {
            return serviceImage;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getSubcategoryName() {
            return subcategoryName;
        }

        public String getAddress() {
            return address;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getGrandTotal() {
            return grandTotal;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getServiceDate() {
            return serviceDate;
        }

        public String getServiceStartTime() {
            return serviceStartTime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Separate from getStatus: the list a booking sits in comes from the server and is not
         * derived from Status here.
         */
        public String getHistoryType() {
            return historyType;
        }

        /**
         * Returns the raw flag text, so it is tested as "1" with equals rather than as a boolean.
         */
        public String getIsRatedByProvider() {
            return isRatedByProvider;
        }

        /**
         * Null for bookings the JSON gives no Comment key, since Gson then leaves the field unset.
         */
        public String getComment() {
            return comment;
        }
    }
}
