package com.app.opperaprovider.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The GetBanner answer, built from JSON by Gson: the banners shown in the home pager.
 */
public class BannerBeen {

    /**
     * Null when the answer has no "banners" key.
     */
    @SerializedName("banners")
    @Expose
    private List<BannerData> bannerData;

    public List<BannerData> getBannerData() {
        return bannerData;
    }

    /**
     * One banner; Image is the URL of its picture.
     */
    public static class BannerData {

        /**
         * Keys match case-sensitively, so "Image" must keep its capital.
         */
        @SerializedName("Image")
        @Expose
        private String image;

        public String getImage() {
            return image;
        }
    }
}
