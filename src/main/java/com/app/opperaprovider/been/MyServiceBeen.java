package com.app.opperaprovider.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Getservice answer, built from JSON by Gson: the service catalogue as categories, their
 * subcategories and their services, each service marked with whether this provider offers it.
 */
public class MyServiceBeen {

    /**
     * Null when the answer has no "categories" key; the field name differs from the key.
     */
    @SerializedName("categories")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * A category with its picture and subcategories.
     */
    public static class Datum {

        @SerializedName("CategoryName")
        @Expose
        private String categoryName;
        @SerializedName("Image")
        @Expose
        private String image;
        /**
         * The key is lowercase "subcategories", unlike the capitalised name keys.
         */
        @SerializedName("subcategories")
        @Expose
        private List<Subcategory> subcategory;

        public String getCategoryName() {
            return categoryName;
        }

        public String getImage() {
            return image;
        }

        public List<Subcategory> getSubcategory() {
            return subcategory;
        }
    }

    /**
     * A subcategory of a Datum, holding the services listed under it.
     */
    public static class Subcategory {

        @SerializedName("SubcategoryName")
        @Expose
        private String subcategoryName;
        @SerializedName("services")
        @Expose
        private List<Service> services;

        public String getSubcategoryName() {
            return subcategoryName;
        }

        public List<Service> getServices() {
            return services;
        }
    }

    /**
     * One service; IsAssigned is 1 when the provider offers it, else 0.
     */
    public static class Service {

        @SerializedName("Id")
        @Expose
        private String id;
        @SerializedName("ServiceName")
        @Expose
        private String serviceName;
        /**
         * An int, so a missing key leaves 0, which reads as not offered. A non-numeric value makes
         * Gson fail the whole parse.
         */
        @SerializedName("IsAssigned")
        @Expose
        private int isAssigned;

        public String getId() {
            return id;
        }

        public String getServiceName() {
            return serviceName;
        }

        public int getIsAssigned() {
            return isAssigned;
        }
    }
}
