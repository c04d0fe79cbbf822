package app.state;

import android.app.Application;

import java.util.ArrayList;

/**
 * Process-wide state kept in static fields. Values live as long as the process, not any one
 * screen, and every reader and writer shares the same instances.
 */
public final class AppState extends Application {
    /**
     * Untyped lists. Each one is paired with a Ready flag below that starts false.
     */
    public static ArrayList<ListEntry> mainItems = new ArrayList<>();

    static {
        // List created without being kept
        new ArrayList<>();
    }

    public static Boolean mainItemsReady = false;
    public static ArrayList<ListEntry> secondItems = new ArrayList<>();
    public static Boolean secondItemsReady = false;
    public static ArrayList<ListEntry> thirdItems = new ArrayList<>();
    public static Boolean thirdItemsReady = false;
    public static ArrayList<ListEntry> fourthItems = new ArrayList<>();
    public static Boolean fourthItemsReady = false;
    public static ArrayList<ListEntry> fifthItems = new ArrayList<>();
    public static Boolean fifthItemsReady = false;

    public static ArrayList<ListEntry> groupA = new ArrayList<>();
    public static ArrayList<ListEntry> groupB = new ArrayList<>();
    public static ArrayList<ListEntry> groupC = new ArrayList<>();
    public static ArrayList<ListEntry> groupD = new ArrayList<>();
    public static ArrayList<ListEntry> groupE = new ArrayList<>();

    static {
        // Lists created without being kept
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * These start as empty strings rather than null until something assigns them.
     */
    public static String lastQuery = "";
    public static String lastFilter = "";

    public static String sessionId = "";
    public static String userName = "";
    public static String userEmail = "";
    public static String locale = "";
    public static String region = "";

    // The units-for-sale filter selections under the names UnitListActivity reads (same lists).
    public static ArrayList<ListEntry> selectedProjects = mainItems, selectedFloors = secondItems, selectedStatuses = thirdItems, selectedCities = fourthItems, selectedTypes = fifthItems;

    public static Boolean darkModeEnabled = false;
    public static Boolean syncEnabled = false;

}
