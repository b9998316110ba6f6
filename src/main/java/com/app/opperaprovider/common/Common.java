package com.app.opperaprovider.common;

/**
 * App-wide constants and values shared between screens: session keys, request parameters, the
 * screen size and the last known coordinates.
 */
public class Common {

    /**
     * Screen size in pixels, set by SplashActivity.
     */
    public static int DEVICE_WIDTH = 0;
    /**
     * Both stay 0 until SplashActivity sets them, so code reading them earlier gets 0.
     */
    public static int DEVICE_HEIGHT = 0;

    /**
     * Last coordinates stored by BaseActivity.checkGPS, as strings.
     */
    public static String newgpsLatitude = "";
    /**
     * Empty string, not null, until a location is stored, so check isEmpty before parsing.
     */
    public static String newgpsLongitude = "";

    /**
     * Sent as DeviceType on Login.
     */
    public static final String DEVICE_TYPE = "Android";

    /**
     * Path segment joined to the version name in the Init URL: Init/{version}/android_provider/{id}.
     */
    public static final String PARAM_ANDROID_PROVIDER = "/android_provider";

    /**
     * Session keys, see SessionSave.
     */
    public static final String DEVICE_TOKEN = "device_token";
    public static final String SERVICE_PROVIDER_DUTY = "service_provider_duty";
    public static final String notificationCount = "notification_count";
}
