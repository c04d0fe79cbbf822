package app.state;

/**
 * One unit for sale in the GetUnitsAvailability list. id and projectId open its detail screen; the
 * rest is what its row shows.
 */
public final class Unit {
    public String id;
    public String projectId;
    public String number;
    public String projectName;
    public String price;
    public String type;
    public String size;
    public String imageUrl;
}
