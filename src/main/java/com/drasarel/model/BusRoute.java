/*
 * Describes one bus route: its end stops by name, start and end coordinates, the bus serving it,
 * the organisation and branch ids, a refresh time and its stops. The class has no setters, so
 * every field stays null until reflection-based mapping fills it.
 */
package com.drasarel.model;

import java.util.ArrayList;

public class BusRoute {

    private String fld_route_id;

    private String fld_route_name;

    private String fld_from_stop_name;

    private String fld_to_stop_name;

    /**
     * The route coordinates are strings, unlike the Double values in BusStop and BusLocation.
     * Using them as numbers needs Double.parseDouble, which throws on null or non-numeric text.
     */
    private String fld_start_latitude;

    private String fld_start_longitude;

    private String fld_end_latitude;

    private String fld_end_longitude;

    private String fld_bus_id;

    private String fld_org_id;

    private String fld_branch_id;

    private String fld_bus_no;

    /**
     * Kept as a string here, while BusDetails keeps refreshTime as an int, so parse it before
     * using it as a number.
     */
    private String refreshTime;

    /**
     * Null unless populated, and each BusStop in it carries its own Double coordinates.
     */
    private ArrayList<BusStop> stops;

    public String getFld_route_id() {
        return fld_route_id;
    }

    public String getFld_route_name() {
        return fld_route_name;
    }

    public String getFld_from_stop_name() {
        return fld_from_stop_name;
    }

    public String getFld_to_stop_name() {
        return fld_to_stop_name;
    }

    public String getFld_start_latitude() {
        return fld_start_latitude;
    }

    public String getFld_start_longitude() {
        return fld_start_longitude;
    }

    public String getFld_end_latitude() {
        return fld_end_latitude;
    }

    public String getFld_end_longitude() {
        return fld_end_longitude;
    }

    public String getFld_bus_id() {
        return fld_bus_id;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_bus_no() {
        return fld_bus_no;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public ArrayList<BusStop> getStops() {
        return stops;
    }
}
