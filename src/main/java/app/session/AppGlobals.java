package app.session;

import app.state.ListEntry;
import app.ui.TimeSlot;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide mutable state held in static fields. Values live only in memory and return to the
 * static-block defaults whenever the process restarts. Strings start as "" and collections start
 * empty rather than null, so reads before any assignment are non-null.
 */
public final class AppGlobals extends Application {

    public static String DEVICE_ID;

    public static String API_KEY;

    public static ArrayList cartItems;

    public static String CITY_NAME;
    public static String AREA_NAME;
    public static String COUNTRY_NAME;
    public static String LANGUAGE_CODE;
    public static String CURRENCY_CODE;

    public static String BASE_URL;

    public static int RETRY_COUNT;

    public static String CATEGORY_ID;
    public static String SUBCATEGORY_ID;
    public static String PRODUCT_ID;
    public static String BRAND_ID;
    public static String MODEL_ID;
    public static String CITY_ID;
    public static String AREA_ID;
    public static String COUNTRY_ID;
    public static String SEARCH_TERM;
    public static String ORDER_ID;
    public static String CART_COUNT;
    public static String WISH_COUNT;
    public static String PRODUCT_NAME;
    public static String STATUS_MESSAGE;
    public static String TITLE;
    public static String DESCRIPTION;
    public static String REMARKS;

    public static TimeSlot SELECTED_TIME;
    public static HashMap<String, String> SELECTED_SLOTS;

    public static ArrayList<HashMap<String, String>> RESULTS;
    public static ArrayList<HashMap<String, String>> ITEMS;
    public static ArrayList<HashMap<String, String>> DETAILS;

    /**
     * Rotation codes are strings. Compare them with equals, not ==.
     */
    public static String ROTATE_NONE;
    public static String ROTATE_LEFT;
    public static String ROTATE_RIGHT;
    public static String ROTATE_DOWN;

    /**
     * Starts as "", which matches none of the ROTATE values.
     */
    public static String LAST_ROTATION;

    /**
     * Used by PrefsStore as SharedPreferences file names. Changing a value leaves data saved under
     * the old name unread.
     */
    public static String REMEMBER_PREF;
    public static String PASSWORD_PREF;
    public static String LOGNUM_PREF;

    /**
     * Plain mutable ints, so nothing prevents reassignment.
     */
    public static int STATE_PAGER;
    public static int STATE_NEXT;
    public static int STATE_BACK;

    public static HashMap<String, String> ORDER_PARAMS;

    /**
     * Order types are the strings "1" for delivery and "2" for pickup.
     */
    public static String ORDER_TYPE_DELIVERY;
    public static String ORDER_TYPE_PICKUP;
    public static String SELECTED_ADDRESS_ID;
    public static String SELECTED_ADDRESS;
    public static String SELECTED_ADDRESS_MOBILE;
    /**
     * Initialized at its declaration, so it is a different list from cartItems. Adding to one does
     * not change the other.
     */
    public static ArrayList CART_ITEMS = new ArrayList();

    /**
     * The Boolean flags start false, so unboxing is safe until someone assigns null.
     */
    public static Boolean is_loggedin;
    public static ArrayList SAVED_ADDRESSES;
    public static Boolean has_notifications;
    public static ArrayList<ListEntry> NOTIFICATIONS;
    public static ArrayList FAVORITES;
    public static Boolean has_favorites;
    public static ArrayList<ListEntry> ORDER_HISTORY;
    public static ArrayList SEARCH_HISTORY;
    public static Boolean has_history;
    public static ArrayList<ListEntry> OFFER_ZONE;

    public static String CUR_LANGUAGE;
    public static String CUR_CURRENCY;

    public static ArrayList<HashMap<String, String>> BANNERS;
    public static ArrayList<HashMap<String, String>> CATEGORIES;
    public static ArrayList BRANDS;
    public static Boolean has_banners;
    public static ArrayList MODELS;
    public static Boolean has_models;
    public static ArrayList YEARS;
    public static Boolean has_years;

    public static String OTP_VALUE;
    public static String REFERENCE_NO;
    public static String PROMO_CODE;
    public static String NOTE;

    public static String FACEBOOK_URL;
    public static String INSTAGRAM_URL;
    public static String YOUTUBE_URL;
    public static String TWITTER_URL;
    public static String WEBSITE_URL;

    static {
        // Initialize static fields
        DEVICE_ID = "";
        API_KEY = "";
        cartItems = new ArrayList();
        CITY_NAME = "";
        AREA_NAME = "";
        COUNTRY_NAME = "";
        LANGUAGE_CODE = "";
        CURRENCY_CODE = "";
        // Ends with "/", so relative paths appended to it should not begin with one.
        BASE_URL = "https://cs.examplecorp.example:8016/mobile/";
        RETRY_COUNT = 0;
        CATEGORY_ID = "";
        SUBCATEGORY_ID = "";
        PRODUCT_ID = "";
        BRAND_ID = "";
        MODEL_ID = "";
        CITY_ID = "";
        AREA_ID = "";
        COUNTRY_ID = "";
        SEARCH_TERM = "";
        ORDER_ID = "";
        CART_COUNT = "";
        WISH_COUNT = "";
        PRODUCT_NAME = "";
        STATUS_MESSAGE = "";
        TITLE = "";
        DESCRIPTION = "";
        REMARKS = "";

        // Placeholder selection with zero and an empty string until a slot is chosen.
        SELECTED_TIME = new TimeSlot(0, "");
        SELECTED_SLOTS = new HashMap<>();

        RESULTS = new ArrayList<>();
        ITEMS = new ArrayList<>();
        DETAILS = new ArrayList<>();

        ROTATE_NONE = "-1";
        ROTATE_LEFT = "1";
        ROTATE_RIGHT = "2";
        ROTATE_DOWN = "3";
        LAST_ROTATION = "";

        REMEMBER_PREF = "Remember_Pref";
        PASSWORD_PREF = "Password_Pref";
        LOGNUM_PREF = "LogNum_Pref";

        STATE_PAGER = 1;
        STATE_NEXT = 2;
        STATE_BACK = 3;

        ORDER_PARAMS = new HashMap<>();

        ORDER_TYPE_DELIVERY = "1";
        ORDER_TYPE_PICKUP = "2";
        SELECTED_ADDRESS_ID = "";
        SELECTED_ADDRESS = "";
        SELECTED_ADDRESS_MOBILE = "";

        is_loggedin = false;
        SAVED_ADDRESSES = new ArrayList();
        has_notifications = false;
        NOTIFICATIONS = new ArrayList<>();
        FAVORITES = new ArrayList();
        has_favorites = false;
        ORDER_HISTORY = new ArrayList<>();
        SEARCH_HISTORY = new ArrayList();
        has_history = false;
        OFFER_ZONE = new ArrayList<>();

        CUR_LANGUAGE = "";
        CUR_CURRENCY = "";

        BANNERS = new ArrayList<>();
        CATEGORIES = new ArrayList<>();
        BRANDS = new ArrayList();
        has_banners = false;
        MODELS = new ArrayList();
        has_models = false;
        YEARS = new ArrayList();
        has_years = false;

        OTP_VALUE = "";
        REFERENCE_NO = "";
        PROMO_CODE = "";
        NOTE = "";

        FACEBOOK_URL = "https://www.facebook.com/examplecorp";
        INSTAGRAM_URL = "https://www.instagram.com/examplecorp/";
        YOUTUBE_URL = "https://www.youtube.com/channel/UCexamplecorpchannel0000/videos?view_as=subscriber";
        TWITTER_URL = "https://twitter.com/examplecorp";
        WEBSITE_URL = "https://www.examplecorp.example";
    }
}
