/*
 * Holds the app's process-wide session state as mutable static fields that screens write and later
 * read, rather than passing values between them. The static initializer sets nearly every field to
 * an empty string, zero, false or an empty collection, so a read before any screen has stored a
 * value gets that default instead of null. A few fields carry fixed codes: payment statuses,
 * request types, order types, and the preference file names that PrefsStore opens. getLanguage is
 * the only method, and it reads the stored language name through a new PrefsStore.
 */
package app.session;

import app.state.ListEntry;
import app.ui.TimeSlot;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every field here is static, so the values belong to the process rather than to an Application
 * instance, and they are lost when the process ends.
 */
public final class AppGlobals extends Application {

    public static String pickedLanguageName;

    public static String pickedLanguageId;

    /**
     * A raw list with no element type, so callers must cast what they take out of it.
     */
    public static ArrayList projectDetails;

    public static String pendingRequestsCount;
    public static String showCustomerServiceTab;
    public static String showProfileTab;
    public static String myUnitsJson;
    public static String showSecurityAccess;

    public static String baseUrl;

    public static int paymentSegmentToOpen;

    public static String selectedUnitShowsProjectUpdates;
    public static String SUBCATEGORY_ID;
    public static String PRODUCT_ID;
    public static String selectedUnitProjectCode;
    public static String selectedUnitShowsPayments;
    public static String selectedCustomerUnitId;
    public static String selectedRequestId;
    public static String selectedProjectUpdateId;
    public static String selectedBuildingName;
    public static String selectedBuildingId;
    public static String CART_COUNT;
    public static String WISH_COUNT;
    public static String PRODUCT_NAME;
    public static String pendingMessage;
    public static String TITLE;
    public static String DESCRIPTION;
    public static String REMARKS;

    /**
     * Set to TimeSlot(0, "") in the static block, so it is not null before a slot is picked.
     */
    public static TimeSlot selectedServiceTimeSlot;
    public static HashMap<String, String> SELECTED_SLOTS;

    public static ArrayList<HashMap<String, String>> projectUpdatePhotos;
    public static ArrayList<HashMap<String, String>> projectUpdateVideos;
    public static ArrayList<HashMap<String, String>> projectUpdateDocuments;

    /**
     * Payment status codes are strings. Compare them with equals, not ==.
     */
    public static String paymentStatusAll;
    /**
     * The static block sets these to "1", "2" and "3", and sets paymentStatusAll to "-1".
     */
    public static String paymentStatusPaid;
    public static String paymentStatusDue;
    public static String paymentStatusLate;

    /**
     * Starts as "", which matches none of the payment status codes.
     */
    public static String paymentStatusFilter;

    /**
     * These are SharedPreferences file names, not keys. The PrefsStore constructor passes them to
     * getSharedPreferences, so changing one only affects stores built after the change.
     */
    public static String rememberPrefName;
    public static String passwordPrefName;
    public static String logNumPrefName;

    /**
     * These are int codes 1, 2 and 3, unlike the order types below, which are strings.
     */
    public static int requestTypeSuggestion;
    public static int requestTypeComplaint;
    public static int requestTypeCustomerRequest;

    public static HashMap<String, String> ORDER_PARAMS;

    /**
     * The order types are the strings "1" and "2", so a stored order type has to be compared with
     * equals, not ==.
     */
    public static String ORDER_TYPE_DELIVERY;
    public static String ORDER_TYPE_PICKUP;
    public static String SELECTED_ADDRESS_ID;
    public static String SELECTED_ADDRESS;
    public static String SELECTED_ADDRESS_MOBILE;
    /**
     * Initialized at its declaration, so it is a different list from projectDetails. Adding to one does
     * not change the other.
     */
    public static ArrayList selectedMemoRecipients = new ArrayList();

    /**
     * These Boolean flags are boxed and set to false in the static block, so unboxing one before
     * any screen writes it gives false instead of throwing.
     */
    public static Boolean allMemoRecipientsSelected;
    /**
     * The picked-entry lists and the option lists they are picked from all start empty in the
     * static block.
     */
    public static ArrayList<ListEntry> selectedMemoRecipients2;
    public static Boolean allMemoRecipients2Selected;
    public static ArrayList<ListEntry> memoRecipientOptions;
    public static ArrayList<ListEntry> selectedMemoTypes;
    public static Boolean allMemoTypesSelected;
    public static ArrayList<ListEntry> memoTypeOptions;
    public static ArrayList selectedMemoStatuses;
    public static Boolean allMemoStatusesSelected;
    public static ArrayList<ListEntry> memoStatusOptions;

    /**
     * The memo and task date ranges are kept as plain strings that start as "", and no date format
     * is checked here.
     */
    public static String memoFromDate;
    public static String memoToDate;

    public static ArrayList<HashMap<String, String>> newTaskProjectMembers;
    public static ArrayList<HashMap<String, String>> newTaskAssignees;
    public static ArrayList selectedTaskProjects;
    public static Boolean allTaskProjectsSelected;
    public static ArrayList selectedTaskUsers;
    public static Boolean allTaskUsersSelected;
    public static ArrayList selectedTaskStatuses;
    public static Boolean allTaskStatusesSelected;

    public static String taskFromDate;
    public static String taskToDate;
    public static String pendingCoupon;
    public static String pendingNote;

    /**
     * Fixed links set once in the static block; nothing in this class changes them afterwards.
     */
    public static String FACEBOOK_URL;
    public static String instagramUrl;
    public static String YOUTUBE_URL;
    public static String TWITTER_URL;
    public static String WEBSITE_URL;

    // Last location fix (LoginActivity, NewRequestDialog); sent by Buildings and TicketServices.
    public static String currentLatitude = "";
    public static String currentLongitude = "";
    // Branch-queue alert text, counter and ticket numbers (TicketQueue, RefreshRunnable).
    public static String queueAlertMessage = "";
    public static String queueCounterNumber = "";
    public static String queueTicketNumber = "";
    // Chosen queue service name and ID (TicketServiceSelectListener).
    public static String selectedQueueServiceName = "";
    public static String selectedQueueServiceId = "";
    // Chosen service date (EmployeeClickListener, SelectClickListener; NewRequestDialog).
    public static String selectedServiceDate = "";
    // Memo recipient, type and status lists as JSON (MemoNewActivity, FilterDialog).
    public static String memoRecipientsJson = "";
    public static String memoTypesJson = "";
    public static String memoStatusesJson = "";
    public static String secondaryFlag = "";
    public static String selectedUnitId = "";
    // Select-field picks of EditProfile, keyed by field id: display names and IDs.
    public static HashMap<String, String> profilePickedNames = new HashMap<>();
    public static HashMap<String, String> profilePickedIds = new HashMap<>();
    public static String supportEmail = "";
    public static String supportSubject = "";
    /**
     * These ints are public and not final, so any code can reassign them for every caller.
     */
    public static int PICK_IMAGE_INTENT = 2;
    public static String EXTERNAL_URL = "";
    public static int NEW_REQUEST_MODE = 3;
    /**
     * This equals the language names that PrefsStore.setAppLanguage stores, so comparing
     * getLanguage(context) with it using equals tells whether the stored name is Arabic.
     */
    public static String ARABIC = "Arabic";
    /**
     * A token kept only in memory, separate from the access token that PrefsStore saves. It starts
     * as "" and is lost when the process ends.
     */
    public static String AuthToken = "";
    public static String unitUID = "";

    /**
     * The stored app language name ("English", "Arabic", ...).
     */
    public static String getLanguage(android.content.Context context) {
        // Builds a new PrefsStore on every call, which opens every preference file that class
        // wraps. Returns "" when no language name has been saved.
        return new PrefsStore(context).getAppLanguage();
    }

    static {
        // Initialize static fields
        pickedLanguageName = "";
        // Java runs this block once, the first time AppGlobals is used, after the field
        // initializers written above it. PrefsStore depends on it having run before it reads the
        // preference file names.
        pickedLanguageId = "";
        projectDetails = new ArrayList();
        pendingRequestsCount = "";
        showCustomerServiceTab = "";
        showProfileTab = "";
        myUnitsJson = "";
        showSecurityAccess = "";
        // System.getProperty returns the built-in default when "tcs.baseUrl" is not set, so
        // setting that property sends requests to another server without changing code.
        baseUrl = System.getProperty("tcs.baseUrl", "https://cs.examplecorp.example:8016/mobile/");
        paymentSegmentToOpen = 0;
        selectedUnitShowsProjectUpdates = "";
        SUBCATEGORY_ID = "";
        PRODUCT_ID = "";
        selectedUnitProjectCode = "";
        selectedUnitShowsPayments = "";
        selectedCustomerUnitId = "";
        selectedRequestId = "";
        selectedProjectUpdateId = "";
        selectedBuildingName = "";
        selectedBuildingId = "";
        CART_COUNT = "";
        WISH_COUNT = "";
        PRODUCT_NAME = "";
        pendingMessage = "";
        TITLE = "";
        DESCRIPTION = "";
        REMARKS = "";

        selectedServiceTimeSlot = new TimeSlot(0, "");
        SELECTED_SLOTS = new HashMap<>();

        projectUpdatePhotos = new ArrayList<>();
        projectUpdateVideos = new ArrayList<>();
        projectUpdateDocuments = new ArrayList<>();

        // "-1" selects all statuses; each positive code selects one status.
        paymentStatusAll = "-1";
        paymentStatusPaid = "1";
        paymentStatusDue = "2";
        paymentStatusLate = "3";
        paymentStatusFilter = "";

        rememberPrefName = "Remember_Pref";
        passwordPrefName = "Password_Pref";
        logNumPrefName = "LogNum_Pref";

        requestTypeSuggestion = 1;
        requestTypeComplaint = 2;
        requestTypeCustomerRequest = 3;

        ORDER_PARAMS = new HashMap<>();

        ORDER_TYPE_DELIVERY = "1";
        ORDER_TYPE_PICKUP = "2";
        SELECTED_ADDRESS_ID = "";
        SELECTED_ADDRESS = "";
        SELECTED_ADDRESS_MOBILE = "";

        allMemoRecipientsSelected = false;
        selectedMemoRecipients2 = new ArrayList();
        allMemoRecipients2Selected = false;
        memoRecipientOptions = new ArrayList<>();
        selectedMemoTypes = new ArrayList();
        allMemoTypesSelected = false;
        memoTypeOptions = new ArrayList<>();
        selectedMemoStatuses = new ArrayList();
        allMemoStatusesSelected = false;
        memoStatusOptions = new ArrayList<>();

        memoFromDate = "";
        memoToDate = "";

        newTaskProjectMembers = new ArrayList<>();
        newTaskAssignees = new ArrayList<>();
        selectedTaskProjects = new ArrayList();
        allTaskProjectsSelected = false;
        selectedTaskUsers = new ArrayList();
        allTaskUsersSelected = false;
        selectedTaskStatuses = new ArrayList();
        allTaskStatusesSelected = false;

        taskFromDate = "";
        taskToDate = "";
        pendingCoupon = "";
        pendingNote = "";

        FACEBOOK_URL = "https://www.facebook.com/examplecorp";
        instagramUrl = "https://www.instagram.com/examplecorp/";
        YOUTUBE_URL = "https://www.youtube.com/channel/UCexamplecorpchannel0000/videos?view_as=subscriber";
        TWITTER_URL = "https://twitter.com/examplecorp";
        WEBSITE_URL = "https://www.examplecorp.example";
    }
}
