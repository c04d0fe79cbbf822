package app.state;

import android.app.Application;

import java.util.ArrayList;

/**
 * Process-wide state kept in static fields. Values live as long as the process, not any one
 * screen, and every reader and writer shares the same instances.
 */
public final class AppState extends Application {
    /**
     * The units search's filters: the chosen entries of each list, each paired with a flag below,
     * starting false, that records whether all of them are chosen.
     */
    public static ArrayList<ListEntry> selectedProjects = new ArrayList<>();

    static {
        // List created without being kept
        new ArrayList<>();
    }

    public static Boolean allProjectsSelected = false;
    public static ArrayList<ListEntry> selectedFloors = new ArrayList<>();
    public static Boolean allFloorsSelected = false;
    public static ArrayList<ListEntry> selectedStatuses = new ArrayList<>();
    public static Boolean allStatusesSelected = false;
    public static ArrayList<ListEntry> selectedCities = new ArrayList<>();
    public static Boolean allCitiesSelected = false;
    public static ArrayList<ListEntry> selectedTypes = new ArrayList<>();
    public static Boolean allTypesSelected = false;

    public static ArrayList<ListEntry> projects = new ArrayList<>();
    public static ArrayList<ListEntry> floors = new ArrayList<>();
    public static ArrayList<ListEntry> statuses = new ArrayList<>();
    public static ArrayList<ListEntry> types = new ArrayList<>();
    public static ArrayList<ListEntry> cities = new ArrayList<>();

    static {
        // Lists created without being kept
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * These start as empty strings rather than null until something assigns them.
     */
    public static String minPrice = "";
    public static String maxPrice = "";

    public static String minSize = "";
    public static String maxSize = "";
    public static String orderType = "";
    public static String unitNumber = "";
    public static String purposes = "";

    public static Boolean darkModeEnabled = false;
    public static Boolean syncEnabled = false;

}
