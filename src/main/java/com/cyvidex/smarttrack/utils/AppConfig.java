package com.cyvidex.smarttrack.utils;

/**
 * App-wide constants: the server's base URL, the shared preferences file and its keys, bundle
 * argument keys and fixed values sent to the server.
 */
public class AppConfig {

    /**
     * The school's server. Every call is relative to it, so it ends with "/"; here it is the
     * server stand-in on this machine.
     */
    public static final String BASE_URL = "http://127.0.0.1:8069/";

    /**
     * Every reader opens this file with MODE_PRIVATE; renaming it loses everything saved at login.
     */
    public static final String SHARED_PREF = "smarttrack_pref";

    // Shared preferences keys written at login
    public static final String DB = "DB";
    /**
     * These strings are the stored key names; changing one leaves values saved under the old name
     * unread. COOKIE is sent with every request and removed at logout.
     */
    public static final String COOKIE = "COOKIE";
    public static final String UID = "UID";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String STATUS_CODE = "STATUS_CODE";
    public static final String COMPANY_ID = "COMPANY_ID";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String ACD_YEAR = "ACD_YEAR";
    public static final String PARTNER_ID = "PARTNER_ID";
    public static final String NAME = "NAME";

    // The child selected on the parent's dashboard
    public static final String currentStudentId = "currentStudentId";
    public static final String currentPartnerId = "currentPartnerId";

    // Bundle argument keys
    public static final String CREATE_ACCOUNT_TITLE = "CREATE_ACCOUNT_TITLE";
    public static final String ROUTE_QR = "ROUTE_QR";
    public static final String VEHICLE_ID = "VEHICLE_ID";
    public static final String ROUTE_ID = "ROUTE_ID";
    public static final String ROUTE_NAME = "ROUTE_NAME";
    public static final String ROUTE_ATTENDANCE_DATE = "ROUTE_ATTENDANCE_DATE";
    /**
     * Read with getInt and default 0, so it must be put as an Int.
     */
    public static final String ATTENDANCE_ID = "ATTENDANCE_ID";
    public static final String ALERT_TITLE = "ALERT_TITLE";
    public static final String ALERT_MESSAGE = "ALERT_MESSAGE";
    public static final String ALERT_DATE = "ALERT_DATE";

    /** Sent as the device type when the push token is registered. */
    public static final String DEVICE_OS = "android";

    /** Intent action of the screen shown when the bus is arriving soon. */
    public static final String INTENT_ACTION_PATTERN_ARRIVING_SOON = "com.cyvidex.smarttrack.ARRIVING_SOON";
}
